// Stand-in for the map SDK's camera change factory (not the SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) { return new MapStatusUpdate(status, null, 0f); }
	public static MapStatusUpdate newLatLng(LatLng target) { return new MapStatusUpdate(null, target, 0f); }
	public static MapStatusUpdate zoomIn() { return new MapStatusUpdate(null, null, 1f); }
	public static MapStatusUpdate zoomOut() { return new MapStatusUpdate(null, null, -1f); }
}
