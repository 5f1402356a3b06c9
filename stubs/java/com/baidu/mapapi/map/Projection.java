// Stand-in for the Baidu map SDK's projection (com.baidu.mapapi.map.Projection): converts between
// points on the map and pixel positions in the map view, for the current centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapStatus status;
	private final int width, height;

	Projection(BaiduMap map) {
		status = map.status;
		width = map.view.getWidth();
		height = map.view.getHeight();
	}

	private double scale() {
		return 256 * Math.pow(2, status.zoom);
	}

	public Point toScreenLocation(LatLng p) {
		double s = scale();
		double x = width / 2.0 + (BaiduMap.worldX(p.longitude) - BaiduMap.worldX(status.target.longitude)) * s;
		double y = height / 2.0 + (BaiduMap.worldY(p.latitude) - BaiduMap.worldY(status.target.latitude)) * s;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point p) {
		return fromScreen(p.x, p.y);
	}

	LatLng fromScreen(float px, float py) {
		double s = scale();
		double x = BaiduMap.worldX(status.target.longitude) + (px - width / 2.0) / s;
		double y = BaiduMap.worldY(status.target.latitude) + (py - height / 2.0) / s;
		return new LatLng(BaiduMap.latitudeOf(y), BaiduMap.longitudeOf(x));
	}

	/** Pixels per metre at the given latitude. */
	float pixelsPerMetre(double latitude) {
		return (float) (scale() / (2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(latitude))));
	}
}
