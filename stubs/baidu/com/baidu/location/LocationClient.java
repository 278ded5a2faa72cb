// Stand-in for the location SDK's client (not the SDK): fixes come from android.location.LocationManager
// ("gps" as type 61, "network" as type 161, WGS84 coordinates); a network fix gets its address from
// android.location.Geocoder when the option asks for one.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final LocationManager manager;
	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final android.location.LocationListener updates = new android.location.LocationListener() {
		public void onLocationChanged(Location location) { deliver(location); }
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		this.geocoder = new Geocoder(this.context);
	}

	public void setLocOption(LocationClientOption option) { this.option = option; }

	public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

	public boolean isStarted() { return started; }

	public void start() {
		if (started || manager == null) {
			return;
		}
		started = true;
		for (String provider : PROVIDERS) {
			try {
				if (manager.isProviderEnabled(provider)) {
					// The scan span goes to LocationManager as the minimum update interval, so a
					// span of 0 asks for frequent updates here, unlike Baidu, where a span under
					// 1000 ms means a single fix.
					manager.requestLocationUpdates(provider, option.scanSpan, 0f, updates, Looper.getMainLooper());
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: no fixes from it
			}
		}
	}

	public void stop() {
		started = false;
		if (manager != null) {
			manager.removeUpdates(updates);
		}
	}

	/** Hands the newest last-known fix of the providers to the listeners; 0 when one is on its way. */
	public int requestLocation() {
		Location best = null;
		for (String provider : PROVIDERS) {
			try {
				Location last = manager == null ? null : manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// skipped
			}
		}
		// With no last-known fix this returns 1 and delivers nothing, whether or not start() ran;
		// in Baidu, 1 means the client is not started, and a started client begins a fresh fix.
		if (best == null) {
			return 1;
		}
		final Location fix = best;
		mainHandler.post(new Runnable() {
			public void run() { deliver(fix); }
		});
		return 0;
	}

	private void deliver(final Location location) {
		final int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		if (type == BDLocation.TypeGpsLocation || !option.needAddress || !Geocoder.isPresent()) {
			dispatch(location, type, null);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final String address = addressOf(location.getLatitude(), location.getLongitude());
				mainHandler.post(new Runnable() {
					public void run() { dispatch(location, type, address); }
				});
			}
		}).start();
	}

	private String addressOf(double latitude, double longitude) {
		try {
			List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
				text.append(i > 0 ? " " : "").append(found.get(0).getAddressLine(i));
			}
			return text.toString();
		} catch (Exception e) {
			return null;
		}
	}

	private void dispatch(Location location, int type, String address) {
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), type,
				location.getAccuracy(), location.getBearing(), address);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
