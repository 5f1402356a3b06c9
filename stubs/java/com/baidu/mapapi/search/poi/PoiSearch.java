// Stand-in for the Baidu search SDK's POI search client (com.baidu.mapapi.search.poi.PoiSearch): looks
// the keyword up in the stand-in's places (com.baidu.Places), in a city or within a radius (nearest
// first), at most 10 POIs a page, and answers later on the main looper to the listener set then.
package com.baidu.mapapi.search.poi;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_SIZE = 10;

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Places.Place p : Places.all()) {
			if (p.inCity(option.city) && p.matches(option.keyword)) {
				found.add(p.toPoi());
			}
		}
		int from = Math.min(found.size(), option.pageNum * PAGE_SIZE);
		answer(new PoiResult(new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)))));
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Places.Place p : Places.byDistance(option.location)) {
			if (found.size() < PAGE_SIZE && p.distanceTo(option.location) <= option.radius && p.matches(option.keyword)) {
				found.add(p.toPoi());
			}
		}
		answer(new PoiResult(found));
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult(Places.byUid(option.uid) != null);
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	private void answer(final PoiResult result) {
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	/** Answers still pending go to no listener. */
	public void destroy() {
		listener = null;
	}
}
