/*
 * When the network is up, asks the site client for server time and stores its difference from the
 * local clock in SessionManager. Failures are logged and leave the stored offset untouched.
 */
package com.veldafen.random.util;

import android.content.Context;

import com.veldafen.random.data.SiteClient;

import java.util.Map;

final class TimeOffsetSyncTask implements Runnable {
	TimeOffsetSyncTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			if (Utility.isNetworkConnected(context)) {
				SiteClient dataStore = SiteClient.getInstance(context);
				SessionManager sessionManager = SessionManager.getInstance(context);
				long offset = 0;

				Map<String, Object> result = dataStore.getServerTime();
				if (result != null) {
					boolean success = (Boolean) result.get("state");

					if (success) {
						long serverTime = (Long) result.get("result");

						if (serverTime > 0) {
							long localTime = System.currentTimeMillis();

							// Example: a server time of 1,000,500 ms and a local time of 1,000,000
							// ms give an offset of 500; a nonpositive server time stores 0.
							offset = serverTime - localTime;
						}

						Utility.noOp();

						sessionManager.setServerTimeOffset(offset);
					}
				}
			}
		} catch (Exception e) {
			Utility.logException(e);
		}
	}

	private final Context context;
}
