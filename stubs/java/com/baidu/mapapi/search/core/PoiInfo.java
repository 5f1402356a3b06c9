// Stand-in for the Baidu search SDK's point of interest (com.baidu.mapapi.search.core.PoiInfo).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String uid;
	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public LatLng location;
	/** The stand-in's places have no catering details. */
	public boolean hasCaterDetails;
}
