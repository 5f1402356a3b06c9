/* Backend stand-in: the endpoints of area A, the start, account and settings (see BackendServer). */
package cn.velnorex.backend;

import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesA {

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
	}
}
