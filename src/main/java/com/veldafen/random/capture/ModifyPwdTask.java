/*
 * Sends a password change request and reports the outcome to a Handler as a message code. The
 * codes are 0 for no network, 2 when the request returns no map, 1 on success and 3 on other
 * failures. Code 10 carries the server's error text when the error code is "9991". On success the
 * new password is also saved through ModifyPwdActivity.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.veldafen.random.data.SiteClient;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

public final class ModifyPwdTask implements Runnable {
	final ModifyPwdActivity activity;
	private Context context;
	private Handler handler;
	private SiteClient dataManager;
	String oldPassword;
	String newPassword;
	
	public ModifyPwdTask(ModifyPwdActivity activity, Handler handler, Context context, String oldPassword, String newPassword) {
		this.activity = activity;
		this.handler = handler;
		this.context = context;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.dataManager = SiteClient.getInstance(this.context);
	}
	
	private static void sendStatus(Handler handler, int status) {
		Message message = new Message();
		message.what = status;
		// With a null handler every report is skipped, while the request itself still runs.
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	@Override
	public final void run() {
		try {
			if (Utility.isNetworkConnected(context)) {
				Map<String, Object> map = dataManager.modifyPassword(oldPassword, newPassword);
				if (map != null) {
					// The map's "state" entry must be a Boolean; if it is missing, unboxing throws
					// and control ends in the catch below.
					boolean state = (Boolean) map.get("state");
					if (state == true) {
						sendStatus(handler, 1);
						ModifyPwdActivity.saveNewPassword(activity, newPassword);
					} else {
						ErrorResult errorResult = (ErrorResult) map.get("error");
						if (errorResult != null) {
							String code = errorResult.getError_code();
							if ("9991".equals(code)) {
								String error = errorResult.getError();
								Message message = new Message();
								message.what = 10;
								message.obj = error;
								if (handler != null) {
									handler.sendMessage(message);
								}
							} else {
								sendStatus(handler, 3);
							}
						} else {
							sendStatus(handler, 3);
						}
					}
				} else {
					sendStatus(handler, 2);
				}
			} else {
				sendStatus(handler, 0);
			}
		} catch (Exception ex) {
			// Exceptions are only logged, so in that case the handler gets no message at all.
			Utility.logException(ex);
		}
	}
}
