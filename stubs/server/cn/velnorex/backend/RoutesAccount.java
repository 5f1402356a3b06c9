/* Backend stand-in: the endpoints of the start, account and settings (see BackendServer). */
package cn.velnorex.backend;

import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesAccount {

	private static final Random RANDOM = new Random();

	static void register(BackendServer s) {
		// sign-in: the account and its plain password
		s.route("/sysapp/applogin/member.json", req -> {
			JsonObject m = s.find("members", "account", req.get("account", ""));
			if (m == null || !m.get("password").getAsString().equals(req.get("password"))) {
				return obj("status", "fail", "message", "账号或密码错误");
			}
			return obj("status", "success", "obj", m);
		});
		// the member's cars, also the home screen's session check
		s.route("/carapp/carInf/queryCarInf", req -> obj("status", "success", "obj", s.filter("cars", "mId", req.get("mId", ""))));
		s.route("/sysapp/member/queryMemberData.json", req -> {
			JsonObject m = s.find("members", "id", req.get("id", ""));
			return m == null ? obj("status", "fail", "message", "用户不存在") : obj("status", "success", "obj", m);
		});
		// the newest app version: the same as the installed one (versionCode 1), so no update
		s.route("/oem/yunliu/appversions.json", req -> obj("versionCode", s.data().get("appVersionCode")));
		s.route("/oem/app/appversions.json", req -> obj("versionCode", s.data().get("appVersionCode")));
		// the home screen's ad banner
		s.route("/shopapp/adPosition/getAdPosition.json", req -> obj("status", "success", "obj", s.list("ads")));
		// the store's member for "axwy"+account: its id is the memberId the shop screens send
		s.route("/shopapp/login/getMember", req -> {
			JsonObject m = s.find("storeMembers", "account", req.get("account", ""));
			return m == null ? obj("status", "fail", "message", "会员不存在") : obj("status", "success", "obj", m);
		});

		// forgot password: "success" means the account is NOT registered
		s.route("/sysapp/appRegister/checkAccount.json", req -> s.find("members", "account", req.get("account", "")) == null
				? obj("status", "success") : obj("status", "fail", "message", "该账号已注册"));
		// the SMS code (kept here, as the SMS would carry it) comes back in "result"
		s.route("/sysapp/appRegister/forgetPwd.json", req -> {
			String phone = req.get("phone", "");
			if (s.find("members", "account", phone) == null) {
				return obj("status", "fail", "result", "该帐号尚未注册");
			}
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			JsonObject sms = s.find("accountSmsCodes", "phone", phone);
			if (sms == null) {
				sms = obj("phone", phone);
				s.list("accountSmsCodes").add(sms);
			}
			sms.addProperty("code", code);
			return obj("status", "success", "result", code);
		});
		// a new password for the account (forgot password and change password)
		s.route("/sysapp/appRegister/updatePwd.json", req -> {
			JsonObject m = s.find("members", "account", req.get("account", ""));
			String pwd = req.get("password", "");
			if (m == null || pwd.length() < 6) {
				return obj("status", "fail", "message", m == null ? "账号不存在" : "密码长度为6-20位");
			}
			m.addProperty("password", pwd);
			return obj("status", "success");
		});
		// the phone bound to the account ("phoneFlag"): 0 none yet; isPhone 1 when it is this phone
		s.route("/appIsBandPhone.do", req -> {
			JsonObject m = s.find("members", "id", req.get("userId", ""));
			if (m == null) {
				return obj("body", obj("result", "用户不存在"));
			}
			String flag = str(m, "phoneFlag");
			return obj("body", obj("isBindPhone", flag.isEmpty() ? "0" : "1", "isPhone", flag.equals(req.get("phoneFlag", "")) ? "1" : "0"));
		});
		s.route("/appBindPhone.do", req -> {
			JsonObject m = s.find("members", "custId", req.get("custId", ""));
			if (m == null || req.get("phoneFlag", "").isEmpty()) {
				return obj("body", obj("result", "绑定失败"));
			}
			m.addProperty("phoneFlag", req.get("phoneFlag"));
			return obj("body", obj("result", "绑定成功"));
		});
		// the agent's QR code, hotline and download link
		s.route("/appOEMDetail.do", req -> {
			JsonObject o = s.find("accountOems", "agentId", req.get("agentId", ""));
			JsonArray rows = new JsonArray();
			if (o != null) {
				rows.add(o);
			}
			return obj("total", String.valueOf(rows.size()), "rows", rows);
		});
		s.route("/appFeedBack.do", req -> {
			if (req.get("message", "").isEmpty()) {
				return obj("body", obj("result", "反馈内容不能为空"));
			}
			s.list("accountFeedbacks").add(obj("userId", req.get("userId", ""), "message", req.get("message"), "phone_email", req.get("phone_email", "")));
			return obj("body", obj("result", "提交成功，感谢您的反馈"));
		});

		// privacy of a car: closeGPS 1 = GPS closed, privacySet 1 = virtual position on (as statusId sends it)
		s.route("/appGetPersonPrivacyDetail.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			return car == null ? obj("body", obj("result", "车辆不存在"))
					: obj("body", obj("privacySet", num(car, "privacySet"), "closeGPS", num(car, "closeGPS")));
		});
		s.route("/appColseGPS.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null) {
				return obj("body", obj("result", "设置失败，车辆不存在"));
			}
			car.addProperty("closeGPS", "1".equals(req.get("statusId")) ? 1 : 0);
			return obj("body", obj("result", "设置成功"));
		});
		s.route("/appVirtualGPS.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			boolean on = "1".equals(req.get("statusId"));
			if (car == null || on && (req.get("lon") == null || req.get("lat") == null)) {
				return obj("body", obj("result", car == null ? "设置失败，车辆不存在" : "设置失败，请选择虚拟位置"));
			}
			car.addProperty("privacySet", on ? 1 : 0);
			car.addProperty("virtualLon", on ? req.get("lon") : "");
			car.addProperty("virtualLat", on ? req.get("lat") : "");
			return obj("body", obj("result", "设置成功"));
		});

		// the device's OBD status: the 7th character 1 means a car without OBD data
		s.route("/appQDStatus.do", req -> s.find("cars", "dId", req.get("deviceNo", "")) == null
				? obj("body", obj("result", "设备不存在")) : obj("body", obj("status", "00000000")));
		// a command to a bound device (Wi-Fi hotspot ...): kept in the device's command list
		s.route("/carapp/command/sendCommonCommand.json", req -> {
			String dev = req.get("deviceId", "");
			if (dev.isEmpty() || s.find("cars", "dId", dev) == null) {
				return obj("status", "fail", "message", "设备不存在或未绑定");
			}
			s.list("accountDeviceCommands").add(obj("deviceId", dev, "commandCode", req.get("commandCode", ""), "args", req.get("args", "")));
			return obj("status", "success", "message", "指令已发送");
		});
		// smart maintenance init: the car's mileage and oil
		s.route("/appInitMaintenance.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null || req.get("mileage", "").isEmpty()) {
				return obj("body", obj("result", "初始化失败"));
			}
			JsonObject init = s.find("accountMaintainInits", "carId", str(car, "id"));
			if (init == null) {
				init = obj("carId", str(car, "id"));
				s.list("accountMaintainInits").add(init);
			}
			for (String k : new String[] { "userId", "deviceid", "mileage", "initMile", "oilType", "usedOil", "stopType" }) {
				init.addProperty(k, req.get(k, ""));
			}
			return obj("body", obj("result", "初始化成功"));
		});
		// alarm polling: the car's alarm / maintenance messages not yet pushed, once each
		s.route("/appSendWarnTx.do", req -> obj("body", obj("results", unpushed(s, "carWarnMsgs", req.get("carId", "")))));
		s.route("/appMaintenWarn.do", req -> obj("body", obj("results", unpushed(s, "maintainWarnMsgs", req.get("carId", "")))));
	}

	private static JsonArray unpushed(BackendServer s, String list, String carId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.filter(list, "carId", carId)) {
			JsonObject m = e.getAsJsonObject();
			String key = list + ":" + str(m, "msgId");
			if (s.find("accountPushed", "key", key) == null) {
				s.list("accountPushed").add(obj("key", key));
				out.add(obj("name", str(m, "msgType") + "：" + str(m, "content")));
			}
		}
		return out;
	}

	private static String str(JsonObject o, String f) {
		return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
	}

	private static int num(JsonObject o, String f) {
		return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsInt() : 0;
	}
}
