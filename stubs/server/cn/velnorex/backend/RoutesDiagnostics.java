/* Backend stand-in: the endpoints of diagnostics, fault codes, alarms, maintenance and document reminders (see BackendServer). */
package cn.velnorex.backend;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesDiagnostics {

	static void register(BackendServer s) {
		// quick car check: the device's current OBD readings
		s.route("/carapp/travel/getCarCurrentStatus.json", req -> {
			JsonObject st = s.find("diagStatus", "deviceId", req.get("deviceId", ""));
			return st == null ? obj("status", "fail", "message", "设备不存在") : obj("status", "success", "obj", st);
		});
		// the device's battery voltage readings of the asked month (queryDate = yyyy-MM)
		s.route("/carapp/obdHistory/getMonthObdBvHistory", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.filter("diagBvHistory", "deviceId", req.get("deviceId", ""))) {
				JsonObject h = e.getAsJsonObject();
				if (h.get("time").getAsString().startsWith(req.get("queryDate", "") + "-")) {
					out.add(obj("time", h.get("time"), "odbBV", h.get("odbBV")));
				}
			}
			return obj("status", "success", "message", "", "obj", out);
		});
		// the car's stored fault codes
		s.route("/loadAppCarObdDtcData.do", req -> obj("total", s.filter("diagDtcCodes", "carId", req.get("car_id", "")).size(),
				"rows", s.filter("diagDtcCodes", "carId", req.get("car_id", ""))));
		s.route("/carapp/travel/queryCarDtcDetail.json", req -> {
			JsonObject d = s.find("diagDtcDetails", "dtcCode", req.get("dtcCode", ""));
			JsonArray out = new JsonArray();
			if (d != null) {
				out.add(d);
			}
			return obj("status", "success", "obj", out);
		});
		// a command to the device: YL-DTC-CLEAN clears its fault codes; other commands go to the earlier route
		BackendServer.Route command = s.routeOf("/carapp/command/sendCommonCommand.json");
		s.route("/carapp/command/sendCommonCommand.json", req -> {
			if (!"YL-DTC-CLEAN".equals(req.get("commandCode"))) {
				return command != null ? command.handle(req) : obj("status", "success", "message", "指令已发送");
			}
			if (!clearCodes(s, req.get("deviceId", ""))) {
				return obj("status", "fail", "message", "设备不存在");
			}
			return obj("status", "success", "message", "清除故障码成功");
		});
		// "ca": clear the device's alarms and fault codes
		s.route("/appOtherSet.do", req -> {
			JsonArray out = new JsonArray();
			boolean ok = "ca".equals(req.get("commandtype")) && clearCodes(s, req.get("deviceNo", ""));
			out.add(obj("reply", ok ? "清除指令已发送" : "设备不存在"));
			return out;
		});
		// the device's latest OBD data stream
		s.route("/appQObd.do", req -> {
			JsonObject o = s.find("diagObd", "deviceNo", req.get("deviceNo", ""));
			return o == null ? obj("body", obj("result", "暂无车况数据")) : obj("body", o);
		});
		// key scan: driving and car items; the fault-code count is the car's stored codes
		s.route("/appKeyScan.do", req -> {
			JsonObject k = s.find("diagKeyScan", "carId", req.get("carId", ""));
			if (k == null) {
				return obj("body", obj("result", "暂无检测数据"));
			}
			JsonObject body = k.deepCopy();
			body.remove("carId");
			for (JsonElement e : body.getAsJsonArray("driver")) {
				if ("故障码数量".equals(e.getAsJsonObject().get("name").getAsString())) {
					e.getAsJsonObject().addProperty("value", String.valueOf(s.filter("diagDtcCodes", "carId", req.get("carId", "")).size()));
				}
			}
			return obj("body", body);
		});
		// the car's info (RoutesCars serves it from the cars and car models) with the engine displacement added
		BackendServer.Route carInfo = s.routeOf("/appLoadCarInfo.do");
		s.route("/appLoadCarInfo.do", req -> {
			JsonObject out = carInfo == null ? obj("body", obj("result", "暂无车辆信息")) : (JsonObject) carInfo.handle(req);
			JsonObject spec = s.find("diagCarSpecs", "carId", req.get("carId", ""));
			if (out.getAsJsonObject("body").has("results")) {
				for (JsonElement e : out.getAsJsonObject("body").getAsJsonArray("results")) {
					e.getAsJsonObject().addProperty("displacement", spec == null ? "" : spec.get("displacement").getAsString());
				}
			}
			return out;
		});

		// message centre: the member's notices of the asked types, 10 a page
		s.route("/shopapp/member/queryHistory", req -> {
			List<String> types = Arrays.asList(req.get("cType", "").split(","));
			JsonArray all = new JsonArray();
			for (JsonElement e : s.filter("msgHistory", "mId", req.get("mId", ""))) {
				if (types.contains(e.getAsJsonObject().get("cType").getAsString())) {
					all.add(e);
				}
			}
			int page = Math.max(1, Integer.parseInt(req.get("page", "1")));
			JsonArray rows = new JsonArray();
			for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
				rows.add(all.get(i));
			}
			return obj("status", "success", "obj", obj("page", page, "total", all.size(), "rows", rows));
		});
		s.route("/shopapp/member/deleteMessageHistory", req -> remove(s, "msgHistory", "id", req.get("id", ""))
				? obj("status", "success") : obj("status", "fail", "message", "信息不存在"));

		// alarms and reminders of a type: insurance messages of the member, the others of the car
		s.route("/appBaoxianMsgSend.do", req -> warnList(s, "userId", req.get("userId", ""), req.get("warnType", ""), null));
		s.route("/appCarWarn.do", req -> warnList(s, "carId", req.get("carId", ""), req.get("warnType", ""), req.get("warnTime")));
		s.route("/appDeleteMsg.do", req -> remove(s, "carWarnMsgs", "msgId", req.get("msgId", "")) || remove(s, "maintainWarnMsgs", "msgId", req.get("msgId", ""))
				? obj("header", obj("code", "0"), "body", obj()) : obj("header", obj("code", "1"), "body", obj("result", "信息不存在")));
		s.route("/appDeleteAllMsg.do", req -> {
			for (JsonElement e : s.filter("carWarnMsgs", "userId", req.get("userId", ""))) {
				s.list("carWarnMsgs").remove(e);
			}
			return obj("header", obj("code", "0"), "body", obj());
		});
		// maintenance (JZ) and beauty-care (MR) reminders of the car
		s.route("/appMaintenJZWarnList.do", req -> maintainWarns(s, req.get("carId", ""), "JZ"));
		s.route("/appMaintenMRWarnList.do", req -> maintainWarns(s, req.get("carId", ""), "MR"));

		// smart maintenance: mileage, items, setting and resetting an item, oil type
		s.route("/appQCurentMile.do", req -> {
			JsonArray out = new JsonArray();
			JsonObject m = s.find("maintainMileage", "carId", req.get("carId", ""));
			if (m != null) {
				out.add(obj("mileage", m.get("mileage"), "obdmileage", m.get("obdmileage")));
			}
			return obj("body", obj("results", out));
		});
		s.route("/appLoadMaint.do", req -> maintainItems(s, req.get("carId", ""), "maint"));
		s.route("/appLoadMaintTrip.do", req -> maintainItems(s, req.get("carId", ""), "trip"));
		ifAbsent(s, "/appSetMaint.do", req -> {
			JsonObject item = maintainItem(s, req.get("carId", ""), req.get("mId", ""));
			if (item == null) {
				return obj("body", obj("result", "保养项目不存在"));
			}
			item.addProperty("setValue", req.get("param", ""));
			return obj("body", obj("result", "设置成功"));
		});
		ifAbsent(s, "/appChangeMaint.do", req -> {
			JsonObject item = maintainItem(s, req.get("carId", ""), req.get("mId", ""));
			if (item == null) {
				return obj("body", obj("result", "保养项目不存在"));
			}
			item.addProperty("mValue", "0");
			item.addProperty("dvalue", "0");
			item.addProperty("lastValue", req.get("mileage", "0"));
			return obj("body", obj("result", "更换成功"));
		});
		ifAbsent(s, "/appOilType.do", req -> {
			JsonObject o = s.find("maintainOilType", "carId", req.get("carId", ""));
			return obj("body", o == null ? obj("result", "车辆不存在") : obj("oilType", o.get("oilType")));
		});
		ifAbsent(s, "/appSetOilType.do", req -> {
			JsonObject o = s.find("maintainOilType", "carId", req.get("carId", ""));
			if (o == null) {
				return obj("body", obj("result", "车辆不存在"));
			}
			o.addProperty("oilType", Integer.parseInt(req.get("oilType", "1")));
			return obj("body", obj("result", "设置成功"));
		});

		// documents: compulsory and commercial insurance of the car
		s.route("/appLoadInsuranceInfo.do", req -> {
			JsonObject i = s.find("docInsurances", "carId", req.get("carId", ""));
			JsonObject body = i == null ? obj() : i.deepCopy();
			body.remove("carId");
			return obj("body", body);
		});
		s.route("/appUpdateJqxInfo.do", req -> saveDoc(s, "docInsurances", "carId", req, "jqxNo", "jqxCompany", "jqxOverdue", "jqxMoney"));
		s.route("/appUpdateInsuranceInfo.do", req -> saveDoc(s, "docInsurances", "carId", req, "insuranceNo", "insuranceCompany", "insuranceOverdue", "insuranceMoney"));
		// annual inspection: saved as licenseTime/licenseMoney, loaded as time/money
		s.route("/appLoadLicenseInfo.do", req -> {
			JsonObject i = s.find("docInspections", "carId", req.get("carId", ""));
			JsonObject body = i == null ? obj() : i.deepCopy();
			body.remove("carId");
			return obj("body", body);
		});
		s.route("/appUpdateLicenseInfo.do", req -> {
			req.params.put("time", req.get("licenseTime", ""));
			req.params.put("money", req.get("licenseMoney", ""));
			return saveDoc(s, "docInspections", "carId", req, "time", "nextTime", "money");
		});
		// driver licence of the customer
		s.route("/appLoadDrivingInfo.do", req -> {
			JsonObject l = s.find("docLicences", "custId", req.get("custId", ""));
			JsonObject body = l == null ? obj() : l.deepCopy();
			body.remove("custId");
			return obj("body", body);
		});
		s.route("/appUpdateDrivingInfo.do", req -> saveDoc(s, "docLicences", "custId", req, "drivingNo", "drivingOverdue"));
	}

	/** Registers the route unless an earlier Routes class serves the path already. */
	private static void ifAbsent(BackendServer s, String path, BackendServer.Route route) {
		if (s.routeOf(path) == null) {
			s.route(path, route);
		}
	}

	/** Clears the fault codes of the device and of its car; false for an unknown device. */
	private static boolean clearCodes(BackendServer s, String deviceId) {
		JsonObject st = s.find("diagStatus", "deviceId", deviceId);
		JsonObject car = s.find("cars", "dId", deviceId);
		if (st == null || deviceId.isEmpty()) {
			return false;
		}
		st.addProperty("dtcCount", 0);
		st.addProperty("obdDtc", "");
		if (car != null) {
			for (JsonElement e : s.filter("diagDtcCodes", "carId", car.get("id").getAsString())) {
				s.list("diagDtcCodes").remove(e);
			}
		}
		return true;
	}

	private static boolean remove(BackendServer s, String list, String field, String value) {
		JsonObject o = s.find(list, field, value);
		return o != null && s.list(list).remove(o);
	}

	/** Messages of the owner and type (up to the day asked, when one is), newest first as stored. */
	private static JsonObject warnList(BackendServer s, String field, String value, String warnType, String day) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.filter("carWarnMsgs", field, value)) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("warnType").getAsString().equals(warnType) && (day == null || m.get("time").getAsString().compareTo(day + " 23:59:59") <= 0)) {
				out.add(m);
			}
		}
		return obj("body", out.size() == 0 ? obj("result", "暂无提醒信息") : obj("results", out));
	}

	private static JsonObject maintainWarns(BackendServer s, String carId, String kind) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.filter("maintainWarnMsgs", "carId", carId)) {
			if (kind.equals(e.getAsJsonObject().get("kind").getAsString())) {
				out.add(e);
			}
		}
		return obj("body", out.size() == 0 ? obj("result", "暂无提醒信息") : obj("results", out));
	}

	private static JsonObject maintainItems(BackendServer s, String carId, String kind) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.filter("maintainItems", "carId", carId)) {
			if (kind.equals(e.getAsJsonObject().get("kind").getAsString())) {
				out.add(e);
			}
		}
		return obj("body", obj("results", out));
	}

	private static JsonObject maintainItem(BackendServer s, String carId, String mId) {
		for (JsonElement e : s.filter("maintainItems", "carId", carId)) {
			if (e.getAsJsonObject().get("mId").getAsString().equals(mId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Saves the named fields into the owner's record (made when missing). */
	private static JsonObject saveDoc(BackendServer s, String list, String key, BackendServer.Request req, String... fields) {
		String owner = req.get(key, "");
		if (owner.isEmpty()) {
			return obj("body", "保存失败：缺少" + key);
		}
		JsonObject d = s.find(list, key, owner);
		if (d == null) {
			d = obj(key, owner);
			s.list(list).add(d);
		}
		for (String f : fields) {
			d.addProperty(f, req.get(f, ""));
		}
		return obj("body", "保存成功");
	}
}
