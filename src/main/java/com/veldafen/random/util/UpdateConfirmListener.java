/*
 * Handles the update prompt's positive button. Without external storage it shows a toast and
 * stops; otherwise it starts an ApkDownloadTask for the owner.
 */
package com.veldafen.random.util;

import android.content.DialogInterface;
import android.widget.Toast;

import com.veldafen.random.capture.R;

final class UpdateConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateManager owner;

	UpdateConfirmListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!Utility.isExternalStorageMounted()) {
			if (owner.context != null)
				Toast.makeText(owner.context, R.string.no_sdcard,
						Toast.LENGTH_LONG).show();
			return;
		}


		ApkDownloadTask dl = new ApkDownloadTask(owner);
		// The task ignores its parameters, so an empty array is enough.
		dl.execute(new Void[0]);

	}

}
