package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

import com.veldafen.random.util.Utility;

final class ModifyPwdHandler extends Handler {

	final ModifyPwdActivity activity;

	ModifyPwdHandler(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every handled case closes the dialog first. Only case 1 finishes the activity, and case 10
	 * passes the error text in obj to Utility.showReloginDialog. Other what values leave the dialog
	 * open.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 关闭对话框
			ModifyPwdActivity.dismissProgressDialog(activity);
			activity.showMessage(activity.getString(R.string.password_success));
			activity.finish();
			break;
		case 2:
			// 关闭对话框
			ModifyPwdActivity.dismissProgressDialog(activity);
			activity.showMessage(activity.getString(R.string.password_fail));
			break;
		case 3:
			// 关闭对话框
			ModifyPwdActivity.dismissProgressDialog(activity);
			activity.showMessage(activity.getString(R.string.oldpassword_error));
			break;
		case 0:
			// 关闭对话框
			ModifyPwdActivity.dismissProgressDialog(activity);
			// 网络异常
			activity.showMessage(activity.getString(R.string.network_invalid));
			break;
		case 10:
			// 关闭对话框
			ModifyPwdActivity.dismissProgressDialog(activity);
			String errorMessage = (String) msg.obj;
			Utility.showReloginDialog(
					activity, errorMessage, true);
			break;
		}
	}
}
