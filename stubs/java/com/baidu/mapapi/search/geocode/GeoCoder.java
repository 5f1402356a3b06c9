// Stand-in for the Baidu search SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder): answers from
// the stand-in's places (com.baidu.Places) later on the main looper, to the listener set then. A
// reverse geocode gives the nearest place's address and the places nearest first (at most 10); a
// geocode gives the point of the place in the city whose name or address holds the text asked.
package com.baidu.mapapi.search.geocode;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result;
		if (option.location == null) {
			result = new ReverseGeoCodeResult(null, null, null);
		} else {
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (Places.Place p : Places.byDistance(option.location)) {
				if (pois.size() < 10) {
					pois.add(p.toPoi());
				}
			}
			result = new ReverseGeoCodeResult(option.location, pois.get(0).address, pois);
		}
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean geocode(GeoCodeOption option) {
		Places.Place found = null;
		for (Places.Place p : Places.all()) {
			if (found == null && p.inCity(option.city) && option.address != null
					&& (p.name.contains(option.address) || p.address.contains(option.address))) {
				found = p;
			}
		}
		final GeoCodeResult result = new GeoCodeResult(found == null ? null : found.location);
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Answers still pending go to no listener. */
	public void destroy() {
		listener = null;
	}
}
