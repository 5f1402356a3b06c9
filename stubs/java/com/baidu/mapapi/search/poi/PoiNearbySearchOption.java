// Stand-in for the Baidu search SDK's nearby POI query (com.baidu.mapapi.search.poi.PoiNearbySearchOption);
// radius in metres.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	String keyword;
	LatLng location;
	int radius;

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption radius(int metres) {
		radius = metres;
		return this;
	}
}
