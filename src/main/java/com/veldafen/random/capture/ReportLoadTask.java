/*
 * Loads report items off the UI thread as an AsyncTask. onPreExecute posts message 9.
 * doInBackground posts message 10 and returns activity.loadItems(params). onPostExecute, back on
 * the UI thread, always posts message 11 with the resulting list. The params map must hold an
 * Integer under "which_function", or the constructor throws.
 */
package com.veldafen.random.capture;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * 异步获取举报记录
 * 
 */
final class ReportLoadTask extends AsyncTask {
    private boolean cancelled = false;
    private Map<String, Object> params = null;
    private int functionType = -1;

    final ReportListActivity activity;
    
    public ReportLoadTask(ReportListActivity activity, Map params) {
		this.activity = activity;
		this.params = params;
        functionType = (Integer) this.params.get("which_function");
    }

    protected final Object doInBackground(Object[] args) {
        cancelled = false;
        activity.sendMessage(10);
        return activity.loadItems(params);
    }

    protected final void onPostExecute(Object value) {
        ArrayList result = (ArrayList) value;
        cancelled = true;
        if (cancelled) {
            functionType = 11;
            activity.sendMessageWithData(functionType, result);
        }
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        cancelled = false;
        activity.sendMessage(9);
        super.onPreExecute();
    }
}
