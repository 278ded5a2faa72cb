/*
 * Dialog listener that, by button, restarts the photo upload of TinyAccidentActivity in mode 2 or
 * mode 1, or cancels the files listed in the activity's uploadPaths. The mobileData flag given at
 * construction picks how that cancel works.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.FileUploader;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;

/**
 * Buttons of the tiny accident's upload dialog, as on the parking page: without wifi, continue on
 * mobile data (positive) or wait for wifi (neutral); while uploading, cancel (negative) stops the
 * files.
 */
final class TinyAccidentUploadListener implements DialogInterface.OnClickListener {
	final TinyAccidentActivity activity;
	private final ArrayList<CaptureRecord> photos;
	private final boolean mobileData;

	TinyAccidentUploadListener(TinyAccidentActivity activity, ArrayList<CaptureRecord> photos, boolean mobileData) {
		this.activity = activity;
		this.photos = photos;
		this.mobileData = mobileData;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismissed first, so the old dialog is gone before the positive branch creates and shows
		// a new upload dialog.
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The new dialog is stored on the activity, replacing any earlier reference in
			// uploadDialog.
			activity.uploadDialog = activity.createUploadDialog(photos, true);
			activity.uploadDialog.show();
			activity.uploadPhotos(photos, 2);
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			// autoWifi is saved in userSession before upload mode 1 starts; no upload dialog is
			// shown on this path.
			activity.userSession.setAutoWifi(true);
			activity.uploadPhotos(photos, 1);
		} else {
			// After choosing mobile data every file is stopped and kept from starting again;
			// otherwise only the ones uploading now are stopped.
			for (String path : Utility.splitToList(activity.uploadPaths)) {
				if (mobileData) {
					FileUploader.cancelUpload(path);
					// Called right after cancelUpload for the same path, so every listed path is
					// both cancelled and recorded as pending.
					FileUploader.addPendingPath(path);
				} else if (Utility.isUploading(activity, path)) {
					FileUploader.cancelUpload(path);
				}
			}
		}
	}
}
