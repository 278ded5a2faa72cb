/*
 * Prepares MapActivity from its launch intent. It hides the dropdown, fetches the city id and
 * starts the worker thread. It then copies the re-open, page and selection extras into the
 * activity before initializeViews runs.
 */
package com.veldafen.random.capture;

import com.veldafen.random.util.Utility;

import java.util.ArrayList;

final class IntentInitRunnable implements Runnable {

    final MapActivity activity;

    IntentInitRunnable(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MapActivity.hideDropdown(activity);

        activity.fetchCityId();

        activity.startWorkerThread();

        activity.isRemap = activity.getIntent().getBooleanExtra("re_open", false);
        activity.page = activity.getIntent().getIntExtra("page", 0);
        activity.fromUsualSelect = activity.getIntent().getBooleanExtra("isFromUsualLoadSelect", false);

        // The results list is read by position: main load, sub load, time period, then district.
        // It must hold at least four entries.
        ArrayList<String> initSettings = activity.getIntent().getStringArrayListExtra("results");

        if (initSettings != null) {
            activity.mainLoadName = initSettings.get(0);
            activity.subLoadName = initSettings.get(1);
            activity.timePeriod = initSettings.get(2);
            // An empty district entry keeps the current districtName.
            activity.districtName = (!Utility.isEmpty(initSettings.get(3))) ? initSettings.get(3) : activity.districtName;
            // A selection counts as pending when either load name is present.
            if (Utility.isEmpty(activity.mainLoadName) && Utility.isEmpty(activity.subLoadName)) {
                activity.pendingFlag = false;
            } else {
                activity.pendingFlag = true;
                activity.hasSelection = true;
            }
        }

        activity.initializeViews();
    }
}
