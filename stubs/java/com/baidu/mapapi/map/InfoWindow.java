// Stand-in for the Baidu map SDK's info window (com.baidu.mapapi.map.InfoWindow): an image shown above
// a point, y pixels off it (negative is higher), with a tap listener (may be null).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor image;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor image, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.image = image;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
