// Stand-in for the map SDK's camera change (not the SDK): a new status, a new centre, or a zoom step.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;
	private final float zoomBy;

	MapStatusUpdate(MapStatus status, LatLng target, float zoomBy) {
		this.status = status;
		this.target = target;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return status;
		}
		return new MapStatus(target != null ? target : current.target, current.zoom + zoomBy);
	}
}
