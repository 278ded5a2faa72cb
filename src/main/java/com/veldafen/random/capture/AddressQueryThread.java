/*
 * Looks up the nearest road off the UI thread, sending 114 to the activity before the search and
 * 115 with the result after it, so the activity can mark the start and end of the wait.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.CaptureDataManager;

final class AddressQueryThread extends Thread {

    final IllegalCaptureMainActivity activity;

    String query;

    String city;

    AddressQueryThread(final IllegalCaptureMainActivity activity,
                      final String query, final String city) {
        this.activity = activity;
        this.query = query;
        this.city = city;
    }

    public final void run() {
        super.run();

        this.activity.sendHandlerMessage(114, null);

        // The shared RandomCapture.gpsResults goes in with the query and city, and the result is
        // sent unchecked as the 115 payload.
        String address = CaptureDataManager.findNearestRoad(query, city, RandomCapture.gpsResults);

        this.activity.sendHandlerMessage(115, address);
    }
}
