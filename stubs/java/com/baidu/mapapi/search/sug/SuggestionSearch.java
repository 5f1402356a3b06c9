// Stand-in for the Baidu search SDK's suggestion client (com.baidu.mapapi.search.sug.SuggestionSearch):
// the names of the stand-in's places (com.baidu.Places) in the city that hold the keyword, at most 10,
// answered later on the main looper to the listener set then.
package com.baidu.mapapi.search.sug;

import com.baidu.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (Places.Place p : Places.all()) {
			if (found.size() < 10 && option.keyword != null && option.keyword.length() > 0
					&& p.inCity(option.city) && p.matches(option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = p.name;
				info.city = p.city;
				info.district = p.district();
				found.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult(found);
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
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
