/*
 * Turns UpdateManager status codes into UI on the thread that created the manager. It shows toasts
 * for a missing network (0), missing storage (1) or a failed download (6), along with the update
 * prompt (2), progress updates (3) and the up-to-date dialog (7). It also resets the shared
 * counters when a download finishes (4) or stops short (6). Toasts for codes 0, 1 and 5 and the
 * up-to-date dialog are skipped in silent mode.
 */
package com.veldafen.random.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veldafen.random.capture.R;

final class UpdateMessageHandler extends Handler {
	final UpdateManager owner;

	UpdateMessageHandler(UpdateManager updateManager) {
		super();
		this.owner = updateManager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 0:
			if (!owner.silent) {
				if (owner.context != null)
					Toast.makeText(owner.context, R.string.download_no_network,
							Toast.LENGTH_SHORT).show();
			}
			// Clearing the context here also silences later toasts until checkUpdate supplies a
			// new one.
			owner.context = null;
			break;

		case 1:
			if (!owner.silent) {
				if (owner.context != null)
					Toast.makeText(owner.context, R.string.no_sdcard,
							Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			if (owner.updateAvailable) {
				new android.app.AlertDialog.Builder(owner.context).setTitle(
						R.string.software_update).setMessage(R.string.update_prompt)
						.setPositiveButton(R.string.update,
								new UpdateConfirmListener(owner))
						.setNegativeButton(R.string.cancel,
								new UpdateDismissListener(owner)).show();
			}
			break;

		case 3:
			if (owner.progressDialog == null || owner.contentLength <= 0) {
			} else {
                // Example: 300 of 1200 bytes shows 25 on the bar and "25%" as text.
                int percent = (int) (owner.downloadedBytes * 100L / owner.contentLength);

				if (owner.progressBar != null) {

                    owner.progressBar.setProgress(percent);
					owner.progressText.setText((new StringBuilder())
							.append(percent).append("%").toString());

				}

			}

            // Set on every chunk, so isDownloading reports true from the first chunk until code 4,
            // code 6 or resetDownloadState clears it.
            owner.downloadInProgress = true;
			break;

		case 4:
            owner.downloadedBytes = 0;
			owner.contentLength = 0;
            owner.downloadInProgress = false;
			break;

		case 5:
			if (!owner.silent) {
				if (owner.context != null)
					Toast.makeText(owner.context, R.string.get_updateinfo_fail,
							Toast.LENGTH_SHORT).show();
			}
			break;

		case 6:
			// After resetDownloadState, an incomplete download shows no failure toast.
			if (!owner.updateAborted) {
				if (owner.context != null)
					Toast.makeText(owner.context,
							R.string.download_newversion_fail,
							Toast.LENGTH_SHORT).show();
			}
            owner.downloadedBytes = 0;
			owner.contentLength = 0;
            owner.downloadInProgress = false;
			break;

		case 7:
			if (!owner.silent) {
				try {
					// Failures building or showing the dialog are logged rather than thrown out of
					// handleMessage.
					new android.app.AlertDialog.Builder(owner.context)
							.setTitle(R.string.software_update)
							.setMessage(R.string.current_latest_version)
							.setNeutralButton(R.string.ok,
									new UpdateNeutralListener(owner)).show();
				} catch (Exception e) {
					Utility.logException(e);
				}
			}
			break;
		}
	}
}
