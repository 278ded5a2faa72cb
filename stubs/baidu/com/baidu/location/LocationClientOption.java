// Stand-in for the location SDK's options (not the SDK): only scan span and the address flag are used.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy }

	int scanSpan;
	boolean needAddress;

	/**
	 * These option setters do nothing here, while the SDK applies them to location requests.
	 */
	public void setOpenGps(boolean open) {}
	public void setAddrType(String type) { needAddress = "all".equals(type); }
	public void setCoorType(String type) {}
	public void setLocationMode(LocationMode mode) {}
	public void setProdName(String name) {}
	public void setScanSpan(int ms) { scanSpan = ms; }
	public void setIsNeedAddress(boolean need) { needAddress = need; }
}
