/*
 * Loads the current day's capture rows off the UI thread, builds a thumbnail for each row and
 * posts it to the activity with a code for its angle slot. With angle -1 every row is posted;
 * otherwise only rows of that angle are. A day with no rows sends 111, 112 and 113 with no
 * payload, so each slot still gets a message.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;

import com.veldafen.random.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LoadCaptureListThread extends Thread {

    final IllegalCaptureMainActivity activity;

    boolean wantRefresh = false;

    int angle;

    LoadCaptureListThread(final IllegalCaptureMainActivity activity,
                          final boolean wantRefresh,
                          final int angle) {
        this.activity = activity;
        this.wantRefresh = wantRefresh;
        this.angle = angle;
    }

    public final void run() {
        super.run();
        // getGroupItems must not return null, since isEmpty is called on the result directly.
        List<Map<String, Object>> recordList = this.activity.captureStore.getGroupItems(this.activity.currentDay, 0);
        if (!recordList.isEmpty()) {
            for (Map<String, Object> row : recordList) {
                // Each row must hold path as a String and is_video and angle as non-null Integers,
                // or the cast or the unboxing throws.
                final String path = (String) row.get("path");
                final int isVideo = (Integer) row.get("is_video");
                int currentAngle = (Integer) row.get("angle");
                Bitmap thumbnail = null;
                // isVideo 0 decodes a sampled bitmap and 1 builds a video thumbnail, while any
                // other value leaves thumbnail null. Failures are printed and also leave it null,
                // and the row is still sent.
                if (isVideo == 0) {
                    try {
                        thumbnail = Utility.loadSampledBitmap(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isVideo == 1) {
                    try {
                        thumbnail = Utility.createVideoThumbnail(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only photos map to a message: angle 0, 1 and 2 give 111, 112 and 113. Videos and
                // other angles keep what at 0 and are still sent.
                int what = 0;
                if (currentAngle == 0 && isVideo == 0) {
                    what = 111;
                } else if (currentAngle == 1 && isVideo == 0) {
                    what = 112;
                } else if (currentAngle == 2 && isVideo == 0) {
                    what = 113;
                }

                // The payload carries the thumbnail, which may be null, and the refresh flag fixed
                // when the thread was built.
                Map map = new HashMap();
                map.put("bitmap", thumbnail);
                map.put("wantRefresh", wantRefresh);
                // For example, with angle 1 a photo row at angle 1 is sent as 112, and rows at
                // angles 0 and 2 are skipped.
                if (-1 == this.angle) {
                    this.activity.sendHandlerMessage(what, map);
                } else if (this.angle == currentAngle) {
                    final String message = "current angle = " + this.angle;
                    Utility.noOp();
                    this.activity.sendHandlerMessage(what, map);
                }
            }
        } else {
            // In this case the three codes carry null instead of a map, so no thumbnail or refresh
            // flag reaches the activity.
            this.activity.sendHandlerMessage(111, null);
            this.activity.sendHandlerMessage(112, null);
            this.activity.sendHandlerMessage(113, null);
        }
    }
}
