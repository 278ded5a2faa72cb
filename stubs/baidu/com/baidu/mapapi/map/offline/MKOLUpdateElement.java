// Stand-in for the map SDK's offline download state (not the SDK).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public boolean update;
	public int ratio;
	public int status;
	public String cityName;
}
