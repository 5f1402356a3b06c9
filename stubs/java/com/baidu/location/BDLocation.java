// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): position in degrees,
// accuracy radius in metres, heading in degrees, and the address parts of the nearest known place.
package com.baidu.location;

public class BDLocation {

	private final double latitude, longitude;
	private final float radius, direction;
	private final String addrStr, city, province;

	BDLocation(double latitude, double longitude, float radius, float direction, String addrStr, String city,
			String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.addrStr = addrStr;
		this.city = city;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	/** Null unless the client's option asked for the address. */
	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
