// Stand-in for the Baidu navigation SDK's route end point (com.baidu.navisdk.BNaviPoint): longitude,
// latitude, name and coordinate type (the stand-in takes the numbers as degrees whatever the type).
package com.baidu.navisdk;

public class BNaviPoint {

	public enum CoordinateType {
		BD09_MC
	}

	final double longitude, latitude;
	final String name;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}
}
