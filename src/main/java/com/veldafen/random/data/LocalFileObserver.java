/*
 * Watches the session's video directory; when the deleted file's full path is stored in
 * CaptureDataStore, it removes the matching records and ignores other events.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.os.FileObserver;

import com.veldafen.random.util.Utility;

import java.io.File;

final class LocalFileObserver
  extends FileObserver
{
  private final Context context;
  final FileWatcherManager manager;
  
  LocalFileObserver(FileWatcherManager manager, String path, Context context)
  {
    super(path);
    this.manager = manager;
    this.context = context;
  }
  
  @Override
  public final void onEvent(int event, String name)
  {
    switch (event)
    {
    default: 
      return;
    case FileObserver.DELETE: 
      CaptureDataStore store = CaptureDataStore.getInstance(context);
      Utility.getUserName(context);
      String pathLog = "path ========== " + name;
      Utility.noOp();
      // The directory is read from the static LoadDataService.sessionManager at each event, which
      // FileWatcherManager sets before building this observer. A separator is added only when
      // missing: /sdcard/video plus a.mp4 gives /sdcard/video/a.mp4.
      String videoDir = LoadDataService.sessionManager.getVideoDir();
      if ((!Utility.isEmpty(videoDir)) && (!videoDir.endsWith(File.separator))) {
        videoDir = videoDir + File.separator;
      }
      String path = videoDir + name;
      if (!store.hasFilePath(path)) {
        break;
      }
      store.deleteCountByPath(path);
      return;
    }
  }
}
