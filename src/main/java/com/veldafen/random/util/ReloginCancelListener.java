/*
 * Handles cancelling the re-login dialog the same way as confirming it: optionally closes the
 * owner's activity, clears the saved login state, stops all uploads through FileUploader.abortAll,
 * starts the service with the hidemessage action, and opens the login screen with type 9.
 */
package com.veldafen.random.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.veldafen.random.capture.LoginAndRegisterActivity;
import com.veldafen.random.data.FileUploader;

final class ReloginCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	ReloginCancelListener(MessageHelper helper, boolean finish) {
		owner = helper;
		this.finish = finish;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// With finish set, the owner's context must be an Activity or the cast fails.
		if (finish) {
			((Activity) owner.context).finish();
		}
		owner.settings.setSuccess(false);
		owner.settings.setAuthStatus("0");
		FileUploader.abortAll();
		Utility.startLoadDataService(owner.context, "com.veldafen.random.action.hidemessage");
		Intent intent = new Intent(owner.context, LoginAndRegisterActivity.class);
		intent.putExtra("type", 9);
		owner.context.startActivity(intent);
	}

	final MessageHelper owner;
	private final boolean finish;
}
