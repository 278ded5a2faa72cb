/*
 * Sets up process-wide services when the application starts and keeps them in static fields shared
 * with the rest of the app. onCreate installs the crash handler and starts LoadDataService. It
 * then initializes the map SDK, creates a reverse-geocoding GeoCoder with its listener, and builds
 * the location client with a 2000 scan span. Finally it reloads the capture library if a session
 * token is stored. gpsResults is a shared static list that onTerminate clears.
 */
package com.veldafen.random.capture;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.entity.GpsLibResult;
import com.veldafen.random.util.CrashHandler;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class RandomCapture extends Application {
	public boolean locationEnabled = true;
	/**
	 * A shared static list; this class only clears it, in onTerminate.
	 */
	public static List<GpsLibResult> gpsResults = new ArrayList<GpsLibResult>();
	static RandomCapture instance;
	public static LocationClient locationClient;
	static SessionManager settings;
	private static WindowManager windowManager;
	private static RandomCapture currentApp = null;
	private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	static GeoCoder geoCoder;

	/**
	 * Each call replaces the static locationClient with a new one. The client is set for GPS, full
	 * address results, bd09ll coordinates and high accuracy, with writeFileSpeed as the scan span.
	 * A new LocationReceiver is registered for updates.
	 */
	public static void startLocation(Context context, int writeFileSpeed) {
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setProdName(context.getString(R.string.app_name));
		option.setScanSpan(writeFileSpeed);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		LocationReceiver receiver = new LocationReceiver(context);
		locationClient.registerLocationListener(receiver);
	}

	@Override
	public void onCreate() {
		// The static instance is set before any other setup so that code running during startup
		// can reach it.
		instance = this;
		super.onCreate();
		CrashHandler.getInstance(RandomCapture.this.getBaseContext()).init(
				getApplicationContext());
		Intent intent = new Intent(this, LoadDataService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
		// The map SDK is initialized before the GeoCoder is created, so the geocoder exists only
		// after the SDK is ready.
		SDKInitializer.initialize(this);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new ReverseGeocodeListener(this));
		RandomCapture.startLocation(
				this,
				2000);
		settings = SessionManager.getInstance(this);
		// The library reload runs asynchronously and only when a non-empty access token is stored.
		if (!Utility.isEmpty(settings.getAccessToken())) {
			CaptureDataManager.getInstance(this).reloadLibAsync();
		}

		// The window manager is fetched once into a static field and reused afterwards.
		if (windowManager == null) {
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		currentApp = this;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Stops the service started in onCreate and empties the shared GPS result list.
		stopService(new Intent(this, LoadDataService.class));
		gpsResults.clear();
	}
}
