// Stand-in for the map SDK's map controller (not the SDK): it renders nothing, only holds the map's state
// (status, markers, info window, my-location data) and calls the listeners set on it.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMyLocationClickListener { boolean onMyLocationClick(); }
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMapTouchListener { void onTouch(MotionEvent event); }
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);
		void onMapStatusChange(MapStatus status);
		void onMapStatusChangeFinish(MapStatus status);
	}

	private static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

	private MapStatus status = new MapStatus(null, 12f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private boolean myLocationEnabled;
	private OnMyLocationClickListener myLocationClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapTouchListener mapTouchListener;
	private OnMapStatusChangeListener statusChangeListener;

	public MapStatus getMapStatus() { return status; }
	public float getMaxZoomLevel() { return MAX_ZOOM; }
	public float getMinZoomLevel() { return MIN_ZOOM; }

	/** Applies the update at once, then tells the status listener. */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(status);
		status = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/**
	 * Both overloads jump to the new status at once and ignore the duration, unlike the SDK, which
	 * animates the camera.
	 */
	public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }
	public void animateMapStatus(MapStatusUpdate update, int durationMs) { setMapStatus(update); }

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) { infoWindow = window; }
	public void hideInfoWindow() { infoWindow = null; }

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) { myLocationConfiguration = configuration; }
	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
	public void setMyLocationData(MyLocationData data) { myLocationData = data; }

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) { myLocationClickListener = listener; }
	public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
	public void setOnMapTouchListener(OnMapTouchListener listener) { mapTouchListener = listener; }
	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { statusChangeListener = listener; }
}
