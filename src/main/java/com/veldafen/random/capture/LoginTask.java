/*
 * Logs in with the stored account on a background thread and handles the result on the UI thread.
 * A true "state" starts a SyncThread. A false state with error code "1009" shows the bind-IMSI
 * dialog.
 */
package com.veldafen.random.capture;

import android.os.AsyncTask;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

final class LoginTask extends AsyncTask {
	final MainActivityGroup activity;
	boolean flag = false;
	
	public LoginTask(MainActivityGroup activity) {
		this.activity = activity;
		this.flag = false;
	}
	
	private Map<String, Object> requestLogin() {
		Map<String, Object> result;
		try {
			String account = this.activity.prefs.getAccount().account;
			String password = this.activity.prefs.getAccount().password;
			// Any exception from reading the account or logging in yields null, which
			// onPostExecute skips.
			result = this.activity.userDataManager.login(account, password, this.flag);
		} catch (Exception e) {
			Utility.logException(e);
			result = null;
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... args) {
		return requestLogin();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Map<String, Object> loginResult = (Map<String, Object>) result;
		if (loginResult != null) {
			// A non-null result must hold a Boolean under "state", or unboxing fails.
			boolean state = ((Boolean) loginResult.get("state")).booleanValue();
			if (!state) {
				ErrorResult error = (ErrorResult) loginResult.get("error");
				if (error != null) {
					String logText = "the error login = "
							+ error.toString();
					Utility.noOp();
					String errorCode = error.getError_code();
					// Any other error code leaves the screen unchanged.
					if (errorCode.equals("1009")) {
						MainActivityGroup.showBindImsiDialog(this.activity);
					}
				}
			} else {
				Utility.noOp();
				new SyncThread(this.activity).start();
			}
		}
		super.onPostExecute(loginResult);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
