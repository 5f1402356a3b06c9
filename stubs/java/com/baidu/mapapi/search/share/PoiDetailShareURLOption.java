// Stand-in for the Baidu search SDK's POI share-URL query (com.baidu.mapapi.search.share.PoiDetailShareURLOption).
package com.baidu.mapapi.search.share;

public class PoiDetailShareURLOption {

	String uid;

	public PoiDetailShareURLOption poiUid(String uid) {
		this.uid = uid;
		return this;
	}
}
