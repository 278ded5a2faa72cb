/*
 * Runs the road-point reload of CaptureDataManager.reloadLib on a background thread: sets the
 * shared loading flag, loads the points, clears the flag and reports progress 0.
 */
package com.veldafen.random.data;

import com.veldafen.random.capture.RandomCapture;
import com.veldafen.random.util.Utility;

final class GpsLoadThread extends Thread {
    final CaptureDataManager owner;

    GpsLoadThread(CaptureDataManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        super.run();
        CaptureDataManager.loading = true;
        CaptureDataManager.loadGpsBackup(this.owner.context);
        StringBuilder sb = new StringBuilder();
        sb.append("the lib size = ").append(RandomCapture.gpsResults.size());
        Utility.noOp();
        CaptureDataManager.loading = false;
        LoadDataService.updateProgress(0);
    }
}
