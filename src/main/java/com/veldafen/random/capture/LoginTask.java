package com.veldafen.random.capture;

import android.os.AsyncTask;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

final class LoginTask extends AsyncTask {
	final MainActivityGroup activity;
	boolean flag = false;
	
	public LoginTask(MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
		this.flag = false;
	}
	
	/**
	 * Reads the saved credentials and logs in. Any exception is logged and returns null, which
	 * onPostExecute skips.
	 */
	private Map<String, Object> requestLogin() {
		Map<String, Object> localObject;
		try {
			String str1 = this.activity.prefs.getAccount().account;
			String str2 = this.activity.prefs.getAccount().password;
			localObject = this.activity.userDataManager.login(str1, str2, this.flag);
		} catch (Exception localException) {
			Utility.logException(localException);
			localObject = null;
		}
		return localObject;
	}
	
	@Override
	protected final Object doInBackground(Object... paramVarArgs) {
		return requestLogin();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Map<String, Object> localMap = (Map<String, Object>) result;
		if (localMap != null) {
			// A non-null result must hold "state" as a Boolean.
			boolean bool = ((Boolean) localMap.get("state")).booleanValue();
			if (!bool) {
				ErrorResult localErrorResult = (ErrorResult) localMap.get("error");
				if (localErrorResult != null) {
					String str = "the error login = "
							+ localErrorResult.toString();
					Utility.noOp();
					String str2 = localErrorResult.getError_code();
					// Error code "1009" opens the device-bound dialog. Other codes get no handling
					// here.
					if (str2.equals("1009")) {
						MainActivityGroup.showBindImsiDialog(this.activity);
					}
				}
			} else {
				Utility.noOp();
				// After a successful login, SyncThread resets failed reports in the background.
				new SyncThread(this.activity).start();
			}
		}
		super.onPostExecute(localMap);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
