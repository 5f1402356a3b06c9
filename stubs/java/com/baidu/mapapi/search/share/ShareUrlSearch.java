// Stand-in for the Baidu search SDK's share-URL client (com.baidu.mapapi.search.share.ShareUrlSearch):
// looks the place up by uid in the stand-in's list (com.baidu.Places) and answers later on the main
// looper to the listener set then.
package com.baidu.mapapi.search.share;

import com.baidu.Places;

public class ShareUrlSearch {

	private OnGetShareUrlResultListener listener;

	public static ShareUrlSearch newInstance() {
		return new ShareUrlSearch();
	}

	public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
		this.listener = listener;
	}

	public boolean requestPoiDetailShareUrl(PoiDetailShareURLOption option) {
		final ShareUrlResult result = new ShareUrlResult(Places.byUid(option.uid) != null);
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailShareUrlResult(result);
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
