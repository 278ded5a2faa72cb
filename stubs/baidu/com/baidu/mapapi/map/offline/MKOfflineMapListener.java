// Stand-in for the map SDK's offline map listener (not the SDK).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
