// Stand-in for the Baidu map demo's POI overlay (com.baidu.mapapi.overlayutil.PoiOverlay): one marker
// per POI of a search result (at most 10); a tap on one calls onPoiClick with its index.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {

	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return options;
		}
		List<PoiInfo> pois = poiResult.getAllPoi();
		for (int i = 0; i < pois.size() && i < 10; i++) {
			if (pois.get(i).location == null) {
				continue;
			}
			Bundle b = new Bundle();
			b.putInt("index", i);
			options.add(new MarkerOptions().position(pois.get(i).location).title((i + 1) + "." + pois.get(i).name)
					.extraInfo(b));
		}
		return options;
	}

	/** Called with the tapped POI's index into getPoiResult().getAllPoi(). */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (!overlays.contains(marker) || marker.getExtraInfo() == null) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
