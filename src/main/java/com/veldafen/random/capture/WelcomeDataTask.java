/*
 * Refreshes app data in the background before leaving the welcome screen. The login layout is
 * hidden first, then the work chosen by the two flags runs, and finally Welcome.navigateToMain is
 * called.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.util.Utility;

final class WelcomeDataTask extends AsyncTask {

    final Welcome welcome;
    boolean clearCache;
    boolean resetSettings;

    public WelcomeDataTask(Welcome welcome, boolean clearCache, boolean resetSettings) {
        super();
        this.welcome = welcome;
        this.clearCache = clearCache;
        this.resetSettings = resetSettings;
    }

    private Void clearUserData() {
        try {
            SiteClient client = SiteClient.getInstance(welcome);
            // With clearCache set, the main line list is fetched and the capture library is
            // reloaded asynchronously.
            if (this.clearCache) {
                client.getMainLineList();

                CaptureDataManager dataManager = CaptureDataManager.getInstance((Context) welcome);
                dataManager.reloadLibAsync();
            }

            // With resetSettings set, the police station list is fetched; both flags can run in a
            // single task.
            if (this.resetSettings) {
                client.getPoliceStations();
            }

        } catch (Exception e) {
            Utility.logException(e);
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return clearUserData();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is always null here, as clearUserData returns null.
        super.onPostExecute((Void) result);

        welcome.loginLayout.setVisibility(View.GONE);

        welcome.navigateToMain();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        welcome.loginLayout.setVisibility(View.GONE);
    }

}
