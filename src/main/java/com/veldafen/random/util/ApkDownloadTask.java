/*
 * Downloads the update package from the URL in the owner's update info to external storage, then
 * asks the system to open it. onPreExecute builds a progress dialog on the UI thread and stores
 * its bar and text on the owner. doInBackground streams the file and posts status codes to the
 * owner's handler: 3 per chunk, 4 when complete, 6 on a short read and 1 without storage. It also
 * sends percentages to the shared handler. onPostExecute dismisses the dialog. Byte counts live on
 * the UpdateManager, so the message handler and setHandler read the same progress.
 */
package com.veldafen.random.util;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldafen.random.capture.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class ApkDownloadTask extends AsyncTask<Object, Object, Object> {

	ApkDownloadTask(UpdateManager updateManager) {
		super();
		owner = updateManager;
	}

	protected final Void downloadInBackground() {
		String absPath = "";
		// When storage is not mounted the path stays empty, and the pre-delete below is skipped.
		if (Utility.isExternalStorageMounted()) {
			String path = android.os.Environment.getExternalStorageDirectory()
					.toString();

			absPath = path + owner.downloadDir + owner.apkFileName;
		}
		owner.apkPath = absPath;
		if (!"".equals(owner.apkPath)) {
			File apk = new File(owner.apkPath);
			if (apk.exists()) {
				apk.delete();
			}
		}

		try {
			String url = null;
			if (owner.updateInfo != null) {
				url = owner.updateInfo.getUpdateUrl();
			}
			Utility.noOp();
			// With no update info the URL is null, so the constructor throws and the outer catch
			// logs it and resets the shared download state.
			URL u = new URL(url);

			URLConnection conn = u.openConnection();

			// This is -1 when the length is unknown; every check below treats a nonpositive length
			// as unknown.
			owner.contentLength = conn.getContentLength();

			if (owner.contentLength <= 0) {
				Utility.noOp();
			} else {

				Utility.noOp();
			}
			conn.connect();

			InputStream is = conn.getInputStream();

			if (is == null) {
				throw new RuntimeException("stream is null");
			}

			boolean hasBeenWritten = false;

			File file = null;

			if (Utility.isExternalStorageMounted()) {
				file = owner.prepareApkFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[128];
				int count;
				try {
					while ((count = is.read(buf)) > 0) {
						// Adds to the static counter, which is reset only by the handling of codes
						// 4 and 6 or by resetDownloadState.
						owner.downloadedBytes += count;

						UpdateManager
								.sendStatus(owner.handler, 3,
										0);

						if (owner.contentLength > 0) {
							// Example: 512 of 2048 bytes gives 51200 / 2048 = 25; the long
							// multiply keeps large counts from overflowing int.
							UpdateManager.sendStatus(UpdateManager.sharedHandler,
									8, (int) ((owner.downloadedBytes * 100L)
											/ owner.contentLength));
						}

						fos.write(buf, 0, count);
					}
				} finally {
					// Closed in finally, so a failed read still releases the file before the outer
					// catch runs.
					fos.close();
				}
				// a server that sends no length (-1) is read to its end
				if (owner.contentLength <= 0 || owner.downloadedBytes == owner.contentLength) {
					UpdateManager
                        .sendStatus(owner.handler, 4,
									0);

					Utility.noOp();
					hasBeenWritten = true;

				} else {
					UpdateManager
                        .sendStatus(owner.handler, 6,
									0);

					Utility.noOp();
				}
			} else {
				UpdateManager
                    .sendStatus(owner.handler, 1, 0);
				return null;
			}

			if (hasBeenWritten) {
				Intent intent = new Intent();
                // The new-task flag lets startActivity work when the owner's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				String fullPath = file.getName();
				String type = "";
				String end = fullPath.substring(fullPath.lastIndexOf(".") + 1,
						fullPath.length()).toLowerCase();
				// 依据audio或video支持的格式类型，设置intent.setDataAndType()的input参数
				if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
						|| end.equals("xmf") || end.equals("ogg")
						|| end.equals("wav")) {
					type = "audio";
				} else if (end.equals("3gp") || end.equals("mp4")) {
					type = "video";
				} else if (end.equals("jpg") || end.equals("gif")
						|| end.equals("png") || end.equals("jpeg")
						|| end.equals("bmp")) {
					type = "image";
				} else if (end.equals("apk")) {
					type = "application/vnd.android.package-archive";
				} else {
					type = "*";
				}
				if (!end.equals("apk")) {
					type += "/*";
				}
				intent.setDataAndType(Uri.fromFile(file), type);
				owner.context.startActivity(intent);
			}
            // Detaches the percentage receiver, so a later download has none until setHandler is
            // called again.
            UpdateManager.sharedHandler = null;
			try {
				is.close();
			} catch (Exception e) {
				Utility.logException(e);
			}
		} catch (Exception e) {
			Utility.logException(e);
            UpdateManager.resetDownloadState();
		}
		return null;
	}

    @Override
    protected final Object doInBackground(Object... params) {
		return downloadInBackground();
	}

	@Override
	protected final void onPostExecute(Object result) {
		try {
			if (owner.progressDialog != null && owner.progressDialog.isShowing())
				owner.progressDialog.dismiss();
		} catch (Exception e) {
			Utility.logException(e);
		}
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		View v = LayoutInflater.from(owner.context).inflate(
				R.layout.update_version_dialog, null);
		((TextView) v.findViewById(R.id.message)).setText(owner.context
				.getString(R.string.updating));
        owner.progressText =
			(TextView) v.findViewById(R.id.current_pro);

        owner.progressBar =
			(ProgressBar) v.findViewById(R.id.bar);

        owner.progressDialog = new android.app.AlertDialog.Builder(
				owner.context).setTitle(R.string.update).setView(v).create();
        owner.progressDialog.show();

		super.onPreExecute();
	}

	final UpdateManager owner;
}
