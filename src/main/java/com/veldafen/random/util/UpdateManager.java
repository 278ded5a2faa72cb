/*
 * Coordinates checking for and downloading an app update. checkUpdate verifies network and
 * storage, then runs UpdateCheckRunnable on a new thread. That result, and the progress of a later
 * ApkDownloadTask, come back as status codes through sendStatus to an UpdateMessageHandler on the
 * thread that built this manager. The byte counter and the busy and aborted flags are static, so
 * all instances share one download state.
 */
package com.veldafen.random.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldafen.random.entity.VersionUpdateInfo;
import com.veldafen.util.CommunicateProtocol;

import java.io.File;
import java.io.IOException;

public final class UpdateManager {
	Context context;
	/**
	 * Optional receiver of code 8 percentages; setHandler sets it, and it is cleared once a
	 * download ends.
	 */
	static Handler sharedHandler;
	CommunicateProtocol protocol;
	VersionUpdateInfo updateInfo;
	boolean updateAvailable;
	boolean silent;
	static boolean updateAborted;
	static boolean downloadInProgress;
	ProgressBar progressBar;
	String downloadDir;
	String apkFileName;
	String apkPath;
	static int downloadedBytes;
	/**
	 * Total bytes reported by the server; zero or less means unknown and turns percentages off.
	 */
	int contentLength;
	AlertDialog progressDialog;
	TextView progressText;
	Handler handler;

    public UpdateManager(Context context) {
		this.updateAvailable = false;
		this.silent = false;
		this.downloadDir = "/RandomCapture/download";
		this.apkFileName = "/RandomCapture.apk";
		this.apkPath = "";
		this.contentLength = 0;
		this.progressDialog = null;
		this.handler = new UpdateMessageHandler(this);
		this.context = context;
	}

	public static void resetDownloadState() {
        updateAborted = true;
        downloadedBytes = 0;
        downloadInProgress = false;
	}

	public static boolean isDownloading() {
        return downloadInProgress;
	}

	/**
	 * A null handler drops the message, so callers need not check for one.
	 */
	static void sendStatus(Handler handler, int msgId, int param) {
        Message message = new Message();
		message.what = msgId;
		message.arg1 = param;
		if (handler != null)
			handler.sendMessage(message);
	}
	
	/**
	 * Creates the download directory if needed and replaces any old file with an empty one; a
	 * creation failure is logged and the file is returned anyway.
	 */
	final File prepareApkFile() {
        String path = android.os.Environment.getExternalStorageDirectory()
				.toString();
		String full = path + this.downloadDir;
        File dir = new File(full);

		if (!dir.exists()) {
            dir.mkdirs();
		}

		this.apkPath = full + this.apkFileName;

        File apk = new File(this.apkPath);

		if (apk.exists()) {
			Utility.noOp();
            apk.delete();
        }

		try {
            apk.createNewFile();
		} catch (IOException e) {
			Utility.logException(e);
		}
        return apk;
	}

    public final void checkUpdate(Context context, boolean silent) {
        // A null context does nothing at all, not even send a status message.
        if (context != null) {
            boolean siLent;
            siLent = silent;
            protocol = CommunicateProtocol.getInstance(context);
            this.context = context;
            this.silent = siLent;
            if (!Utility.isNetworkConnected(context)) {
                sendStatus(handler, 0, 0);
            } else if (!Utility.isExternalStorageMounted()) {
                sendStatus(handler, 1, 0);
            } else {
                updateAvailable = false;
                Runnable r = new UpdateCheckRunnable(this);
                Thread th = new Thread(r);
                th.start();
            }
        }
    }

	public final void setHandler(Handler handler) {
        sharedHandler = handler;
        // Replays the current percentage at once, so a newly attached screen shows progress
        // without waiting for the next chunk; 300 of 1200 bytes sends 25. The length check also
        // avoids dividing by zero.
        if (this.contentLength > 0) {
            int percent = (int) (this.downloadedBytes * 100L / this.contentLength);
            sendStatus(sharedHandler, 8, percent);
		}
	}

}
