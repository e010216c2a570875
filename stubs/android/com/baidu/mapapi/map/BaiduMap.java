package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map model (the SDK is not served by any registry).
 * Keeps the status (centre, zoom) and the markers, and hands map clicks to the app's listener.
 * Its MapView shows them as its content description.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private boolean myLocationEnabled;
	private OnMapClickListener clickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		changed();
	}

	/**
	 * Applies the change at once, with none of the animation the Baidu SDK shows.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void clear() {
		markers.clear();
		changed();
	}

	/**
	 * Any OverlayOptions other than MarkerOptions fails this cast with a ClassCastException, where
	 * the Baidu SDK also draws other overlays such as polylines and circles.
	 */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		changed();
		return marker;
	}

	void click(LatLng point) {
		if (clickListener != null) {
			clickListener.onMapClick(point);
		}
	}

	private void changed() {
		view.setContentDescription("map " + status.target + " zoom " + status.zoom + " " + markers);
	}
}
