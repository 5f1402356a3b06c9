// Stand-in for the Baidu map SDK's offline-map manager (com.baidu.mapapi.map.offline.MKOfflineMap).
// The city list is made of the cities of the stand-in's places (com.baidu.Places), grouped by
// province (a city that is its own province, such as 北京市, stands alone). There is no map server to
// download packages from: a started download is recorded at once as failed for want of a network
// (status 6), with ratio 0 and size 0; records can be paused and removed.
package com.baidu.mapapi.map.offline;

import com.baidu.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

	private static final int STATUS_PAUSED = 3, STATUS_NETWORK_ERROR = 6;

	private final Map<Integer, MKOLUpdateElement> records = new LinkedHashMap<Integer, MKOLUpdateElement>();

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
				province.childCities.add(record(byName, p.city, 2));
			}
		}
		return list;
	}

	private static MKOLSearchRecord record(Map<String, MKOLSearchRecord> byName, String name, int type) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = byName.size() + 1;
		r.cityName = name;
		r.cityType = type;
		byName.put(name, r);
		return r;
	}

	private String cityName(int cityID) {
		for (MKOLSearchRecord r : getOfflineCityList()) {
			if (r.cityID == cityID) {
				return r.cityName;
			}
			if (r.childCities != null) {
				for (MKOLSearchRecord c : r.childCities) {
					if (c.cityID == cityID) {
						return c.cityName;
					}
				}
			}
		}
		return null;
	}

	public boolean start(int cityID) {
		String name = cityName(cityID);
		if (name == null) {
			return false;
		}
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = name;
		e.status = STATUS_NETWORK_ERROR;
		records.put(cityID, e);
		return true;
	}

	public boolean update(int cityID) {
		return start(cityID);
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement e = records.get(cityID);
		if (e == null) {
			return false;
		}
		e.status = STATUS_PAUSED;
		return true;
	}

	public boolean remove(int cityID) {
		return records.remove(cityID) != null;
	}

	/** Null when no city has a record. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return records.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(records.values());
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return records.get(cityID);
	}
}
