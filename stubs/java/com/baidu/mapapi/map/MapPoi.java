// Stand-in for the Baidu map SDK's base-map point of interest (com.baidu.mapapi.map.MapPoi). The
// stand-in map has no base-map labels, so OnMapClickListener.onMapPoiClick is never called.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
