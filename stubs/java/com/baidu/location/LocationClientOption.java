// Stand-in for the Baidu location SDK's client settings (com.baidu.location.LocationClientOption).
// A scan span of 1000 ms or more repeats the fix at that interval; less gives one fix per start or
// request. The address comes only when asked for. The stand-in's fix is always in bd09ll degrees
// with no heading, so coordinate type, GPS, direction and product name change nothing.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;
	boolean needAddress;

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setCoorType(String type) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setProdName(String name) {
	}
}
