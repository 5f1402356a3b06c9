// Stand-in for the Baidu search SDK's reverse-geocode result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult):
// the point asked, the address of the nearest place, and the places nearest first.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng location;
	private final String address;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
		this.location = location;
		this.address = address;
		this.poiList = poiList;
		error = location == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
