// Stand-in for the map SDK's marker (not the SDK): the title and place it was added with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	private final String title;
	private final LatLng position;

	Marker(MarkerOptions options) {
		this.title = options.title;
		this.position = options.position;
	}

	public String getTitle() { return title; }
	public LatLng getPosition() { return position; }
}
