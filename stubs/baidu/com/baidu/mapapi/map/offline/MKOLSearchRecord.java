// Stand-in for the map SDK's offline city record (not the SDK).
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
	public int cityID;
}
