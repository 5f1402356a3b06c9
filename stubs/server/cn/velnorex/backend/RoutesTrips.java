/* Backend stand-in: the endpoints of trips, their track points and driving behaviour (see BackendServer). */
package cn.velnorex.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesTrips {

	static void register(BackendServer s) {
		// a day's trips of a device, without their points
		s.route("/carapp/travel/getOneDayTravel.json", req -> obj("status", "success", "obj", trips(s, req.get("deviceId", ""), req.get("dayTime", "-"))));
		// a day's totals: none when the device made no trip that day
		s.route("/carapp/travel/getDayTotelTravel.json", req -> obj("status", "success", "obj", totals(trips(s, req.get("deviceId", ""), req.get("dayTime", "-")))));
		// a month, one row per day with trips
		s.route("/carapp/travel/getDaysTravel.json", req -> {
			Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
			for (JsonElement e : trips(s, req.get("deviceId", ""), req.get("monthTime", "-"))) {
				String day = e.getAsJsonObject().get("accOnTime").getAsString().substring(0, 10);
				days.computeIfAbsent(day, k -> new JsonArray()).add(e);
			}
			JsonArray out = new JsonArray();
			for (JsonArray list : days.values()) {
				JsonObject first = list.get(0).getAsJsonObject();
				JsonObject day = totals(list).get(0).getAsJsonObject();
				day.addProperty("id", first.get("id").getAsString());
				day.addProperty("mileage", sumD(list, "mileage"));
				day.addProperty("oil", sumD(list, "oil"));
				day.addProperty("accOnTime", first.get("accOnTime").getAsString());
				day.addProperty("accOffTime", list.get(list.size() - 1).getAsJsonObject().get("accOffTime").getAsString());
				day.addProperty("turnNum", sum(list, "turnNum"));
				day.addProperty("accelerateNum", sum(list, "accelerateNum"));
				day.addProperty("slowdownNum", sum(list, "slowdownNum"));
				out.add(day);
			}
			return obj("status", "success", "obj", out);
		});
		// a month's totals: always one row, zeros for a month without trips
		s.route("/carapp/travel/getMonthTotelTravel.json", req -> {
			JsonArray total = totals(trips(s, req.get("deviceId", ""), req.get("monthTime", "-")));
			if (total.size() == 0) {
				total.add(obj("mileage", "0", "mitue", "0", "oil", "0", "travelNum", "0"));
			}
			return obj("status", "success", "obj", total);
		});
		// the points of one trip (id), or of a car's trips between two times (carId, startTime, endTime)
		s.route("/carapp/travel/queryHistoryTravel", req -> {
			JsonArray points = new JsonArray();
			if (req.get("id") != null) {
				JsonObject trip = s.find("trips", "id", req.get("id"));
				if (trip != null) {
					points.addAll(trip.getAsJsonArray("points"));
				}
			} else {
				String from = req.get("startTime", ""), to = req.get("endTime", "");
				for (JsonElement e : s.filter("trips", "deviceId", device(s, req.get("carId", "")))) {
					JsonObject t = e.getAsJsonObject();
					if (t.get("accOnTime").getAsString().compareTo(from) >= 0 && t.get("accOffTime").getAsString().compareTo(to) <= 0) {
						points.addAll(t.getAsJsonArray("points"));
					}
				}
			}
			return obj("status", "success", "obj", points, "rows", points);
		});
		// deletes a car's trips that start within the range
		s.route("/appClearWay.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null || !car.get("mId").getAsString().equals(req.get("userId", ""))) {
				return obj("body", obj("result", "车辆不存在"));
			}
			String from = req.get("startTime", ""), to = req.get("endTime", "");
			if (from.trim().isEmpty() || to.trim().isEmpty()) {
				return obj("body", obj("result", "请选择开始和结束日期"));
			}
			int n = 0;
			for (Iterator<JsonElement> it = s.list("trips").iterator(); it.hasNext();) {
				JsonObject t = it.next().getAsJsonObject();
				String on = t.get("accOnTime").getAsString();
				if (t.get("deviceId").getAsString().equals(car.get("dId").getAsString()) && on.compareTo(from) >= 0 && on.compareTo(to) <= 0) {
					it.remove();
					n++;
				}
			}
			return obj("body", obj("result", n == 0 ? "该时间段内没有轨迹记录" : "已删除" + n + "条轨迹记录"));
		});
		// driving behaviour of a day (rq yyyy-MM-dd) or a month (rq yyyy-MM): three groups of figures
		s.route("/appDayData.do", req -> behaviour(s, req));
		s.route("/appMonthData.do", req -> behaviour(s, req));
		// one report per trip of a day
		s.route("/appCurrentData.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null) {
				return obj("body", obj("result", "车辆不存在"));
			}
			JsonArray out = new JsonArray();
			double price = s.data().get("tripOilPrice").getAsDouble();
			for (JsonElement e : trips(s, car.get("dId").getAsString(), req.get("rq", "-"))) {
				JsonObject t = e.getAsJsonObject();
				double km = t.get("mileage").getAsDouble(), oil = t.get("oil").getAsDouble();
				long min = minutes(t);
				double max = 0;
				for (JsonElement p : s.find("trips", "id", t.get("id").getAsString()).getAsJsonArray("points")) {
					max = Math.max(max, Double.parseDouble(p.getAsJsonObject().get("speed").getAsString()));
				}
				out.add(obj("startTime", t.get("accOnTime").getAsString(), "endTime", t.get("accOffTime").getAsString(),
						"feetime", String.valueOf(min), "idleTime", t.get("idleTime").getAsString(),
						"avgOil", fmt(oil / km * 100), "avgSpeed", fmt(min == 0 ? 0 : km / min * 60), "maxSpeed", fmt(max),
						"driverMile", fmt(km), "oil", fmt(oil), "oilFee", fmt(oil * price)));
			}
			return obj("body", obj("results", out));
		});
		// a maintenance item's data report (the items and the car's mileage are diagnostics.json's data)
		s.route("/appMaintDataReport.do", req -> {
			JsonObject item = null;
			for (JsonElement e : s.filter("maintainItems", "carId", req.get("carId", ""))) {
				if (e.getAsJsonObject().get("mId").getAsString().equals(req.get("mId", ""))) {
					item = e.getAsJsonObject();
				}
			}
			JsonObject mileage = s.find("maintainMileage", "carId", req.get("carId", ""));
			if (item == null || mileage == null) {
				return obj("body", obj("result", "保养项目不存在"));
			}
			return obj("body", obj("mileage", mileage.get("mileage").getAsString(), "lastvalue", item.get("lastValue").getAsString(),
					"distvalue", item.get("mValue").getAsString(), "mile", item.get("dvalue").getAsString(),
					"setvalue", item.get("setValue").getAsString(), "lastday", item.has("lastDay") ? item.get("lastDay").getAsString() : "0"));
		});
		// a care item's report: days of each weather (flag 1) or air quality (flag 0)
		s.route("/appMaintAierReport.do", req -> {
			for (JsonElement e : s.filter("maintCareReports", "carId", req.get("carId", ""))) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("mId").getAsString().equals(req.get("mId", ""))) {
					return obj("body", obj("flag", r.get("flag").getAsInt(), "result", r.get("result")));
				}
			}
			return obj("body", obj("flag", 1, "result", new JsonArray()));
		});
	}

	private static JsonObject behaviour(BackendServer s, BackendServer.Request req) {
		JsonObject car = s.find("cars", "id", req.get("carId", ""));
		if (car == null) {
			return obj("result", "车辆不存在");
		}
		JsonArray list = trips(s, car.get("dId").getAsString(), req.get("rq", "-"));
		if (list.size() == 0) {
			return obj("results", new JsonArray());
		}
		double km = sumD(list, "mileage"), oil = sumD(list, "oil");
		long min = 0, longDrives = 0;
		for (JsonElement e : list) {
			long m = minutes(e.getAsJsonObject());
			min += m;
			longDrives += m >= 240 ? 1 : 0;
		}
		JsonArray out = new JsonArray();
		out.add(group("行程统计", "行驶里程", fmt(km) + "km", "平均油耗", fmt(oil / km * 100) + "L/100km", "耗油量", fmt(oil) + "L"));
		out.add(group("行驶统计", "启动次数", list.size() + "次", "行驶平均速度", fmt(min == 0 ? 0 : km / min * 60) + "km/h",
				"在途时长", min + "min", "怠速时长", sum(list, "idleTime") + "min"));
		out.add(group("驾驶行为", "急刹车", sum(list, "slowdownNum") + "次", "急加速", sum(list, "accelerateNum") + "次",
				"急转弯", sum(list, "turnNum") + "次", "连续驾驶", longDrives + "次"));
		return obj("results", out);
	}

	private static JsonObject group(String name, String... nameValues) {
		JsonArray values = new JsonArray();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			values.add(obj("name", nameValues[i], "value", nameValues[i + 1]));
		}
		return obj("name", name, "values", values);
	}

	/** The car's device id, or "" for an unknown car. */
	private static String device(BackendServer s, String carId) {
		JsonObject car = s.find("cars", "id", carId);
		return car == null ? "" : car.get("dId").getAsString();
	}

	/** Copies (without points) of the device's trips whose start time begins with the day or month asked. */
	private static JsonArray trips(BackendServer s, String deviceId, String prefix) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.filter("trips", "deviceId", deviceId)) {
			JsonObject t = e.getAsJsonObject();
			if (!prefix.isEmpty() && t.get("accOnTime").getAsString().startsWith(prefix)) {
				JsonObject copy = t.deepCopy();
				copy.remove("points");
				out.add(copy);
			}
		}
		return out;
	}

	/** One totals row, or none for no trips. */
	private static JsonArray totals(JsonArray list) {
		JsonArray out = new JsonArray();
		if (list.size() > 0) {
			long min = 0;
			for (JsonElement e : list) {
				min += minutes(e.getAsJsonObject());
			}
			out.add(obj("mileage", fmt(sumD(list, "mileage")), "mitue", String.valueOf(min), "oil", fmt(sumD(list, "oil")),
					"travelNum", String.valueOf(list.size())));
		}
		return out;
	}

	private static long minutes(JsonObject t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return (f.parse(t.get("accOffTime").getAsString()).getTime() - f.parse(t.get("accOnTime").getAsString()).getTime()) / 60000;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static int sum(JsonArray list, String field) {
		int n = 0;
		for (JsonElement e : list) {
			n += e.getAsJsonObject().get(field).getAsInt();
		}
		return n;
	}

	private static double sumD(JsonArray list, String field) {
		double n = 0;
		for (JsonElement e : list) {
			n += e.getAsJsonObject().get(field).getAsDouble();
		}
		return n;
	}

	/** One decimal, without a trailing ".0". */
	private static String fmt(double d) {
		String v = String.format("%.1f", d);
		return v.endsWith(".0") ? v.substring(0, v.length() - 2) : v;
	}
}
