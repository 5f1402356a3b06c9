// Stand-in for the Baidu map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate): a new centre,
// a new zoom, or a box to fit into the map view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	final LatLng target;
	final Float zoom;
	final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus apply(MapStatus from, int width, int height) {
		if (bounds != null) {
			if (bounds.northeast == null) {
				return from;
			}
			LatLng ne = bounds.northeast, sw = bounds.southwest;
			// The zoom at which the box fills the view: the world is 256 * 2^zoom pixels wide.
			double dx = (ne.longitude - sw.longitude) / 360;
			double dy = Math.abs(BaiduMap.worldY(sw.latitude) - BaiduMap.worldY(ne.latitude));
			double fit = Math.min(dx == 0 ? Double.MAX_VALUE : width / (256 * dx),
					dy == 0 ? Double.MAX_VALUE : height / (256 * dy));
			float z = (float) (Math.log(fit) / Math.log(2));
			LatLng centre = new LatLng(BaiduMap.latitudeOf((BaiduMap.worldY(ne.latitude) + BaiduMap.worldY(sw.latitude)) / 2),
					(ne.longitude + sw.longitude) / 2);
			return new MapStatus(centre, BaiduMap.clampZoom(z));
		}
		return new MapStatus(target != null ? target : from.target,
				zoom != null ? BaiduMap.clampZoom(zoom) : from.zoom);
	}
}
