// Stand-in data for the Baidu SDK stand-ins (not an SDK class): the small list of places that the
// search, suggestion, geocode and location stand-ins answer from, read from the class-path
// resource com/baidu/places.tsv (stubs/resources), and the main-looper delivery they share.
package com.baidu;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	public static final class Place {
		public final String uid, name, address, city, province, phone;
		public final LatLng location;

		Place(String uid, String[] f) {
			this.uid = uid;
			name = f[0];
			address = f[1];
			city = f[2];
			location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
			province = f[5];
			phone = f[6];
		}

		/** The district part of the address, e.g. 福田区 in 深圳市福田区福中三路. */
		public String district() {
			String rest = address.startsWith(city) ? address.substring(city.length()) : address;
			for (int i = 0; i < rest.length(); i++) {
				char c = rest.charAt(i);
				if (c == '区' || c == '县') {
					return rest.substring(0, i + 1);
				}
			}
			return "";
		}

		public boolean matches(String keyword) {
			return keyword == null || name.contains(keyword) || address.contains(keyword);
		}

		/** A blank city means any city; 深圳 and 深圳市 are the same city. */
		public boolean inCity(String asked) {
			if (asked == null || asked.trim().length() == 0) {
				return true;
			}
			String a = asked.trim().replaceAll("市$", "");
			String c = city.replaceAll("市$", "");
			return c.contains(a) || a.contains(c);
		}

		public double distanceTo(LatLng point) {
			return DistanceUtil.getDistance(location, point);
		}

		public PoiInfo toPoi() {
			PoiInfo poi = new PoiInfo();
			poi.uid = uid;
			poi.name = name;
			poi.address = address;
			poi.city = city;
			poi.phoneNum = phone;
			poi.location = location;
			return poi;
		}
	}

	private static List<Place> places;

	private Places() {
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			InputStream in = Places.class.getResourceAsStream("/com/baidu/places.tsv");
			if (in == null) {
				throw new IllegalStateException("com/baidu/places.tsv (stubs/resources) is not on the class path");
			}
			try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String line;
				while ((line = r.readLine()) != null) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						list.add(new Place(String.valueOf(list.size() + 1), line.split("\t", -1)));
					}
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			places = list;
		}
		return places;
	}

	/** The default fix and map centre: the first place of the list (a city centre). */
	public static Place first() {
		return all().get(0);
	}

	public static Place byUid(String uid) {
		for (Place p : all()) {
			if (p.uid.equals(uid)) {
				return p;
			}
		}
		return null;
	}

	/** All places, nearest to the point first. */
	public static List<Place> byDistance(final LatLng point) {
		List<Place> list = new ArrayList<Place>(all());
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(a.distanceTo(point), b.distanceTo(point));
			}
		});
		return list;
	}

	public static Place nearest(LatLng point) {
		return byDistance(point).get(0);
	}

	/** Runs the answer later on the main looper, as the SDK's callbacks arrive. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
