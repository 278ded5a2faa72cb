// Stand-in for the location SDK's fix (not the SDK): a plain holder filled by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude, longitude;
	private final int locType;
	private final float radius, direction;
	private final String addrStr;

	/**
	 * Values are fixed at construction here, while the SDK's BDLocation is also filled through
	 * setters.
	 */
	public BDLocation(double latitude, double longitude, int locType, float radius, float direction, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.radius = radius;
		this.direction = direction;
		this.addrStr = addrStr;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public int getLocType() { return locType; }
	public float getRadius() { return radius; }
	public float getDirection() { return direction; }
	public String getAddrStr() { return addrStr; }
}
