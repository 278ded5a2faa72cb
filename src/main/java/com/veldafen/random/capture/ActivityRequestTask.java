/*
 * Runs a request for a BaseActivity on a background thread and reports its progress back as
 * numbered messages. onPreExecute sends message 3 with a text picked by the "type" in params, or
 * message 1 when params is null. The background step hands non-empty params to onDataLoaded, and
 * onPostExecute sends message 2 with the type.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

final class ActivityRequestTask extends AsyncTask {
	final BaseActivity activity;
	private Context context;
	private boolean loading = false;
	private Map<String, Object> params;
	
	public ActivityRequestTask(BaseActivity activity,
			Context context, Map params) {
		this.activity = activity;
		this.context = context;
		this.params = params;
	}
	
	/**
	 * onDataLoaded runs on the worker thread, so it must not touch views. An empty or null map
	 * skips it, and the task returns null either way.
	 */
	@Override
	protected final Object doInBackground(Object... args) {
		this.loading = false;
		if (this.params != null && !this.params.isEmpty()) {
			this.activity.onDataLoaded(this.params);
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		this.loading = true;
		if (this.loading) {
			// Message 2 carries the request type back to the activity, -1 for a task without
			// params.
			this.activity.sendMessage(2, this.params != null ? this.params.get("type") : -1);
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.loading = false;
		String message = this.activity.getString(R.string.loading);
		if (this.params != null) {
			// Non-null params must hold an Integer under "type", or this cast fails.
			int type = (Integer) this.params.get("type");
			if (type == 8) {
				message = this.activity.getString(R.string.logining);
			} else if (type == 9) {
				message = this.activity.getString(R.string.registering);
			} else if (type == 19) {
				message = this.activity.getString(R.string.binding);
			}
			// Only type 18 can skip the message, and only when showDialog is present and false.
			// For example, type 18 with showDialog false sends nothing, and type 8 always sends
			// the login text.
			if ((type != 18)
					|| (this.params.get("showDialog") == null)
					|| ((Boolean) this.params.get("showDialog"))
							.booleanValue()) {
				this.activity.sendMessage(3, message);
			}
		} else {
			this.activity.sendMessage(1, message);
		}
	}
}
