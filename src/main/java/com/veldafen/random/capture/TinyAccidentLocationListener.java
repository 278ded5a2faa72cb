/*
 * Receives location results for TinyAccidentActivity and writes them into its fields. A resolved
 * address fills the GPS text, the hint and the address, and turns dialogMode on. Coordinates
 * become the gpsLocation string, and raw location objects are ignored.
 */
package com.veldafen.random.capture;

import com.baidu.location.BDLocation;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.util.Utility;

/**
 * Location listener to get current location and address.
 */
final class TinyAccidentLocationListener implements LocationListener {

	final TinyAccidentActivity activity;
	
	TinyAccidentLocationListener(TinyAccidentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLocation(BDLocation location) {
		// do nothing here.
	}
	
	@Override
	public final void onAddress(String address) {
		if (address != null) {
			String message = "the address = " + address;
			Utility.noOp();
			activity.gpsHint = address;
			activity.gpsSearchText.setText(address);
			activity.dialogMode = true;
			activity.address = address;
			return;
		}
		// A null address clears the address, turns dialogMode off, resets dialogState to 0 and
		// shows the location-not-acquired text.
		activity.address = "";
		activity.dialogMode = false;
		activity.gpsSearchText.setText(activity.getString(R.string.current_location_unacquire));
		activity.dialogState = 0;
	}
	
	@Override
	public final void onCoordinates(double lat, double lon) {
		// Both values must be above zero, otherwise gpsLocation is emptied. The string puts
		// longitude first: lat 31.2 and lon 121.5 give "121.5,31.2".
		if (lat > 0 && lon > 0) {
			activity.gpsLocation = new StringBuilder(String.valueOf(lon)).append(",").append(
					String.valueOf(lat)).toString();
			return;
		}
		activity.gpsLocation = "";
	}
}
