/* Backend stand-in: the endpoints of the chat module (see BackendServer). People are the members of
 * account.json and social.json ("socialMembers"), friendships social.json's "socialFriends"; "chatUsers" adds each one's position and
 * car. The friend list, search, profile, deletion and the used-car rows (appQBusiness) are also called by the social tab's
 * screens: RoutesSocial serves them. This class is registered after it and serves appFriendApply in the chat module's
 * form (userId, applyNote) and the acceptance (status 2), handing the owner form (status 1) to RoutesSocial's route. */
package cn.velnorex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesChat {

	/** A member (account.json "members" or social.json "socialMembers") by a field, with its chat extras ("chatUsers": position, car). */
	static JsonObject person(BackendServer s, String field, String value) {
		JsonArray all = new JsonArray();
		all.addAll(s.list("members"));
		all.addAll(s.list("socialMembers"));
		for (JsonElement e : all) {
			JsonObject m = e.getAsJsonObject();
			String huanxin = m.has("huanxin") ? m.get("huanxin").getAsString() : m.get("channelId").getAsString();
			String v = "huanxin".equals(field) ? huanxin : m.has(field) ? m.get(field).getAsString() : null;
			if (value.equals(v)) {
				JsonObject p = m.deepCopy();
				p.addProperty("huanxin", huanxin);
				if (!p.has("name") || p.get("name").getAsString().isEmpty()) {
					p.addProperty("name", m.get("nickName").getAsString());
				}
				JsonObject extra = s.find("chatUsers", "id", m.get("id").getAsString());
				if (extra != null) {
					for (java.util.Map.Entry<String, JsonElement> x : extra.entrySet()) {
						p.add(x.getKey(), x.getValue());
					}
				}
				return p;
			}
		}
		return null;
	}

	static boolean friends(BackendServer s, String a, String b) {
		return RoutesSocial.friendIds(s, a).contains(b);
	}

	static JsonObject body(Object result) {
		return obj("body", obj("result", result));
	}

	static double distanceKm(JsonObject a, double lat, double lon) {
		double la = Math.toRadians(a.get("lat").getAsDouble()), lb = Math.toRadians(lat);
		double d = Math.sin((lb - la) / 2), e = Math.sin(Math.toRadians(lon - a.get("lon").getAsDouble()) / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(d * d + Math.cos(la) * Math.cos(lb) * e * e));
	}

	/** Friend applications: social.json's "socialFriendApplies" and the seeded "chatFriendApplies", applicant in memberId. */
	static JsonArray applies(BackendServer s) {
		JsonArray all = new JsonArray();
		all.addAll(s.list("socialFriendApplies"));
		all.addAll(s.list("chatFriendApplies"));
		return all;
	}

	/** Registered after RoutesSocial: paths both serve take the chat module's forms here and pass the others to RoutesSocial's route. */
	static void register(BackendServer s) {
		// a friend application in the chat module's form (userId, friendId, applyNote), or the acceptance (status 2)
		BackendServer.Route gApply = s.routeOf("/easemobapp/friendApply/appFriendApply");
		s.route("/easemobapp/friendApply/appFriendApply", req -> {
			if ("2".equals(req.get("status"))) {
				JsonObject apply = null;
				for (JsonElement e : applies(s)) {
					JsonObject a = e.getAsJsonObject();
					if (a.get("memberId").getAsString().equals(req.get("memberId", "")) && a.get("friendId").getAsString().equals(req.get("friendId", ""))) {
						apply = a;
					}
				}
				if (apply == null || !"1".equals(apply.get("applyStatus").getAsString())) {
					return obj("status", "fail", "message", "该申请已处理");
				}
				apply.addProperty("applyStatus", "2");
				if (!friends(s, apply.get("memberId").getAsString(), apply.get("friendId").getAsString())) {
					s.list("socialFriends").add(obj("memberId", apply.get("memberId"), "friendId", apply.get("friendId")));
				}
				return obj("status", "success", "message", "已同意");
			}
			if (req.get("applyNote") == null && gApply != null) {
				return gApply.handle(req);
			}
			String me = req.get("userId", ""), friend = req.get("friendId", "");
			if (me.equals(friend)) {
				return body("不能添加自己");
			}
			if (friends(s, me, friend)) {
				return body("对方已是你的好友");
			}
			s.list("socialFriendApplies").add(obj("id", s.nextId(), "memberId", me, "friendId", friend, "remark", req.get("applyNote", ""),
					"applyStatus", "1"));
			return body("好友申请已发送");
		});
		// applications to me, with the applicant
		s.route("/easemobapp/friendApply/appFriendApplyList", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : applies(s)) {
				JsonObject a = e.getAsJsonObject();
				JsonObject p = person(s, "id", a.get("memberId").getAsString());
				if (p != null && a.get("friendId").getAsString().equals(req.get("memberId", ""))) {
					out.add(obj("id", a.get("id"), "applyStatus", a.get("applyStatus"), "remark", a.get("remark"), "friend",
							obj("huanxin", p.get("huanxin"), "id", p.get("id"), "nickName", p.get("nickName"), "imgPath", p.get("imgPath"),
									"account", p.get("account"))));
				}
			}
			return obj("status", "success", "obj", out);
		});
		// groups
		s.route("/addUserToGroup.do", req -> {
			for (JsonElement e : s.list("chatGroupApplies")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("userId").getAsString().equals(req.get("memberId", ""))) {
					a.addProperty("applyStatus", "2");
					JsonObject g = s.find("chatGroups", "groupId", a.get("groupId").getAsString());
					g.getAsJsonArray("members").add(a.get("userId"));
					return obj("status", "success", "message", "已同意");
				}
			}
			return obj("status", "fail", "message", "申请不存在");
		});
		s.route("/easemobapp/groupMember/appSelectGroupList", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("chatGroups")) {
				JsonObject g = e.getAsJsonObject();
				if (g.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(req.get("userId", "")))) {
					out.add(obj("groupId", g.get("groupId"), "groupName", g.get("groupName"), "groupFlag", g.get("groupFlag"), "groupCode",
							g.get("groupCode")));
				}
			}
			return obj("body", obj("results", out));
		});
		s.route("/appQGroupByCode.do", req -> {
			JsonObject g = s.find("chatGroups", "groupCode", req.get("groupCode", ""));
			if (g == null) {
				return body("该群不存在");
			}
			JsonArray out = new JsonArray();
			out.add(obj("groupId", g.get("groupId"), "groupName", g.get("groupName"), "groupFlag", g.get("groupFlag"), "groupCode", g.get("groupCode")));
			return obj("body", obj("results", out));
		});
		s.route("/appInviteAddGroup.do", req -> {
			JsonObject g = s.find("chatGroups", "groupId", req.get("groupId", ""));
			if (g == null) {
				return body("该群不存在");
			}
			if (g.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(req.get("userId", "")))) {
				return body("你已在该群中");
			}
			s.list("chatGroupApplies").add(obj("userId", req.get("userId", ""), "groupId", g.get("groupId"), "applyStatus", "1",
					"applyNote", req.get("applyNote", "")));
			return body("入群申请已发送");
		});
		s.route("/appQGroupThemes.do", req -> obj("body", obj("results", s.list("chatGroupThemes"))));
		s.route("/appCreateGroupAndAddFriends.do", req -> {
			JsonArray members = new JsonArray();
			members.add(req.get("userId", ""));
			for (String channel : req.get("fchannelIds", "").split(",")) {
				JsonObject p = person(s, "huanxin", channel);
				if (p != null) {
					members.add(p.get("id"));
				}
			}
			String id = s.nextId();
			s.list("chatGroups").add(obj("groupId", id, "groupName", req.get("groupName", ""), "groupFlag", "1", "groupCode", "8" + id,
					"themeId", req.get("themeId", ""), "groupDesc", req.get("groupDesc", ""), "brandId", req.get("brandId", ""),
					"seriesId", req.get("seriesId", ""), "modelId", req.get("modelId", ""), "members", members));
			return body("群创建成功");
		});
		s.route("/appLoadCustomService.do", req -> obj("body", obj("results", s.list("chatCustomers"))));
		// phone contacts: each phone sent is a key, "" when not registered
		s.route("/sysapp/appRegister/checkBatchAccount", req -> {
			JsonObject out = new JsonObject();
			for (String phone : req.get("accounts", "").split(",")) {
				if (!phone.isEmpty()) {
					JsonObject p = person(s, "account", phone);
					out.addProperty(phone, p == null ? "" : p.get("id").getAsString());
				}
			}
			return obj("obj", out);
		});
		s.route("/appAddrBook.do", req -> {
			JsonArray rows = new JsonArray();
			for (String phone : req.get("phone", "").split(",")) {
				if (phone.isEmpty()) {
					continue;
				}
				JsonObject p = person(s, "account", phone);
				String status = p == null ? "0" : friends(s, req.get("userId", ""), p.get("id").getAsString()) ? "1" : "2";
				rows.add(obj("ISSTATUS", status, "PHONE", phone, "FCHANNELID", p == null ? "" : p.get("huanxin").getAsString(),
						"FRIENDID", p == null ? "" : p.get("id").getAsString()));
			}
			return obj("rows", rows);
		});
		s.route("/sendSms.do", req -> {
			s.list("chatSms").add(obj("tele", req.get("tele", ""), "content", req.get("content", "")));
			return body("邀请短信已发送");
		});
		// the mood circle: my own moods and my friends', or one friend's
		s.route("/appFCMsgList.do", req -> {
			String me = req.get("userId", ""), friend = req.get("friendId");
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.list("chatMoods")) {
				String owner = e.getAsJsonObject().get("owner_id").getAsString();
				if (friend != null ? owner.equals(friend) : (owner.equals(me) || friends(s, me, owner))) {
					JsonObject m = e.getAsJsonObject().deepCopy();
					String imgs = m.get("imgs_path").getAsString();
					m.addProperty("total", String.valueOf(imgs.isEmpty() ? 0 : imgs.split(",").length));
					rows.add(m);
				}
			}
			return obj("rows", rows, "total", rows.size());
		});
		s.route("/appFCDelFriendCircle.do", req -> {
			JsonArray list = s.list("chatMoods");
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getAsJsonObject().get("msg_id").getAsString().equals(req.get("msgId", ""))) {
					list.remove(i);
				}
			}
			return body("删除成功");
		});
		s.route("/appFCEvaluateInfo.do", req -> {
			JsonObject mood = s.find("chatMoods", "msg_id", req.get("msgId", ""));
			JsonObject me = person(s, "id", req.get("userId", ""));
			if (mood == null) {
				return body("该心情已删除");
			}
			mood.getAsJsonArray("fcEvalueate").add(obj("person", me == null ? "" : me.get("nickName").getAsString(), "eva_content",
					req.get("eva_content", "")));
			return body("评论成功");
		});
		s.route("/appPalSendFriendsCircle.do", req -> {
			JsonObject me = person(s, "id", req.get("userId", ""));
			s.list("chatMoods").add(obj("msg_id", s.nextId(), "owner_id", req.get("userId", ""), "friend_nickname",
					me == null ? "" : me.get("nickName"), "head_path", me == null ? "" : "/" + me.get("imgPath").getAsString(), "content", req.get("content", ""),
					"send_loaction", req.get("send_loaction", ""), "send_time",
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "imgs_path", "", "fcEvalueate",
					new JsonArray()));
			return body("发布成功");
		});
		// the friends map: friends who share their position
		s.route("/appFCLoadingFriendsLoaction.do", req -> {
			JsonArray rows = new JsonArray();
			for (String id : RoutesSocial.friendIds(s, req.get("userId", ""))) {
				JsonObject p = person(s, "id", id);
				JsonObject share = p == null ? null : s.find("chatLocationShare", "userId", id);
				if (share != null && p.has("lat") && "1".equals(share.get("status").getAsString())) {
					rows.add(obj("channel_id", p.get("huanxin"), "cust_name", p.get("name"), "nick_name", p.get("nickName"), "tele",
							p.get("account"), "car_chepai", p.get("car_chepai"), "lat", p.get("lat"), "lon", p.get("lon"), "azimuth",
							p.get("azimuth"), "acc", p.get("acc"), "head_path", p.get("imgPath").getAsString().isEmpty() ? "" : "/" + p.get("imgPath").getAsString(), "iconurl", p.get("iconurl"), "obdspeed",
							p.get("obdspeed"), "carstatus", p.get("carstatus")));
				}
			}
			return obj("rows", rows);
		});
		s.route("/appFCLoadLoactionContorlStatus.do", req -> {
			JsonObject share = s.find("chatLocationShare", "userId", req.get("userId", ""));
			return obj("body", share == null ? 0 : share.get("status").getAsInt());
		});
		s.route("/appFCChangeLoactionContorl.do", req -> {
			JsonObject share = s.find("chatLocationShare", "userId", req.get("userId", ""));
			if (share == null) {
				share = obj("userId", req.get("userId", ""));
				s.list("chatLocationShare").add(share);
			}
			share.addProperty("status", "1".equals(req.get("loaction_contorl")) ? "1" : "0");
			return obj("body", 1);
		});
		s.route("/appFCLoadOnePersonLocation.do", req -> {
			JsonObject p = person(s, "huanxin", req.get("channelId", ""));
			JsonObject share = p == null ? null : s.find("chatLocationShare", "userId", p.get("id").getAsString());
			if (share == null || !"1".equals(share.get("status").getAsString())) {
				return obj("body", obj("result", 0, "note", "对方未共享位置"));
			}
			return obj("body", obj("result", 1, "note", "", "lat", p.get("lat"), "lon", p.get("lon"), "cust_name", p.get("name")));
		});
		// people near the asking car (its device's last position, GPS or else LBS); the member itself at "0"
		s.route("/appsNearPerson.do", req -> nearby(s, req.get("carId", ""), true));
		// the voice match: the others who called at the same time
		s.route("/appsPerson.do", req -> nearby(s, req.get("carId", ""), false));
		// self-drive trips: typeId 1 = joined, 0 = created
		s.route("/wacthActivity.do", req -> {
			String me = req.get("userId", "");
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.list("chatTravels")) {
				JsonObject t = e.getAsJsonObject();
				boolean joined = false;
				for (JsonElement j : t.getAsJsonArray("joiners")) {
					joined |= j.getAsJsonObject().get("userId").getAsString().equals(me);
				}
				if ("0".equals(req.get("typeId")) ? t.get("creatorId").getAsString().equals(me) : joined) {
					JsonObject row = t.deepCopy();
					row.remove("joiners");
					rows.add(row);
				}
			}
			return obj("rows", rows, "total", rows.size());
		});
		s.route("/editStatus.do", req -> {
			JsonObject t = s.find("chatTravels", "DRIVING_ID", req.get("driverId", ""));
			String status = "2".equals(req.get("statusId")) ? "活动进行中" : "3".equals(req.get("statusId")) ? "活动已结束" : null;
			if (t == null || status == null) {
				return obj("body", "1");
			}
			t.addProperty("ACTIVITY_STATUS", status);
			return obj("body", "0");
		});
		s.route("/clickJoiner.do", req -> {
			JsonObject t = s.find("chatTravels", "DRIVING_ID", req.get("driverId", ""));
			return obj("rows", t == null ? new JsonArray() : t.getAsJsonArray("joiners"));
		});
		s.route("/loadTeamLocation.do", req -> {
			JsonObject t = s.find("chatTravels", "DRIVING_ID", req.get("dri_id", ""));
			JsonArray rows = new JsonArray();
			if (t != null) {
				for (JsonElement j : t.getAsJsonArray("joiners")) {
					JsonObject p = person(s, "id", j.getAsJsonObject().get("userId").getAsString());
					if (p != null && p.has("lat")) {
						rows.add(obj("lat", p.get("lat"), "lon", p.get("lon"), "name", p.get("name"), "mobile_phone", p.get("account"),
								"car_chepai", p.get("car_chepai")));
					}
				}
			}
			return obj("rows", rows);
		});
		s.route("/startWarn.do", req -> {
			JsonObject t = s.find("chatTravels", "DRIVING_ID", req.get("driverId", ""));
			if (t == null || !t.get("creatorId").getAsString().equals(req.get("userId", ""))) {
				return obj("body", "1");
			}
			t.addProperty("SET_STATUS", req.get("setStatus", "0"));
			t.addProperty("setMile", req.get("setMile", "0"));
			return obj("body", "0");
		});
		// clubs
		s.route("/showClubDetailInfo.do", req -> {
			JsonObject c = s.find("chatClubs", "clubId", req.get("clubId", ""));
			JsonArray out = new JsonArray();
			if (c != null) {
				JsonObject d = c.deepCopy();
				d.remove("members");
				out.add(d);
			}
			return obj("body", obj("results", out));
		});
		s.route("/showClubPersonList.do", req -> {
			JsonObject c = s.find("chatClubs", "clubId", req.get("clubId", ""));
			return obj("body", obj("results", c == null ? new JsonArray() : c.getAsJsonArray("members")));
		});
		s.route("/appAddCustPurchaseOrders.do", req -> {
			if (req.get("purName", "").isEmpty() || req.get("purNumber", "").isEmpty()) {
				return obj("body", obj("result", 0));
			}
			JsonObject order = new JsonObject();
			for (String k : new String[] { "purName", "purNumber", "purDesc", "name", "phone", "addr", "userId" }) {
				order.addProperty(k, req.get(k, ""));
			}
			s.list("chatPurchases").add(order);
			return obj("body", obj("result", 1));
		});
	}

	private static JsonObject nearby(BackendServer s, String carId, boolean withSelf) {
		JsonObject car = s.find("cars", "id", carId);
		JsonObject st = car == null ? null : s.find("carStatus", "deviceId", car.get("dId").getAsString());
		JsonArray rows = new JsonArray();
		if (st == null) {
			return obj("rows", rows);
		}
		boolean gps = st.get("lat").getAsDouble() != 0 && st.get("lon").getAsDouble() != 0;
		double lat = st.get(gps ? "lat" : "lbsLat").getAsDouble(), lon = st.get(gps ? "lon" : "lbsLon").getAsDouble();
		JsonObject me = person(s, "id", car.get("mId").getAsString());
		if (withSelf) rows.add(obj("DISTANCE", "0", "NICKNAME", me.get("nickName"), "PATHNAME", "/" + me.get("imgPath").getAsString(), "FCHANNELID",
				me.get("huanxin"), "FRIENDID", me.get("id")));
		for (JsonElement e : s.list("chatUsers")) {
			JsonObject p = person(s, "id", e.getAsJsonObject().get("id").getAsString());
			if (p == null || p.get("id").getAsString().equals(me.get("id").getAsString())) {
				continue;
			}
			rows.add(obj("DISTANCE", String.format("%.2f", distanceKm(p, lat, lon)), "NICKNAME", p.get("nickName"), "PATHNAME",
					p.get("imgPath").getAsString().isEmpty() ? "" : "/" + p.get("imgPath").getAsString(), "FCHANNELID", p.get("huanxin"),
					"FRIENDID", p.get("id")));
		}
		return obj("rows", rows);
	}
}
