/*
 * Builds two deletion observers: one on Utility.dataDir and, when the session names a video
 * directory, one on that directory. FileObserver delivers events only after startWatching is
 * called on each observer.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.os.FileObserver;

import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;

final class FileWatcherManager
{
  Context context;
  FileObserver externalObserver;
  FileObserver localObserver;
  
  FileWatcherManager(Context context)
  {
    this.context = context;
    File dataDir = new File(Utility.dataDir + "/");
    externalObserver = new ExternalFileObserver(this, dataDir.getPath(), context);
    // Sets the shared session if it is still null, because getVideoDir below needs it.
    if (LoadDataService.sessionManager == null) {
      LoadDataService.sessionManager = SessionManager.getInstance(context);
    }
    String videoDir = LoadDataService.sessionManager.getVideoDir();
    if (!Utility.isEmpty(videoDir))
    {
    	// A trailing separator is added when missing, matching how LocalFileObserver joins the
    	// directory with deleted file names; when the directory is empty, localObserver stays
    	// null.
    	String watchedDir = videoDir.endsWith(File.separator) ? videoDir : videoDir + File.separator;
        localObserver = new LocalFileObserver(this, watchedDir, context);
    }
  }
}
