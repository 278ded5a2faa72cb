/*
 * Feeds location results into the commit screen. A non-null address becomes recordRemark, and the
 * coordinates become recordNote as "longitude,latitude". Raw BDLocation objects are ignored.
 */
package com.veldafen.random.capture;

import com.baidu.location.BDLocation;
import com.veldafen.random.data.LocationListener;

final class CommitLocationCallback implements LocationListener {

    final IllegalCommitCaptureActivity activity;

    CommitLocationCallback(final IllegalCommitCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocation(BDLocation location) {
    }

    @Override
    public final void onAddress(String address) {
        if (address != null) {
            activity.recordRemark = address;
        }
    }

    @Override
    public final void onCoordinates(double latitude, double longitude) {
        // Only a pair that is positive on both sides is kept; otherwise the previous note stays.
        // For example, 39.9 and 116.4 give "116.4,39.9".
        if ((latitude > 0) && (longitude > 0)) {
            activity.recordNote = new StringBuilder(String.valueOf(longitude))
                    .append(",")
                    .append(String.valueOf(latitude))
                    .toString();
        }
    }
}
