/*
 * Watches a directory for deletions; when the deleted file's path is stored in CaptureDataStore,
 * it removes the matching records.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.os.FileObserver;

import com.veldafen.random.util.Utility;

final class ExternalFileObserver
  extends FileObserver
{
  private final Context context;
  final FileWatcherManager manager;
  
  ExternalFileObserver(FileWatcherManager manager, String path, Context context)
  {
    super(path);
    this.manager = manager;
    this.context = context;
  }
  
  @Override
  public final void onEvent(int event, String name)
  {
    // The switch compares the whole event value, so only a plain DELETE event matches and every
    // other value returns at once.
    switch (event)
    {
    default: 
      return;
    case FileObserver.DELETE: 
      CaptureDataStore store = CaptureDataStore.getInstance(context);
      Utility.getUserName(context);
      Utility.ensureDirs();
      // name carries only the file name, so Utility.getFilePath builds the path the store is
      // queried with; the hasFilePath check means deletions of unknown files touch no rows.
      String path = Utility.getFilePath(name);
      if (store.hasFilePath(path))
      {
        String deleteLog = "sd monitor path ====================================== " + path + "row = " + store.deleteCountByPath(path);
        Utility.noOp();
      }
      return;
    }
  }
}
