// Stand-in for the map SDK's offline map manager (not the SDK): no offline maps are stored or downloaded.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** No city has an offline map here. */
	public ArrayList<MKOLSearchRecord> searchCity(String city) { return null; }

	public MKOLUpdateElement getUpdateInfo(int cityId) { return null; }

	/**
	 * Downloads never start, pause or get removed here, unlike the SDK's offline manager.
	 */
	public boolean start(int cityId) { return false; }
	public boolean pause(int cityId) { return false; }
	public boolean remove(int cityId) { return false; }

	public void destroy() { listener = null; }
}
