/*
 * Binds the device's stored IMEI and phone number on a background thread and records the outcome
 * in the activity's prefs. doInBackground returns bindDevice's result map, or null if it threw.
 * onPostExecute then shows a toast and sets the bind state, and on success it chains a LoginTask.
 */
package com.veldafen.random.capture;

import android.os.AsyncTask;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

/** 异步绑定IMEI 号 */
final class ImeiBindTask extends AsyncTask {

    final MainActivityGroup activity;

    ImeiBindTask(MainActivityGroup activity) {
        this.activity = activity;
    }

    private Map<String, Object> bindImei() {
        // Stays null when bindDevice throws, and onPostExecute reports that as a bind failure.
        Map<String, Object> bindResult = null;
        try {
            String imei = activity.prefs.getImeiInfo().imei;
            String phone = activity.prefs.getImeiInfo().phone;
            bindResult = activity.userDataManager.bindDevice(imei, phone);
        } catch (Exception e) {
            Utility.logException(e);
        }
        return bindResult;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return bindImei();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Map<String, Object> bindResult = (Map<String, Object>) result;
        if (bindResult != null) {
            // The result map must hold a Boolean under "state", and an ErrorResult under "error"
            // when state is false.
            boolean state = (Boolean) bindResult.get("state");
            if (state) {
                MainActivityGroup.showToast(activity, activity.getString(R.string.imei_bind_success));
                // Both bound flags are written before LoginTask starts, so preloading runs only
                // after a successful bind.
                activity.prefs.setBindImei();
                activity.prefs.setBindState(true);
                new LoginTask(activity).execute();
            } else {
                ErrorResult error = (ErrorResult) bindResult.get("error");
                MainActivityGroup.showToast(activity, error.getError());
                // A rejected bind clears the bind state, so LoginTask is not started.
                activity.prefs.setBindState(false);
            }
        } else {
            MainActivityGroup.showToast(activity, activity.getString(R.string.bind_fail));
            activity.prefs.setBindState(false);
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        MainActivityGroup.showToast(activity, activity.getString(R.string.imei_binding));
        super.onPreExecute();
    }
}
