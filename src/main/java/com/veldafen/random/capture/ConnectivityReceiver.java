/*
 * Broadcast receiver owned by IllegalCaptureMainActivity. Every received intent leads to
 * requestRefresh, but only while the activity reports page 1. Broadcasts that arrive while any
 * other page is showing are dropped, not queued.
 */
package com.veldafen.random.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the video list when the network changes or a transfer screen asks for a refresh.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    private final IllegalCaptureMainActivity activity;

    ConnectivityReceiver(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.getCurrentPage() == 1) {
            activity.requestRefresh();
        }
    }
}
