// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). There is no GPS
// here: the device's fix is taken from the system properties "location.lat" and "location.lon"
// (degrees), read at each fix, defaulting to the first place of the stand-in's list (a city centre,
// com.baidu.Places); the address, city and province are those of the nearest place. Fixes reach the
// registered listeners later on the main looper while the client is started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one more fix at once; 0 when the request is taken, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(fix);
		handler.post(fix);
		return 0;
	}

	private BDLocation currentFix() {
		Places.Place centre = Places.first();
		double lat = Double.parseDouble(System.getProperty("location.lat", String.valueOf(centre.location.latitude)));
		double lon = Double.parseDouble(System.getProperty("location.lon", String.valueOf(centre.location.longitude)));
		if (!option.needAddress) {
			return new BDLocation(lat, lon, 30f, 0f, null, null, null);
		}
		Places.Place near = Places.nearest(new LatLng(lat, lon));
		return new BDLocation(lat, lon, 30f, 0f, near.address, near.city, near.province);
	}
}
