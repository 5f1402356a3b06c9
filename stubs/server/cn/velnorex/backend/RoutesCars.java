/* Backend stand-in: the endpoints of cars, the OBD box, fence, alarms and the exclusive store (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesCars {

	static JsonObject fail(String msg) {
		return obj("status", "fail", "message", msg);
	}

	static JsonObject ok(Object o) {
		return o == null ? obj("status", "success", "message", "操作成功") : obj("status", "success", "message", "操作成功", "obj", o);
	}

	static JsonObject body(Object... kv) {
		return obj("body", obj(kv));
	}

	static String str(JsonObject o, String f) {
		return o == null || !o.has(f) || o.get(f).isJsonNull() ? "" : o.get(f).getAsString();
	}

	/** Fills a car's brand (cp), series (cx) and model (cxg) from a model id, as ActivityCarInfoEdit reads them. */
	static boolean setModel(BackendServer s, JsonObject car, String modelId) {
		JsonObject model = s.find("carModels", "id", modelId);
		JsonObject series = model == null ? null : s.find("carModels", "id", str(model, "parentId"));
		JsonObject brand = series == null ? null : s.find("carModels", "id", str(series, "parentId"));
		if (brand == null) {
			return false;
		}
		car.addProperty("cpId", str(brand, "id"));
		car.addProperty("cpName", str(brand, "text"));
		car.addProperty("logoPath", str(brand, "logoPath"));
		car.addProperty("cxId", str(series, "id"));
		car.addProperty("cxName", str(series, "text"));
		car.addProperty("cxgId", modelId);
		car.addProperty("cxgName", str(model, "text"));
		car.add("carModel", obj("id", modelId, "categoryId", "V-OBD"));
		return true;
	}

	static void setDevice(JsonObject car, String deviceNo) {
		car.addProperty("dId", deviceNo);
		car.add("device", obj("id", deviceNo, "categoryId", "V-OBD"));
	}

	/** Another car already holding this device, or null. */
	static JsonObject deviceOwner(BackendServer s, String deviceNo, String carId) {
		for (JsonElement e : s.list("cars")) {
			JsonObject c = e.getAsJsonObject();
			if (deviceNo.equals(str(c, "dId")) && !str(c, "id").equals(carId)) {
				return c;
			}
		}
		return null;
	}

	static JsonObject warn(BackendServer s, String carId, String code) {
		for (JsonElement e : s.list("carWarnSettings")) {
			JsonObject w = e.getAsJsonObject();
			if (carId.equals(str(w, "carId")) && code.equals(str(w, "warnCode"))) {
				return w;
			}
		}
		return null;
	}

	/** The store member id (memberId pref) of a signed-in user: "axwy" + the user's account. */
	static String storeMemberId(BackendServer s, String userId) {
		JsonObject m = s.find("members", "id", userId);
		JsonObject sm = m == null ? null : s.find("storeMembers", "account", "axwy" + str(m, "account"));
		return sm == null ? "" : str(sm, "id");
	}

	static void register(BackendServer s) {
		// add a car: the plate and the device must be free
		s.route("/carapp/carInf/addCar", req -> {
			String plate = req.get("carNumber", "");
			String dId = req.get("dId", "");
			if (plate.isEmpty() || s.find("members", "id", req.get("mId", "")) == null) {
				return fail("参数错误");
			}
			if (s.find("cars", "carNumber", plate) != null) {
				return fail("车牌号已存在");
			}
			if (!dId.isEmpty() && deviceOwner(s, dId, "") != null) {
				return fail("该设备已被其他车辆绑定");
			}
			JsonObject car = obj("id", s.nextId(), "mId", req.get("mId"), "carNumber", plate);
			setDevice(car, dId);
			if (!setModel(s, car, req.get("carModel.id", ""))) {
				return fail("车型不存在");
			}
			s.list("cars").add(car);
			return ok(car);
		});
		// edit a car: the app sends no car id, so the member's car with that plate
		s.route("/carapp/carInf/updCar", req -> {
			JsonObject car = null;
			for (JsonElement e : s.filter("cars", "mId", req.get("mId", ""))) {
				if (str(e.getAsJsonObject(), "carNumber").equals(req.get("carNumber"))) {
					car = e.getAsJsonObject();
				}
			}
			if (car == null) {
				return fail("车辆不存在");
			}
			JsonObject copy = car.deepCopy();
			if (!setModel(s, copy, req.get("carModel.id", ""))) {
				return fail("车型不存在");
			}
			for (String k : copy.keySet()) {
				car.add(k, copy.get(k));
			}
			return ok(car);
		});
		s.route("/carapp/carInf/delCar", req -> {
			for (JsonElement e : s.filter("cars", "mId", req.get("memberId", ""))) {
				if (str(e.getAsJsonObject(), "carNumber").equals(req.get("carNumber"))) {
					s.list("cars").remove(e);
					return ok(null);
				}
			}
			return fail("车辆不存在");
		});
		// brands, series and models: "type" 1/3/4 + id (answer A), or "_type" 1/2/3 + parent_id (bare array)
		s.route("/carapp/carModel/queryCarModel", req -> {
			boolean bare = req.get("_type") != null;
			String type = bare ? req.get("_type") : ("1".equals(req.get("type")) ? "1" : "3".equals(req.get("type")) ? "2" : "4".equals(req.get("type")) ? "3" : "");
			String parent = "1".equals(type) ? "0" : req.get(bare ? "parent_id" : "id", "");
			JsonArray out = new JsonArray();
			for (JsonElement e : s.filter("carModels", "type", type)) {
				JsonObject m = e.getAsJsonObject();
				if (parent.equals(str(m, "parentId"))) {
					out.add(obj("id", str(m, "id"), "text", str(m, "text")));
				}
			}
			if (bare) {
				return out;
			}
			return type.isEmpty() ? fail("类型错误") : ok(out);
		});
		s.route("/loadChePaiCodeList.do", req -> s.list("chePaiCodes"));
		s.route("/appLoadCarInfo.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null) {
				return body("result", "暂无车辆信息");
			}
			String modelId = car.has("carModel") ? str(car.getAsJsonObject("carModel"), "id") : "";
			JsonObject model = s.find("carModels", "id", modelId);
			JsonObject series = model == null ? null : s.find("carModels", "id", str(model, "parentId"));
			JsonArray results = new JsonArray();
			results.add(obj("brandId", str(car, "cpId"), "seriesId", series == null ? "" : str(series, "id"), "modelId", modelId,
					"deviceNo", str(car, "dId"), "simNo", str(car, "simNo"), "chepai", str(car, "carNumber")));
			return body("results", results);
		});
		s.route("/appEditCarInfo.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null) {
				return body("result", "车辆不存在，保存失败");
			}
			JsonObject copy = car.deepCopy();
			if (!setModel(s, copy, req.get("modelId", ""))) {
				return body("result", "车型不存在，保存失败");
			}
			copy.addProperty("carNumber", req.get("chepai", str(car, "carNumber")));
			setDevice(copy, req.get("deviceNo", str(car, "dId")));
			if (req.get("simNo") != null) {
				copy.addProperty("simNo", req.get("simNo"));
			}
			for (String k : copy.keySet()) {
				car.add(k, copy.get(k));
			}
			return body("result", "保存成功");
		});
		s.route("/appBindObd.do", req -> {
			String dev = req.get("deviceno", "");
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			String error = dev.isEmpty() ? "设备号不能为空" : s.find("carDevices", "deviceId", dev) == null ? "设备号不存在"
					: car == null ? "车辆不存在" : deviceOwner(s, dev, str(car, "id")) != null ? "该设备已被其他车辆绑定" : null;
			if (error != null) {
				return obj("header", obj("code", "1"), "body", error);
			}
			setDevice(car, dev);
			return obj("header", obj("code", "0"), "body", "设备绑定成功");
		});
		s.route("/appUnBindObdCar.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null || !req.get("deviceId", "").equals(str(car, "dId"))) {
				return body("note", "解绑失败", "result", "0");
			}
			setDevice(car, "");
			return body("note", "解绑成功", "result", "1");
		});
		// activation: a check code not used before, a phone not yet an account; the account's password is 888888
		s.route("/appIsValdate.do", req -> {
			JsonObject code = s.find("carActivationCodes", "code", req.get("engineNo", ""));
			String phone = req.get("phone", "");
			if (code == null) {
				return body("result", "校验码错误");
			}
			if (code.get("used").getAsBoolean()) {
				return body("result", "该校验码已使用");
			}
			if (s.find("members", "account", phone) != null) {
				return body("result", "该手机号已注册");
			}
			code.addProperty("used", true);
			s.list("members").add(obj("id", s.nextId(), "account", phone, "password", "888888", "phone", phone,
					"nickName", req.get("custName", ""), "gender", req.get("gender", ""), "birthday", req.get("birthday", ""),
					"chePai", req.get("chePai", ""), "deviceNo", str(code, "deviceNo")));
			return body("result", "0");
		});
		s.route("/carapp/travel/getCarCurrentStatus", req -> {
			JsonObject st = s.find("carStatus", "deviceId", req.get("deviceId", ""));
			return st == null ? fail("设备不存在") : ok(st);
		});
		s.route("/carapp/activity/setMileage", req -> {
			JsonObject st = s.find("carStatus", "deviceId", req.get("deviceId", ""));
			if (st == null) {
				return fail("设备不存在");
			}
			st.addProperty("mileage", req.get("mile", "0"));
			return ok(null);
		});
		// commands sent to the box: zddj (vibration sensitivity), arm, disarm
		s.route("/appSendCommand.do", req -> {
			String dev = req.get("deviceNo", "");
			String type = req.get("commandtype", "");
			JsonArray out = new JsonArray();
			if (s.find("carDevices", "deviceId", dev) == null) {
				out.add(obj("reply", "设备不存在，设置失败"));
				return out;
			}
			s.list("carCommands").add(obj("deviceNo", dev, "commandtype", type, "parameter", req.get("parameter", ""), "userId", req.get("userId", "")));
			if ("zddj".equals(type)) {
				JsonObject z = s.find("carParkSensitivity", "deviceNo", dev);
				if (z == null) {
					z = obj("deviceNo", dev);
					s.list("carParkSensitivity").add(z);
				}
				z.addProperty("result", Integer.parseInt(req.get("parameter", "5")));
			}
			out.add(obj("reply", "arm".equals(type) ? "设防成功" : "disarm".equals(type) ? "撤防成功" : "设置成功"));
			return out;
		});
		s.route("/getZddjStatus.do", req -> {
			JsonObject z = s.find("carParkSensitivity", "deviceNo", req.get("deviceNo", ""));
			return z == null ? body("result", 5) : body("result", z.get("result"));
		});
		s.route("/appLoadSetWarnMsg.do", req -> {
			String carId = req.get("carId", "");
			if (s.find("cars", "id", carId) == null) {
				return body("result", "车辆不存在");
			}
			return body("results", s.filter("carWarnSettings", "carId", carId));
		});
		s.route("/appSetWarnTxMsg.do", req -> {
			String carId = req.get("carId", "");
			String code = req.get("warnCode", "");
			if (s.find("cars", "id", carId) == null || code.isEmpty()) {
				return body("result", "设置失败");
			}
			JsonObject w = warn(s, carId, code);
			if (w == null) {
				w = obj("carId", carId, "warnCode", code, "warnName", "");
				s.list("carWarnSettings").add(w);
			}
			w.addProperty("warnStatus", req.get("warnStatus", "0"));
			return body("result", "设置成功");
		});
		// the fence of a device: one at most
		s.route("/carapp/electronpen/appShowElectronPen", req -> {
			JsonObject f = s.find("carFences", "deviceId", req.get("deviceId", ""));
			return f == null ? obj("status", "success", "obj", "") : ok(f);
		});
		s.route("/carapp/electronpen/appDelElectronPen", req -> {
			JsonObject f = s.find("carFences", "deviceId", req.get("deviceId", ""));
			if (f == null) {
				return fail("围栏不存在");
			}
			s.list("carFences").remove(f);
			return ok(null);
		});
		s.route("/carapp/electronpen/appAddElectronPen", req -> {
			String dev = req.get("deviceId", "");
			if (s.find("carDevices", "deviceId", dev) == null) {
				return fail("设备不存在");
			}
			JsonObject f = s.find("carFences", "deviceId", dev);
			if (f == null) {
				f = obj("deviceId", dev);
				s.list("carFences").add(f);
			}
			f.addProperty("name", req.get("name", ""));
			f.addProperty("lat", Double.parseDouble(req.get("lat", "0")));
			f.addProperty("lon", Double.parseDouble(req.get("lon", "0")));
			f.addProperty("radius", Integer.parseInt(req.get("radius", "0")));
			f.addProperty("range_out", Integer.parseInt(req.get("rangeOut", "0")));
			f.addProperty("range_in", Integer.parseInt(req.get("rangeIn", "0")));
			f.addProperty("authorId", req.get("authorId", ""));
			return ok(null);
		});
		s.route("/carh5/carShareLocation/shareLocationSet.json", req -> {
			String dev = req.get("deviceId", "");
			if (s.find("carDevices", "deviceId", dev) == null) {
				return fail("设备不存在");
			}
			JsonObject share = obj("id", s.nextId(), "deviceId", dev, "time", req.get("time", ""));
			s.list("carLocationShares").add(share);
			return ok(share);
		});
		// people who asked for the collision assist service
		s.route("/appOpenAssistCount.do", req -> {
			JsonArray users = s.list("carAssistOpens");
			JsonPrimitive user = new JsonPrimitive(req.get("userId", ""));
			if (!users.contains(user)) {
				users.add(user);
			}
			return body("total", String.valueOf(users.size()));
		});
		// binding the exclusive store: the store's account (its QR code's usrP and usr) becomes the member's store (see RoutesStore getOrgName)
		s.route("/appBindBusi.do", req -> {
			JsonObject account = s.find("carStoreAccounts", "mobile", req.get("mobile", ""));
			String memberId = storeMemberId(s, req.get("userId", ""));
			if (account == null || !str(account, "province").equals(req.get("province")) || memberId.isEmpty()) {
				return fail("门店不存在，绑定失败");
			}
			if (!s.data().has("storeOrgOfMember")) {
				s.data().add("storeOrgOfMember", new JsonObject());
			}
			s.data().getAsJsonObject("storeOrgOfMember").addProperty(memberId, str(account, "storeId"));
			return obj("status", "success", "message", "绑定成功");
		});
	}
}
