// Stand-in for the Baidu map SDK's polyline description (com.baidu.mapapi.map.PolylineOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	List<LatLng> points;
	int color = 0xFF000000;
	int width = 5;
	boolean visible = true;
	List<BitmapDescriptor> textures;
	List<Integer> textureIndex;

	/**
	 * Takes any list here; the SDK throws on a null list or one with fewer than two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
		this.textures = textures;
		return this;
	}

	public PolylineOptions textureIndex(List<Integer> textureIndex) {
		this.textureIndex = textureIndex;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(this);
	}
}
