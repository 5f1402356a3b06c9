// Stand-in for the Baidu map SDK's offline-map manager (com.baidu.mapapi.map.offline.MKOfflineMap).
// The city list is made of the cities of the stand-in's places (com.baidu.Places), grouped by
// province (a city that is its own province, such as 北京市, stands alone); each city's package size
// is made up (a few MB). There is no map server: a download runs on the main looper, one city at a
// time, 20% every half second, the others waiting (status 1 downloading, 2 waiting, 3 paused,
// 4 finished). Records can be paused, continued and removed.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

	private static final int DOWNLOADING = 1, WAITING = 2, PAUSED = 3, FINISHED = 4;
	private static final long TICK = 500;

	private final Map<Integer, MKOLUpdateElement> records = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener listener;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			MKOLUpdateElement e = current();
			if (e == null) {
				return;
			}
			e.ratio = Math.min(100, e.ratio + 20);
			if (e.ratio == 100) {
				e.status = FINISHED;
			}
			if (listener != null) {
				listener.onGetOfflineMapState(0, e.cityID);
			}
			next();
		}
	};

	public void init(MKOfflineMapListener listener) {
		this.listener = listener;
	}

	/** Provinces (cityType 1, with their cities as childCities) and stand-alone cities (cityType 2). */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		Map<String, MKOLSearchRecord> byName = new LinkedHashMap<String, MKOLSearchRecord>();
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (Places.Place p : Places.all()) {
			if (byName.containsKey(p.city)) {
				continue;
			}
			if (p.province.equals(p.city)) {
				list.add(record(byName, p.city, 2));
			} else {
				MKOLSearchRecord province = byName.get(p.province);
				if (province == null) {
					province = record(byName, p.province, 1);
					province.childCities = new ArrayList<MKOLSearchRecord>();
					list.add(province);
				}
				MKOLSearchRecord city = record(byName, p.city, 2);
				province.childCities.add(city);
				province.size += city.size;
			}
		}
		return list;
	}

	private static MKOLSearchRecord record(Map<String, MKOLSearchRecord> byName, String name, int type) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = byName.size() + 1;
		r.cityName = name;
		r.cityType = type;
		r.size = type == 2 ? (5 + r.cityID * 3) * 1024 * 1024 : 0;
		byName.put(name, r);
		return r;
	}

	private MKOLSearchRecord city(int cityID) {
		for (MKOLSearchRecord r : getOfflineCityList()) {
			if (r.cityID == cityID && r.cityType == 2) {
				return r;
			}
			if (r.childCities != null) {
				for (MKOLSearchRecord c : r.childCities) {
					if (c.cityID == cityID) {
						return c;
					}
				}
			}
		}
		return null;
	}

	private MKOLUpdateElement current() {
		for (MKOLUpdateElement e : records.values()) {
			if (e.status == DOWNLOADING) {
				return e;
			}
		}
		return null;
	}

	/** Keeps one city downloading (the first waiting one when none is) and the clock running for it. */
	private void next() {
		handler.removeCallbacks(tick);
		MKOLUpdateElement e = current();
		if (e == null) {
			for (MKOLUpdateElement w : records.values()) {
				if (w.status == WAITING) {
					w.status = DOWNLOADING;
					e = w;
					break;
				}
			}
		}
		if (e != null) {
			handler.postDelayed(tick, TICK);
		}
	}

	/** Starts a new download or continues a paused one; false for an unknown or finished city. */
	public boolean start(int cityID) {
		MKOLUpdateElement e = records.get(cityID);
		if (e == null) {
			MKOLSearchRecord city = city(cityID);
			if (city == null) {
				return false;
			}
			e = new MKOLUpdateElement();
			e.cityID = cityID;
			e.cityName = city.cityName;
			e.serversize = city.size;
			records.put(cityID, e);
		} else if (e.status == FINISHED || e.status == DOWNLOADING || e.status == WAITING) {
			return false;
		}
		e.status = WAITING;
		next();
		return true;
	}

	/** Downloads a finished city again when a newer package exists (never, here). */
	public boolean update(int cityID) {
		MKOLUpdateElement e = records.get(cityID);
		if (e == null || !e.update) {
			return false;
		}
		e.update = false;
		e.ratio = 0;
		e.status = WAITING;
		next();
		return true;
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement e = records.get(cityID);
		if (e == null || (e.status != DOWNLOADING && e.status != WAITING)) {
			return false;
		}
		e.status = PAUSED;
		next();
		return true;
	}

	public boolean remove(int cityID) {
		boolean removed = records.remove(cityID) != null;
		next();
		return removed;
	}

	/** Null when no city has a record. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return records.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(records.values());
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return records.get(cityID);
	}
}
