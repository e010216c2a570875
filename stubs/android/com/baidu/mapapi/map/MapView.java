package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view (the SDK is not served by any registry).
 * A plain view over a BaiduMap: a tap is turned into the point under it (Web Mercator scale of
 * the current zoom around the centre; a click without a touch is the centre) and handed to the
 * map's click listener. No tiles are drawn.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private float touchX = -1;
	private float touchY = -1;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.click(pointAt(touchX, touchY));
				touchX = touchY = -1;
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	private LatLng pointAt(float x, float y) {
		MapStatus status = map.getMapStatus();
		if (x < 0) {
			return status.target;
		}
		double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
		double dx = (x - getWidth() / 2f) * degreesPerPixel;
		double dy = (y - getHeight() / 2f) * degreesPerPixel * Math.cos(Math.toRadians(status.target.latitude));
		return new LatLng(status.target.latitude - dy, status.target.longitude + dx);
	}

	/**
	 * These three do nothing here; in the Baidu SDK they pause, resume and release the map view
	 * along with the activity.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
