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
  
  LocalFileObserver(FileWatcherManager paramFileWatcherService, String paramString, Context paramContext)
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
    default: 
      return;
    // 512 is FileObserver.DELETE
    case 512: 
      CaptureDataStore localCaptureDataStore = CaptureDataStore.getInstance(localContext);
      Utility.getUserName(localContext);
      String str2 = "path ========== " + paramString;
      Utility.noOp();
      // Reads the save path when the event arrives and joins it with exactly one separator, e.g.
      // "/sdcard/x" and "a.jpg" give "/sdcard/x/a.jpg".
      String str3 = LoadDataService.sessionManager.getVideoDir();
      if ((!Utility.isEmpty(str3)) && (!str3.endsWith(File.separator))) {
        str3 = str3 + File.separator;
      }
      // With an empty save path, the bare file name is looked up.
      String str4 = str3 + paramString;
      // Untracked files leave the switch and nothing happens.
      if (!localCaptureDataStore.hasFilePath(str4)) {
        break;
      }
      localCaptureDataStore.deleteCountByPath(str4);
      return;
    }
  }
}
