// Stand-in for the Baidu map demo's overlay group (com.baidu.mapapi.overlayutil.OverlayManager): adds
// the options a subclass lists to a BaiduMap as one group, fits the camera to it, and takes the
// map's marker taps.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onPolylineClick(Polyline polyline);

	/** Replaces the group's earlier overlays with the current options. */
	public void addToMap() {
		for (Overlay o : overlays) {
			o.remove();
		}
		overlays.clear();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions o : options) {
				overlays.add(baiduMap.addOverlay(o));
			}
		}
	}

	/** Moves and zooms the map so that every marker of the group is in view. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean any = false;
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				builder.include(((Marker) o).getPosition());
				any = true;
			}
		}
		if (any) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}
}
