package com.veldafen.random.data;

import android.content.Context;
import android.os.FileObserver;

import com.veldafen.random.util.Utility;

final class ExternalFileObserver
  extends FileObserver
{
  private final Context context;
  final FileWatcherManager manager;
  
  ExternalFileObserver(FileWatcherManager paramFileWatcherService, String paramString, Context paramContext)
  {
    super(paramString);
    manager = paramFileWatcherService;
    context = paramContext;
  }
  
  @Override
  public final void onEvent(int paramInt, String paramString)
  {
    FileWatcherManager localFileWatcherService = manager;
    Context localContext = context;
    switch (paramInt)
    {
    // Every event other than a deletion is ignored.
    default: 
      return;
    // 512 is FileObserver.DELETE
    case 512: 
      CaptureDataStore localCaptureDataStore = CaptureDataStore.getInstance(localContext);
      Utility.getUserName(localContext);
      Utility.ensureDirs();
      // FileObserver reports names relative to the watched directory; this builds the path form
      // the store is queried with.
      String str4 = Utility.getFilePath(paramString);
      // Deleting a file the store does not track changes nothing.
      if (localCaptureDataStore.hasFilePath(str4))
      {
        String str5 = "sd monitor path ====================================== " + str4 + "row = " + localCaptureDataStore.deleteCountByPath(str4);
        Utility.noOp();
      }
      return;
    }
  }
}
