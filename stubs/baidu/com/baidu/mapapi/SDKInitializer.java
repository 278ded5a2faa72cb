// Stand-in for the map SDK's initializer (not the SDK): it keeps the application context for the geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	/**
	 * Only stores the context, whereas the SDK also initialises its map engine.
	 */
	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initialize, or null before it ran. */
	public static Context getContext() {
		return appContext;
	}
}
