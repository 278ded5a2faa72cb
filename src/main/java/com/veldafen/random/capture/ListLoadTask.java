/*
 * Loads list content for a BaseListActivity on a background thread and delivers it as a handler
 * message. Unless quiet is set, onPreExecute opens a progress dialog whose text depends on
 * whichFunction. onPostExecute closes the dialog and sends the loadItems result to messageHandler,
 * with whichFunction as the message code.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import java.util.ArrayList;
import java.util.Map;

final class ListLoadTask extends AsyncTask {
	final BaseListActivity activity;
	private Context context;
	private Map<String, Object> params = null;
	int whichFunction = -1;
	boolean quiet = false;
	
	public ListLoadTask(BaseListActivity activity, Context context, Map<String, Object> params, boolean quiet) {
		super();
		this.activity = activity;
		this.context = context;
		this.params = params;
		this.quiet = quiet;
		// params must be non-null and hold an Integer under "which_function", or the constructor
		// throws.
		this.whichFunction = (Integer) this.params.get("which_function");
	}
	
	@Override
	protected final Object doInBackground(Object... parameters) {
		return activity.loadItems(params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// loadItems must return an ArrayList or null; any other type makes this cast throw.
		ArrayList content = (ArrayList) result;
		super.onPostExecute(content);
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.dismissProgress();
		}
		Message message = activity.messageHandler.obtainMessage(whichFunction, content);
		message.sendToTarget();
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (!quiet) {	
			BaseListActivity.createProgressDialog(activity, BaseListActivity.getProgressMessage(activity, whichFunction));
		}
	}
}
