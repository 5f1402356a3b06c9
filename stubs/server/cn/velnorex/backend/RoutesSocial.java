/* Backend stand-in: the endpoints of the social tab's information, life topics and friends (see BackendServer). */
package cn.velnorex.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesSocial {

	private static final int PAGE_SIZE = 10;

	static void register(BackendServer s) {
		// information: pages of 10, newest first as seeded
		s.route("/socialApp/information/listPage.json", req -> {
			JsonObject page = page(s.list("information"), req.get("page", "1"), PAGE_SIZE);
			return obj("status", "success", "obj", page);
		});
		// a like (type 1) or a read (type 2) of one article: the new count
		s.route("/socialApp/information/infoLikeOrRead.json", req -> {
			JsonObject info = s.find("information", "id", req.get("infoId", ""));
			if (info == null) {
				return obj("status", "fail", "message", "资讯不存在");
			}
			String field = "1".equals(req.get("type")) ? "likeNum" : "readNum";
			info.addProperty(field, info.get(field).getAsInt() + 1);
			return obj("status", "success", "obj", info.get(field).getAsInt());
		});

		// life topics: everyone's, or one member's (pageSize=1 asks only for the count)
		s.route("/socialApp/topic/listPage.json", req -> topicPage(s, s.list("topics"), req, PAGE_SIZE));
		s.route("/socialApp/topic/queryMemberTopic.json", req -> topicPage(s, s.filter("topics", "memberId", req.get("memberId", "")), req,
				Integer.parseInt(req.get("pageSize", "" + PAGE_SIZE))));
		// the detail counts this read; clickNum is the count before it (the app adds this visit)
		s.route("/socialApp/topic/topicDetail.json", req -> {
			JsonObject t = s.find("topics", "id", req.get("topicId", ""));
			if (t == null) {
				return obj("status", "fail", "message", "话题不存在");
			}
			int clicks = t.get("clickNum").getAsInt();
			t.addProperty("clickNum", clicks + 1);
			JsonArray comments = new JsonArray();
			for (JsonElement e : s.filter("topicComments", "topicId", t.get("id").getAsString())) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.add("member", member(s, c.get("memberId").getAsString()));
				comments.add(c);
			}
			return obj("status", "success", "obj", obj("clickNum", clicks, "commentNum", comments.size(), "topicComments", comments));
		});
		s.route("/socialApp/topic/topicComment.json", req -> {
			JsonObject t = s.find("topics", "id", req.get("topicId", ""));
			String content = req.get("commentContent", "").trim();
			if (t == null || content.isEmpty()) {
				return obj("status", "fail", "message", t == null ? "话题不存在" : "评论不能为空");
			}
			s.list("topicComments").add(obj("id", s.nextId(), "topicId", t.get("id").getAsString(), "memberId", me(s),
					"commentContent", content, "commentTime", now()));
			t.addProperty("commentNum", s.filter("topicComments", "topicId", t.get("id").getAsString()).size());
			return obj("status", "success", "message", "评论成功");
		});
		s.route("/socialApp/topic/topicLike.json", req -> {
			JsonObject t = s.find("topics", "id", req.get("topicId", ""));
			if (t == null) {
				return obj("status", "fail", "message", "话题不存在");
			}
			JsonArray likedBy = t.getAsJsonArray("likedBy");
			if (!likedBy.contains(GSONS(me(s)))) {
				likedBy.add(me(s));
				t.addProperty("likeNum", t.get("likeNum").getAsInt() + 1);
			}
			return obj("status", "success", "obj", t.get("likeNum").getAsInt());
		});
		s.route("/socialApp/topic/deleteTopic.json", req -> {
			JsonObject t = s.find("topics", "id", req.get("id", ""));
			if (t == null || !me(s).equals(t.get("memberId").getAsString())) {
				return obj("status", "fail", "message", t == null ? "动态不存在" : "只能删除自己的动态");
			}
			s.list("topics").remove(t);
			return obj("status", "success", "message", "删除成功");
		});
		s.route("/socialApp/topic/deleteTopicComment.json", req -> {
			JsonObject c = s.find("topicComments", "id", req.get("topicCommentId", ""));
			if (c == null || !me(s).equals(c.get("memberId").getAsString())) {
				return obj("status", "fail", "message", c == null ? "评论不存在" : "只能删除自己的评论");
			}
			s.list("topicComments").remove(c);
			JsonObject t = s.find("topics", "id", c.get("topicId").getAsString());
			if (t != null) {
				t.addProperty("commentNum", s.filter("topicComments", "topicId", t.get("id").getAsString()).size());
			}
			return obj("status", "success", "message", "删除成功");
		});
		// publishing: text, position and the uploaded pictures file1..file9 (multipart)
		BackendServer.Route publish = req -> {
			String content = req.get("topicContent", "");
			if (content.length() < 10 || content.length() > 300) {
				return obj("status", "fail", "message", "发布字数要求(10-300字)");
			}
			String id = s.nextId();
			JsonObject t = obj("id", id, "memberId", me(s), "topicContent", content, "pubTime", now(), "clickNum", 0, "commentNum", 0,
					"likeNum", 0, "likedBy", new JsonArray(), "lat", Double.parseDouble(req.get("lat", "0")),
					"lon", Double.parseDouble(req.get("lon", "0")));
			String[] slots = { "imageOne", "imageTwo", "imageThree", "imageFour", "imageFive", "imageSix", "imageSeven", "imageEight",
					"imageNine" };
			for (int i = 0; i < slots.length; i++) {
				if (req.get("file" + (i + 1)) != null) {
					t.addProperty(slots[i], "upload/topic/" + id + "_" + (i + 1) + ".jpg");
				}
			}
			JsonArray topics = new JsonArray();
			topics.add(t);
			topics.addAll(s.list("topics"));
			s.data().add("topics", topics);
			return obj("status", "success", "message", "发布成功");
		};
		s.route("/socialApp/topic/pubTopicImgs.json", publish);
		s.route("/socialApp/topic/pubTopicNoImg.json", publish);

		// a member's data by custId ("body.results", the designated-driver page); by id as RoutesAccount serves it
		BackendServer.Route byId = s.routeOf("/sysapp/member/queryMemberData.json");
		s.route("/sysapp/member/queryMemberData.json", req -> {
			if (req.get("custId") == null && byId != null) {
				return byId.handle(req);
			}
			JsonObject m = s.find("members", "custId", req.get("custId", ""));
			return m == null ? obj("body", obj("result", "用户不存在")) : obj("body", obj("results", list(m)));
		});

		// users by exact account: "obj" for the owner's search, "body.results" for the chat module's
		s.route("/easemobapp/huanxin/appFindHXAll.json", req -> {
			JsonObject m = null;
			for (JsonElement e : members(s)) {
				if (e.getAsJsonObject().get("account").getAsString().equals(req.get("account", ""))) {
					m = member(s, e.getAsJsonObject().get("id").getAsString());
				}
			}
			if (m == null) {
				return obj("status", "fail", "message", "查无此用户", "body", obj("result", "查无此用户"));
			}
			JsonObject chat = obj("friendId", m.get("id").getAsString(), "fchannelId", m.get("huanxin").getAsString(),
					"nickName", m.get("nickName").getAsString());
			return obj("status", "success", "obj", list(m), "body", obj("results", list(chat)));
		});
		s.route("/easemobapp/friend/appFriendInfo.json", req -> {
			JsonObject m = member(s, req.get("memberId", ""));
			return m == null ? obj("status", "fail", "message", "用户不存在") : obj("status", "success", "obj", m);
		});
		// my friends (the chat module's contact list)
		s.route("/easemobapp/friend/appFriendList", req -> {
			JsonArray out = new JsonArray();
			for (String id : friendIds(s, req.get("memberId", ""))) {
				JsonObject m = member(s, id);
				if (m != null) {
					out.add(m);
				}
			}
			return obj("status", "success", "obj", out);
		});
		s.route("/easemobapp/friend/appDeleteFriend", req -> {
			String me = req.get("memberId", ""), friend = req.get("friendId", "");
			if (!friendIds(s, me).contains(friend)) {
				return obj("status", "fail", "result", "对方不是你的好友");
			}
			JsonArray all = s.list("socialFriends");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject f = all.get(i).getAsJsonObject();
				String a = f.get("memberId").getAsString(), b = f.get("friendId").getAsString();
				if ((a.equals(me) && b.equals(friend)) || (a.equals(friend) && b.equals(me))) {
					all.remove(i);
				}
			}
			return obj("status", "success");
		});
		// a friend request (status 1) or its acceptance by the one asked (status 2)
		s.route("/easemobapp/friendApply/appFriendApply", req -> {
			String me = req.get("memberId", ""), friend = req.get("friendId", "");
			if (member(s, me) == null || member(s, friend) == null) {
				return obj("status", "fail", "message", "用户不存在");
			}
			if ("2".equals(req.get("status"))) {
				s.list("socialFriends").add(obj("memberId", me, "friendId", friend));
				for (JsonElement e : s.filter("socialFriendApplies", "memberId", me)) {
					if (e.getAsJsonObject().get("friendId").getAsString().equals(friend)) {
						e.getAsJsonObject().addProperty("applyStatus", "2");
					}
				}
				return obj("status", "success", "message", "已同意");
			}
			if (me.equals(friend) || friendIds(s, me).contains(friend)) {
				return obj("status", "fail", "message", me.equals(friend) ? "不能添加自己" : "对方已是你的好友");
			}
			s.list("socialFriendApplies").add(obj("id", s.nextId(), "memberId", me, "friendId", friend, "remark", req.get("remark", ""),
					"applyStatus", "1"));
			return obj("status", "success", "message", "申请已发送");
		});

		// news tabs: market rows by typeId, sale rows by tIds
		s.route("/appQBandMarket.do", req -> obj("rows", s.filter("newsMarket", "typeId", req.get("typeId", ""))));
		s.route("/appQBusiness.do", req -> obj("rows", s.filter("newsSale", "tIds", req.get("tIds", ""))));
	}

	private static JsonElement GSONS(String v) {
		return BackendServer.GSON.toJsonTree(v);
	}

	private static JsonArray list(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Members of the account data (A) and the other members of the social tab. */
	private static JsonArray members(BackendServer s) {
		JsonArray all = new JsonArray();
		all.addAll(s.list("members"));
		all.addAll(s.list("socialMembers"));
		return all;
	}

	/** A member as the social screens read it: id, name, nickName, account, sex, huanxin (Easemob name), imgPath. */
	static JsonObject member(BackendServer s, String id) {
		for (JsonElement e : members(s)) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("id").getAsString().equals(id)) {
				JsonObject out = obj("id", id, "account", m.get("account").getAsString(),
						"name", m.has("name") ? m.get("name").getAsString() : "",
						"nickName", m.has("nickName") ? m.get("nickName").getAsString() : "",
						"sex", m.has("sex") ? m.get("sex").getAsInt() : 1,
						"huanxin", m.has("huanxin") ? m.get("huanxin").getAsString() : m.get("channelId").getAsString(),
						"imgPath", m.has("imgPath") ? m.get("imgPath").getAsString() : "");
				return out;
			}
		}
		return null;
	}

	/** The member signed in last (the stand-in's session), else the demo member. */
	static String me(BackendServer s) {
		List<String> requests = s.requests();
		for (int i = requests.size() - 1; i >= 0; i--) {
			String r = requests.get(i);
			int at = r.indexOf("account=");
			if (r.contains("/sysapp/applogin/member.json") && at > 0) {
				String account = r.substring(at + 8).split("[,}]")[0];
				JsonObject m = s.find("members", "account", account);
				if (m != null) {
					return m.get("id").getAsString();
				}
			}
		}
		return s.list("members").get(0).getAsJsonObject().get("id").getAsString();
	}

	/** The members befriended with id: friendships are kept once per pair in social.json's "socialFriends". */
	static List<String> friendIds(BackendServer s, String id) {
		List<String> out = new java.util.ArrayList<String>();
		for (JsonElement e : s.list("socialFriends")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("memberId").getAsString().equals(id)) {
				out.add(f.get("friendId").getAsString());
			} else if (f.get("friendId").getAsString().equals(id)) {
				out.add(f.get("memberId").getAsString());
			}
		}
		return out;
	}

	private static JsonObject page(JsonArray all, String pageParam, int size) {
		int page = Math.max(1, Integer.parseInt(pageParam));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			rows.add(all.get(i));
		}
		return obj("page", page, "total", all.size(), "rows", rows);
	}

	/** A page of topics as LifeVO: the author, and isLike for the signed-in member. */
	private static JsonObject topicPage(BackendServer s, JsonArray topics, BackendServer.Request req, int size) {
		JsonObject page = page(topics, req.get("page", "1"), size);
		JsonArray rows = new JsonArray();
		for (JsonElement e : page.getAsJsonArray("rows")) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			t.add("member", member(s, t.get("memberId").getAsString()));
			t.addProperty("isLike", t.getAsJsonArray("likedBy").contains(GSONS(me(s))) ? 1 : 0);
			t.remove("likedBy");
			rows.add(t);
		}
		page.add("rows", rows);
		return page;
	}
}
