/*
 * Handler that turns upload messages into UI updates on TinyAccidentActivity: 11 updates progress
 * text, 12 shows a progress indicator with the commit_cunnar text, 107 and 108 close the progress
 * dialog with a success or failure toast, and 13, 106 and 104 close the upload dialog and report
 * an error.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

/**
 * Shows the tiny accident upload's progress and results from UploadTask, as CaptureHandler does
 * for the parking page's photo group.
 */
final class TinyAccidentUploadHandler extends Handler {
	final TinyAccidentActivity activity;

	TinyAccidentUploadHandler(TinyAccidentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			Map<String, Object> infos = (Map<String, Object>) msg.obj;
			int total = (Integer) infos.get("totalIndex");
			// Progress for a different path list is ignored, so messages from an older upload do
			// not move the current dialog.
			if (activity.uploadPaths.equals(infos.get("paths"))) {
				// The counter is index plus one, capped at total: index 2 of 5 gives 3/5, and
				// index 5 of 5 gives 5/5, not 6/5.
				activity.updateUploadProgress((Integer) infos.get("progress"),
						Math.min((Integer) infos.get("index") + 1, total) + "/" + total);
			}
			break;
		case 12:
			// A non-null obj also closes the upload dialog with a message; the progress indicator
			// below is shown either way.
			if (msg.obj != null) {
				activity.showMessage(activity.getString(R.string.some_file_upload_compelete));
				activity.dismissUploadDialog();
			}
			BaseActivity.showProgress(activity, activity.getString(R.string.commit_cunnar));
			break;
		case 107:
		case 108:
			activity.progressDialog.dismiss();
			activity.showMessage(activity.getString(msg.what == 107 ? R.string.report_success : R.string.report_fail));
			break;
		case 13:
		case 106:
		case 104:
			activity.dismissUploadDialog();
			// These three cases expect obj to be a map holding a path string and an ErrorResult
			// under result.
			Map<String, Object> maps = (Map<String, Object>) msg.obj;
			String path = (String) maps.get("path");
			ErrorResult error = (ErrorResult) maps.get("result");
			if (msg.what == 104) {
				// Error code "9991" goes to showReloginDialog instead of a toast.
				if (error != null && "9991".equals(error.getError_code())) {
					Utility.showReloginDialog(activity, error.getError(), true);
				} else if (error != null) {
					activity.showMessage(error.getError());
				}
			} else if (Utility.isEmpty(path)) {
				activity.showMessage(activity.getString(msg.what == 106 ? R.string.some_file_modify : R.string.upload_fail));
			} else {
				// Only the name after the last slash is shown, so /a/b/c.jpg becomes c.jpg; a path
				// without a slash stays whole because lastIndexOf returns -1.
				activity.showMessage(String.format(activity.getString(msg.what == 106 ? R.string.file_modify
						: R.string.file_upload_fail), path.substring(path.lastIndexOf("/") + 1)));
			}
			break;
		default:
			break;
		}
	}
}
