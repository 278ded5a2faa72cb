package com.veldafen.random.capture;

import android.view.Display;

import com.veldafen.random.util.Utility;

final class SubmitCaptureThread extends Thread {

    final IllegalCaptureMainActivity activity;

    String imagePath;

    String address;

    String remark;

    String gps;

    String time;

    long timeMillis;

    String category;

    int type;

    long recordId;

    /**
     * timeMillis is submitted as given. The watermark time is built from whole seconds, so 1500 ms
     * becomes 1 second.
     */
    SubmitCaptureThread(final IllegalCaptureMainActivity activity,
                        final String imagePath,
                        final String address,
                        final String remark,
                        final String gps,
                        final String category,
                        final int type,
                        final long recordId,
                        final long timeMillis) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.address = address;
        this.remark = remark;
        this.gps = gps;
        this.timeMillis = timeMillis;
        this.category = category;
        this.type = type;
        this.recordId = recordId;
        this.time = Utility.formatUnixSeconds(timeMillis/1000);
    }

    @Override
    public final void run() {
        super.run();

        // Order: 205 shows the watermark progress, the image is stamped with the screen size and
        // labelled address, time and gps lines, the group's older photo of this angle is removed, the capture is
        // submitted, and then 206 is sent.
        this.activity.sendHandlerMessage(205, null);
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Utility.saveCaptureRecord(this.activity,
                display.getWidth(),
                display.getHeight(),
                imagePath,
                new StringBuilder(this.activity.getString(R.string.detail_address)).append(address).toString(),
                new StringBuilder(this.activity.getString(R.string.detail_time)).append(time).toString(),
                new StringBuilder(this.activity.getString(R.string.detail_gps)).append(gps).toString());

        this.activity.captureStore.deleteByGroupAngle(this.recordId, this.type, 0);

        // The two zeros and recordId are passed through unchanged. The older photo of this angle is
        // already removed before this call.
        this.activity.captureController.addRecord(imagePath, gps, category, address, remark, 0, 0, type, this.timeMillis, recordId);

        this.activity.sendHandlerMessage(206, null);
    }
}
