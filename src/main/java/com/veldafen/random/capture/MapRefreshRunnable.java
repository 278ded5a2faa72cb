/*
 * Reruns the map setup without reading the intent: it hides the dropdown, fetches the city id and
 * starts the worker thread.
 */
package com.veldafen.random.capture;

final class MapRefreshRunnable implements Runnable {

    final MapActivity activity;

    MapRefreshRunnable(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MapActivity.hideDropdown(activity);
        activity.fetchCityId();
        activity.startWorkerThread();
    }
}
