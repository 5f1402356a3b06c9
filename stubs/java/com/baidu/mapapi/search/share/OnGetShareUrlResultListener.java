// Stand-in for the Baidu search SDK's share-URL listener (com.baidu.mapapi.search.share.OnGetShareUrlResultListener).
package com.baidu.mapapi.search.share;

public interface OnGetShareUrlResultListener {

	void onGetPoiDetailShareUrlResult(ShareUrlResult result);

	void onGetLocationShareUrlResult(ShareUrlResult result);
}
