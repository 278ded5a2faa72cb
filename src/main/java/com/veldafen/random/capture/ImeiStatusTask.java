/*
 * Fetches the unread message count for a bound device off the UI thread. It stores the count in
 * prefs and starts the load-data service with the showmessage action. onPostExecute then refreshes
 * the message count view.
 */
package com.veldafen.random.capture;

import android.os.AsyncTask;

import com.veldafen.random.util.Utility;

import java.util.Map;

/** 查询设备状态 */
final class ImeiStatusTask extends AsyncTask {

    final MainActivityGroup activity;

    ImeiStatusTask(MainActivityGroup activity) {
        this.activity = activity;
    }

    private Void updateStatus() {
        try {
            // Devices not yet bound skip the query, so the stored count stays as it was.
            if (activity.prefs.isBindImei()) {
                Map<String, Object> statusResult = activity.userDataManager.queryImeiStatus();
                if (statusResult != null && (Boolean) statusResult.get("state")) {
                    // The count arrives as a Long and is narrowed to int before it is stored.
                    long status = (Long) statusResult.get("result");
                    activity.prefs.setUnreadMessageCount((int) status);
                    Utility.startLoadDataService(activity, "com.veldafen.random.action.showmessage");
                }
            }
        } catch (Exception e) {
            Utility.logException(e);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return updateStatus();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs whether or not the query succeeded, so the badge is always refreshed.
        MainActivityGroup.updateMsgCountVisibility(activity);
        super.onPostExecute((Void) result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
