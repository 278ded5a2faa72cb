/*
 * Applies worker-thread results to MapActivity on the handler's thread. Code 1 shows the
 * line-loading progress and code 2 starts the location timer. Code 3 ends the line load and either
 * refreshes the location or draws the stored markers. Code 4 applies the load name computed for
 * the current position. startTime and endTime measure the time from code 2 to code 4.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veldafen.random.util.Utility;

import java.util.Map;

final class MapActivityHandler extends Handler {

    final MapActivity activity;

    MapActivityHandler(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showProgress(activity.getString(R.string.getting_mainline));
                activity.updateStatusView(1);
                break;

            case 2:
                activity.startTime = System.currentTimeMillis();
                activity.updateProgressMessage(activity.getString(R.string.requesting_location));
                break;

            case 3:
                Log.e("RandomCaptureMapActivity", "end load line");

                // msg.obj must be LoadLinesRunnable's result map with a Boolean under state.
                // dismissProgress runs first, so every outcome closes the progress.
                Map<String, Object> loadLineHandler = (Map<String, Object>) msg.obj;
                activity.dismissProgress();

                boolean state = (Boolean) loadLineHandler.get("state");
                if (state) {
                    activity.showRelocationPopup(activity);
                    // With no pending selection the map relocates the user. A selection pending
                    // from the intent instead shows markerGroups as they were built.
                    if (!activity.pendingFlag) {
                        activity.refreshLocation();
                    } else {
                        activity.showMarkers(activity.markerGroups);
                    }
                } else {
                    MapActivity.hideDropdown(activity);
                    activity.updateStatusView(6);
                }

                // The offline map download for cityId starts after either outcome whenever
                // isOfflineMapReady is false.
                if (!activity.isOfflineMapReady()) {
                    activity.startDownload(activity.cityId);
                }

                break;

            case 4:

                activity.endTime = System.currentTimeMillis();
                Log.e("RandomCaptureMapActivity", "手动定位耗时++++" + (activity.endTime - activity.startTime));
                String loadname = (String) msg.obj;
                String logText = "the loadname after calc = " + loadname;
                Utility.noOp();
                activity.dismissProgress();
                activity.stationNames = null;
                if (!Utility.isEmpty(loadname)) {
                    // Only a different name resets the sub load, and the same name leaves the
                    // selection and views untouched. For example, a current main load A and a
                    // result B clear subLoadName, so relocationText falls back to the
                    // select-sub-load prompt.
                    if (!activity.mainLoadName.equals(loadname)) {
                        // 切换主负荷点
                        activity.subLoadName = "";
                        activity.mainLoadName = loadname;
                        activity.updateStatusView(3);
                        if (activity.selectMainLoadText != null) {
                            activity.selectMainLoadText.setText(activity.mainLoadName);
                        }

                        if (activity.relocationText != null) {
                            if (!Utility.isEmpty(activity.subLoadName)) {
                                activity.relocationText.setText(activity.subLoadName);
                            } else {
                                activity.relocationText.setText(activity.getString(R.string.select_subload_string));
                            }
                        }
                    }
                } else {
                    // An empty result clears the main load only when nothing was chosen. After a
                    // marker click or an intent selection, hasSelection keeps it.
                    if (!activity.hasSelection) {
                        activity.mainLoadName = "";
                        activity.updateStatusView(4);

                        if (activity.selectMainLoadText != null) {
                            activity.selectMainLoadText.setText(activity.getString(R.string.select_mainload));
                        }

                        if (activity.relocationText != null) {
                            activity.relocationText.setText(activity.getString(R.string.select_subload_string));
                        }
                    }
                }

                activity.endTime = System.currentTimeMillis();
                Log.e("RandomCaptureMapActivity", "手动定位后续操作完成++++" + (activity.endTime - activity.startTime));

                break;

            default:
                break;
        }
    }
}
