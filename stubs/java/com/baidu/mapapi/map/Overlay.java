// Stand-in for the Baidu map SDK's overlay base (com.baidu.mapapi.map.Overlay): something a BaiduMap
// keeps and its MapView draws, with an extra-info Bundle and remove().
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	int zIndex;
	private Bundle extraInfo;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	abstract void draw(Canvas canvas, MapView view, Projection projection);
}
