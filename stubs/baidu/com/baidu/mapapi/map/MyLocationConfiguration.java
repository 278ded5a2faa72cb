// Stand-in for the map SDK's my-location layer settings (not the SDK).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode { NORMAL }

	final LocationMode mode;
	final boolean showDirection;
	final BitmapDescriptor icon;

	public MyLocationConfiguration(LocationMode mode, boolean showDirection, BitmapDescriptor icon) {
		this.mode = mode;
		this.showDirection = showDirection;
		this.icon = icon;
	}
}
