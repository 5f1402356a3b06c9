// Stand-in for the Baidu navigation SDK's manager (com.baidu.navisdk.BaiduNaviManager). There is no
// route engine: initEngine reports a started engine and an accepted key later on the main looper, and
// launchNavigator hands the navigator's config Bundle to the listener (later, on the main looper),
// holding the trip's ends as "start_name", "start_lat", "start_lon", "end_name", "end_lat" and
// "end_lon" (the coordinates as doubles in degrees).
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.Places;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static BaiduNaviManager instance;
	private boolean engineReady;

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	/** True once an engine start has completed. */
	public boolean checkEngineStatus(Context context) {
		return engineReady;
	}

	public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
		initEngine(activity, sdcardDir, listener, null, authListener);
	}

	public void initEngine(Activity activity, String sdcardDir, final BNaviEngineManager.NaviEngineInitListener listener,
			String key, final LBSAuthManagerListener authListener) {
		listener.engineInitStart();
		Places.post(new Runnable() {
			@Override
			public void run() {
				if (authListener != null) {
					authListener.onAuthResult(0, "");
				}
				engineReady = true;
				listener.engineInitSuccess();
			}
		});
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int calcMode, boolean isGpsNav,
			int strategy, final OnStartNavigationListener listener) {
		final Bundle config = new Bundle();
		config.putString("start_name", start.name);
		config.putDouble("start_lat", start.latitude);
		config.putDouble("start_lon", start.longitude);
		config.putString("end_name", end.name);
		config.putDouble("end_lat", end.latitude);
		config.putDouble("end_lon", end.longitude);
		Places.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(config);
			}
		});
	}
}
