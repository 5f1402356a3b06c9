// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer). The stand-in map
// has no native engine, tiles or key check, so there is nothing to load before a MapView inflates.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
