/*
 * Fills ParkingHelpActivity's text fields from location callbacks. Coordinates become moveCarText
 * and a non-empty address becomes locationText; the raw location object is ignored.
 */
package com.veldafen.random.capture;

import com.baidu.location.BDLocation;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.util.Utility;

final class ParkingLocationListener implements LocationListener {
	final ParkingHelpActivity activity;
	
	ParkingLocationListener(ParkingHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCoordinates(double longitude, double latitude) {
		// Only positive longitude and latitude are kept, written latitude first: longitude 10.5
		// and latitude 20.25 give "20.25,10.5".
		if (longitude > 0 && latitude > 0) {
			activity.moveCarText = String.valueOf(latitude) + "," + String.valueOf(longitude);
		}
	}
	
	@Override
	public final void onLocation(BDLocation location) {
		
	}
	
	@Override
	public final void onAddress(String address) {
		if (!Utility.isEmpty(address)) {
			activity.locationText = address;
		}
	}
}
