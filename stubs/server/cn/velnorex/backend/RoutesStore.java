/* Backend stand-in: the endpoints of oil cards, payment, the store, orders and addresses (see BackendServer). */
package cn.velnorex.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.velnorex.backend.BackendServer.obj;

class RoutesStore {

	static JsonObject ok(String message, Object o) {
		return o == null ? obj("status", "success", "message", message) : obj("status", "success", "message", message, "obj", o);
	}

	static JsonObject fail(String message) {
		return obj("status", "fail", "message", message);
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	/** Removes the elements whose field equals the value; true if one was removed. */
	static boolean remove(JsonArray list, String field, String value) {
		boolean removed = false;
		for (Iterator<JsonElement> it = list.iterator(); it.hasNext();) {
			JsonObject o = it.next().getAsJsonObject();
			if (str(o, field).equals(value)) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	static void register(BackendServer s) {
		oilCards(s);
		refuels(s);
		store(s);
		orders(s);
		addresses(s);
		carRecords(s);
	}

	/** Repair appointments, bills ("body" envelope) and the advert page (top level). */
	static void carRecords(BackendServer s) {
		s.route("/appQOrders.do", req -> {
			if (s.find("cars", "id", req.get("carId", "")) == null) {
				return obj("body", obj("result", "车辆不存在"));
			}
			String word = req.get("mname", "");
			JsonArray results = new JsonArray();
			for (JsonElement e : s.filter("repairOrders", "carId", req.get("carId"))) {
				JsonObject r = e.getAsJsonObject();
				if (str(r, "contentes").contains(word) || str(r, "mname").contains(word)) {
					results.add(r);
				}
			}
			return obj("body", obj("results", results));
		});
		s.route("/appFindPhoto.do", req -> {
			JsonArray results = new JsonArray();
			for (JsonElement e : s.filter("bills", "carId", req.get("carId", ""))) {
				if (blank(req.get("mId")) || str(e.getAsJsonObject(), "mId").equals(req.get("mId"))) {
					results.add(e);
				}
			}
			return obj("body", obj("results", results));
		});
		s.route("/appReadAd.do", req -> {
			JsonObject ad = s.find("ads", "id", req.get("gId", ""));
			if (ad == null) {
				return obj("result", "广告不存在", "results", new JsonArray());
			}
			JsonArray results = new JsonArray();
			results.add(obj("content", str(ad, "content")));
			return obj("results", results);
		});
	}

	/** Delivery addresses; the callers judge success by the words "成功" / "success" in the reply. */
	static void addresses(BackendServer s) {
		s.route("/shopapp/address/getlist.json", req -> s.find("storeMembers", "id", req.get("mId", "")) == null
				? fail("会员不存在") : ok("查询成功", s.filter("addresses", "mId", req.get("mId"))));
		s.route("/shopapp/address/updateIsdef.json", req -> {
			JsonObject a = s.find("addresses", "id", req.get("id", ""));
			if (a == null || !str(a, "mId").equals(req.get("mId", ""))) {
				return fail("地址不存在");
			}
			for (JsonElement e : s.filter("addresses", "mId", str(a, "mId"))) {
				e.getAsJsonObject().addProperty("isDef", e == a ? 1 : 0);
			}
			return ok("设置成功", null);
		});
		s.route("/shopapp/address/delete.json", req -> {
			for (String id : req.get("ids", "").split(",")) {
				remove(s.list("addresses"), "id", id);
			}
			return ok("删除成功", null);
		});
		BackendServer.Route save = req -> {
			String mId = req.get("mId", "");
			for (String f : new String[] { "name", "phone", "address", "province", "city", "region" }) {
				if (blank(req.get(f))) {
					return fail("提交失败，信息不全");
				}
			}
			JsonObject a = req.path.endsWith("insert.json") ? obj("id", "A" + s.nextId(), "mId", mId) : s.find("addresses", "id", req.get("id", ""));
			if (a == null || s.find("storeMembers", "id", mId) == null || !str(a, "mId").equals(mId)) {
				return fail("提交失败，地址或会员有误");
			}
			for (String f : new String[] { "name", "phone", "address", "province", "city", "region", "zipCode" }) {
				a.addProperty(f, req.get(f, ""));
			}
			a.addProperty("isDef", intOf(req.get("isDef"), 0));
			if (req.path.endsWith("insert.json")) {
				s.list("addresses").add(a);
			}
			if (a.get("isDef").getAsInt() == 1) {
				for (JsonElement e : s.filter("addresses", "mId", mId)) {
					e.getAsJsonObject().addProperty("isDef", e == a ? 1 : 0);
				}
			}
			return ok("提交成功", null);
		};
		s.route("/shopapp/address/insert.json", save);
		s.route("/shopapp/address/update.json", save);
		// bare arrays of {id, name}
		s.route("/shopapp/area/provinceList.json", req -> s.filter("areas", "parentId", "0"));
		s.route("/shopapp/area/cityList.json", req -> s.filter("areas", "parentId", req.get("id", "")));
	}

	/** An order as OrderVO reads it: its shop under "org", each detail's goods under "goodsSell". */
	static JsonObject order(BackendServer s, JsonObject o) {
		JsonObject out = o.deepCopy();
		out.remove("details");
		JsonObject org = s.find("stores", "id", str(o, "orgId"));
		out.add("org", org == null ? new JsonObject() : org);
		JsonArray details = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("details")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject g = s.find("storeGoods", "id", str(d, "gsId"));
			details.add(obj("id", str(d, "id"), "buyNum", d.get("buyNum"), "goodsSell", g == null ? new JsonObject() : g));
		}
		out.add("orderDetailList", details);
		return out;
	}

	static boolean couponCurrent(JsonObject c) {
		return c.get("isUsed").getAsInt() == 0 && str(c, "endTime").compareTo(now()) >= 0;
	}

	static void orders(BackendServer s) {
		// an order for one goods, unpaid (status 1); a coupon is used up by it
		s.route("/shopapp/appOrder/insert.json", req -> {
			JsonObject g = s.find("storeGoods", "id", req.get("gsId", ""));
			if (g == null || blank(req.get("memberId"))) {
				return fail("下单失败，商品或会员有误");
			}
			int num = Math.max(1, intOf(req.get("num"), 1));
			double money = num(g, "price") * num;
			JsonObject c = s.find("coupons", "id", req.get("couponId", ""));
			if (c != null) {
				if (!couponCurrent(c) || !str(c, "memberId").equals(req.get("memberId"))) {
					return fail("优惠券不可用");
				}
				JsonObject m = c.getAsJsonObject("couponModel");
				double v = num(m, "priceExpression");
				int type = m.get("couponType").getAsInt();
				money = type == 1 ? money * v : type == 2 ? 0 : Math.max(0, money - v);
				c.addProperty("isUsed", 1);
			}
			money = Math.round(money * 100) / 100.0;
			String id = "SO" + s.nextId();
			JsonArray details = new JsonArray();
			details.add(obj("id", "D" + s.nextId(), "gsId", str(g, "id"), "buyNum", num));
			s.list("storeOrders").add(obj("orderId", id, "memberId", req.get("memberId"), "orderStatus", "1", "createTime", now(),
					"orgId", str(g, "orgId"), "orderMoney", num(g, "price") * num, "realPay", money, "details", details));
			return ok("下单成功", obj("orderId", id, "money", money));
		});
		// WeChat's prepay for an order: the WeChat stand-in then answers unpaid
		s.route("/shopapp/wechat/unifiedorder", req -> {
			JsonObject o = s.find("storeOrders", "orderId", req.get("orderNo", ""));
			if (o == null) {
				return obj("obj", obj("err_code_des", "订单不存在"));
			}
			if (Math.round(num(o, "realPay") * 100) != intOf(req.get("money"), -1)) {
				return obj("obj", obj("err_code_des", "订单金额不符"));
			}
			JsonObject acc = s.data().getAsJsonObject("wxPayAccount");
			return obj("obj", obj("prepay_id", "wx" + s.nextId(), "nonce_str", "n" + s.nextId(), "appid", str(acc, "appid"), "mch_id", str(acc, "mch_id")));
		});
		s.route("/shopapp/appOrder/getMemberOrderList", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.filter("storeOrders", "memberId", req.get("memberId", ""))) {
				JsonObject o = e.getAsJsonObject();
				if (blank(req.get("orderStatus")) || str(o, "orderStatus").equals(req.get("orderStatus"))) {
					rows.add(order(s, o));
				}
			}
			return ok("", obj("total", rows.size(), "rows", rows));
		});
		s.route("/shopapp/appOrder/update", req -> {
			JsonObject o = s.find("storeOrders", "orderId", req.get("orderId", ""));
			if (o == null) {
				return fail("订单不存在");
			}
			o.addProperty("orderStatus", req.get("orderStatus"));
			return ok("修改成功", null);
		});
		BackendServer.Route review = req -> {
			if (blank(req.get("content")) || blank(req.get("mId"))) {
				return fail("评价内容不能为空");
			}
			JsonObject r = obj("id", s.nextId(), "mId", req.get("mId"), "orgId", req.get("orgId"), "selId", req.get("selId", ""),
					"orderDdetailId", req.get("orderDdetailId", ""), "rId", req.get("rId", ""), "content", req.get("content"),
					"score", req.get("score"), "createTime", now());
			s.list("storeReviews").add(r);
			JsonObject g = s.find("storeGoods", "id", req.get("selId", ""));
			if (g != null) {
				g.addProperty("scoreCount", g.get("scoreCount").getAsInt() + 1);
			}
			return ok("评价成功", null);
		};
		s.route("/shopapp/Appreview/insert", review);
		s.route("/carapp/review/insert", review);
		// current coupons (unused, not expired) or the history; in pick mode only those valid for the goods
		s.route("/shopapp/coupon/getCouponList.json", req -> {
			boolean history = "1".equals(req.get("isHistory"));
			String gsId = req.get("gsId", "");
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.filter("coupons", "memberId", req.get("memberId", ""))) {
				JsonObject c = e.getAsJsonObject();
				JsonArray gs = c.getAsJsonArray("gsIds");
				if (couponCurrent(c) != history && (blank(gsId) || gs.size() == 0 || gs.contains(new com.google.gson.JsonPrimitive(gsId)))) {
					rows.add(c);
				}
			}
			return ok("", obj("rows", rows));
		});
	}

	static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** One page of the rows: {"page","total","rows"}. */
	static JsonObject page(JsonArray all, BackendServer.Request req) {
		int size = intOf(req.get("pageSize"), 10), page = Math.max(1, intOf(req.get("page"), 1));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			rows.add(all.get(i));
		}
		return obj("page", page, "total", all.size(), "rows", rows);
	}

	static void sort(JsonArray rows, String field, String order) {
		if (blank(field)) {
			return;
		}
		java.util.List<JsonElement> l = new java.util.ArrayList<JsonElement>();
		rows.forEach(l::add);
		l.sort((a, b) -> Double.compare(num(a.getAsJsonObject(), field), num(b.getAsJsonObject(), field)) * ("desc".equals(order) ? -1 : 1));
		while (rows.size() > 0) {
			rows.remove(0);
		}
		l.forEach(rows::add);
	}

	/** Goods with their shop under "org", as the store screens read them. */
	static JsonObject goods(BackendServer s, JsonObject g) {
		JsonObject o = g.deepCopy();
		o.add("SCORE", g.get("score"));
		JsonObject org = s.find("stores", "id", str(g, "orgId"));
		if (org != null) {
			o.add("org", org);
		}
		return o;
	}

	/** Metres between two points (great circle). */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	static void store(BackendServer s) {
		BackendServer.Route categories = req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.list("storeCategories")) {
				if (blank(req.get("columnType")) || str(e.getAsJsonObject(), "columnType").equals(req.get("columnType"))) {
					rows.add(e);
				}
			}
			return ok("", page(rows, req));
		};
		s.route("/shopapp/category/categoryList", categories);
		// the points store: goods of the points categories, by category and name, sorted, 10 a page
		s.route("/shopapp/goGoodSell/scoreGoodSell.json", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.list("storeGoods")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject cat = s.find("storeCategories", "id", str(g, "cId"));
				if (cat != null && "2".equals(str(cat, "columnType")) && (blank(req.get("cId")) || str(g, "cId").equals(req.get("cId")))
						&& (blank(req.get("name")) || str(g, "name").contains(req.get("name")))) {
					rows.add(goods(s, g));
				}
			}
			sort(rows, req.get("sortName"), req.get("sortOrder"));
			return ok("", page(rows, req));
		});
		s.route("/shopapp/goGoodSell/getGoodSell.json", req -> {
			JsonObject g = s.find("storeGoods", "id", req.get("id", ""));
			return g == null ? fail("商品不存在") : ok("", goods(s, g));
		});
		s.route("/shopapp/goGoodSell/getGoodSellByOrgId.json", req -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.filter("storeGoods", "orgId", req.get("orgId", ""))) {
				rows.add(goods(s, e.getAsJsonObject()));
			}
			return ok("", page(rows, req));
		});
		// service goods of a category and its sub-categories, nearest first; top-level page
		s.route("/shopapp/Apporg/AppGoodsListByCid", req -> {
			String cId = req.get("id", "");
			double lat = Double.parseDouble(blank(req.get("latitude")) ? "0" : req.get("latitude"));
			double lon = Double.parseDouble(blank(req.get("longitude")) ? "0" : req.get("longitude"));
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.list("storeGoods")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject cat = s.find("storeCategories", "id", str(g, "cId"));
				if (cat != null && (str(cat, "id").equals(cId) || str(cat, "parentId").equals(cId))) {
					JsonObject org = s.find("stores", "id", str(g, "orgId"));
					double m = org == null || lat == 0 ? 0 : metres(lat, lon, num(org, "latitude"), num(org, "longitude"));
					rows.add(obj("pId", str(g, "id"), "name", str(g, "name"), "image", str(g, "image"), "price", str(g, "showMoney"),
							"ranges", Math.round(m), "SCORE", g.get("score")));
				}
			}
			sort(rows, "ranges".equals(req.get("sortName")) ? "ranges" : req.get("sortName"), req.get("sortOrder"));
			return page(rows, req);
		});
		s.route("/shopapp/Apporg/getOrgById.json", req -> {
			JsonObject org = s.find("stores", "id", req.get("id", ""));
			if (org == null) {
				return fail("商户不存在");
			}
			JsonArray imgs = new JsonArray();
			for (JsonElement e : org.getAsJsonArray("images")) {
				imgs.add(obj("imgPath", e.getAsString()));
			}
			return ok("", obj("UsrImglist", imgs, "org", org));
		});
		s.route("/shopapp/Apporg/listPage.json", req -> {
			double lat = Double.parseDouble(blank(req.get("latitude")) ? "0" : req.get("latitude"));
			double lon = Double.parseDouble(blank(req.get("longitude")) ? "0" : req.get("longitude"));
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.list("stores")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("ranges", lat == 0 ? 0 : Math.round(metres(lat, lon, num(o, "latitude"), num(o, "longitude"))));
				rows.add(o);
			}
			sort(rows, "ranges", "asc");
			return ok("", page(rows, req));
		});
		// the packages of a member card's goods: top-level rows
		s.route("/mcardapp/openCard/ApplistGoodsByGsId", req -> obj("total", s.filter("midCardPackages", "gsId", req.get("gsId", "")).size(),
				"rows", s.filter("midCardPackages", "gsId", req.get("gsId", ""))));
		// the member's own service provider
		s.route("/mcardapp/customer/getOrgName", req -> {
			JsonObject links = s.data().getAsJsonObject("storeOrgOfMember");
			String id = links.has(req.get("memberId", "")) ? links.get(req.get("memberId")).getAsString() : "";
			JsonObject org = s.find("stores", "id", id);
			return org == null ? ok("", obj("org", new JsonObject())) : ok("", obj("org", obj("id", str(org, "id"), "name", str(org, "name"))));
		});
	}

	static final String[] OIL_TYPES = { "", "92#汽油", "95#汽油", "0#柴油" };

	static String fmt(double d) {
		return String.format("%.2f", d);
	}

	static double num(JsonObject o, String field) {
		try {
			return Double.parseDouble(str(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Fill-ups of a car and month ("body" envelope, all values strings). */
	static void refuels(BackendServer s) {
		s.route("/appLoadOilData.do", req -> {
			String carId = req.get("carId", "");
			JsonObject car = s.find("cars", "id", carId);
			if (car == null) {
				return obj("body", obj("result", "车辆不存在"));
			}
			String month = req.get("reportTime", "").length() >= 7 ? req.get("reportTime").substring(0, 7) : "";
			JsonArray results = new JsonArray();
			double oil = 0, mile = 0, used = 0, fee = 0;
			for (JsonElement e : s.filter("refuels", "carId", carId)) {
				JsonObject r = e.getAsJsonObject();
				if (!str(r, "time").startsWith(month)) {
					continue;
				}
				int type = (int) num(r, "oilType");
				JsonObject row = r.deepCopy();
				row.addProperty("oilType", type > 0 && type < OIL_TYPES.length ? OIL_TYPES[type] : "");
				row.addProperty("avgOil", num(r, "driverMile") > 0 ? fmt(num(r, "usedOil") * 100 / num(r, "driverMile")) : "");
				row.addProperty("emissions", fmt(num(r, "oil") * 2.36));
				results.add(row);
				oil += num(r, "oil");
				mile += num(r, "driverMile");
				used += num(r, "usedOil");
				JsonObject prices = s.data().getAsJsonObject("oilPrices");
				fee += num(r, "oil") * (prices.has(str(r, "oilType")) ? prices.get(str(r, "oilType")).getAsDouble() : 0);
			}
			JsonObject sum = obj("feeOil", fmt(oil), "driverMile", fmt(mile), "avgOil", mile > 0 ? fmt(used * 100 / mile) : "",
					"oilFee", fmt(fee), "isAutoAddOil", blank(str(car, "dId")) ? "0" : "1");
			JsonArray month1 = new JsonArray();
			month1.add(sum);
			return obj("body", obj("results", results, "month", month1));
		});
		s.route("/appEditOil.do", req -> {
			JsonObject r = s.find("refuels", "oilId", req.get("oilId", ""));
			if (r == null) {
				return obj("body", obj("result", "修改失败，加油记录不存在"));
			}
			r.addProperty("oil", req.get("oil"));
			return obj("body", obj("result", "修改成功"));
		});
		s.route("/appOilManage.do", req -> {
			JsonObject car = s.find("cars", "id", req.get("carId", ""));
			if (car == null || !str(car, "dId").equals(req.get("deviceNo", ""))) {
				return obj("body", obj("result", "车辆或设备有误"));
			}
			JsonObject r = obj("oilId", s.nextId(), "carId", req.get("carId"), "time", req.get("time", now()), "oil", req.get("oil"),
					"oilType", req.get("oilType"), "currentMile", "", "driverMile", "", "usedOil", "",
					"lon", req.get("lon", ""), "lat", req.get("lat", ""), "address", req.get("address", ""));
			s.list("refuels").add(r);
			return obj("body", new JsonObject());
		});
	}

	static void oilCards(BackendServer s) {
		s.route("/oilCardApp/memberOilcard/list.json", req -> ok("", s.filter("oilCards", "memberId", req.get("memberId", ""))));
		s.route("/oilCardApp/oilCardOrder/selectOilcard.json", req -> ok("", s.filter("oilPackages", "oilcardType", req.get("oilcardType", ""))));
		s.route("/oilCardApp/memberOilcard/add.json", req -> {
			String mId = req.get("memberId", "");
			if (blank(mId)) {
				return fail("会员信息有误，请重新登录");
			}
			if (s.find("oilCards", "oilcardNumber", req.get("oilcardNumber", "")) != null) {
				return fail("该油卡已被绑定");
			}
			JsonObject card = obj("id", s.nextId(), "memberId", mId, "oilcardType", req.get("oilcardType"),
					"oilcardNumber", req.get("oilcardNumber"), "oilcardOwen", req.get("oilcardOwen"),
					"oilcardPhone", req.get("oilcardPhone"), "isdefault", s.filter("oilCards", "memberId", mId).size() == 0 ? 1 : 0,
					"updateTime", now());
			s.list("oilCards").add(card);
			return ok("绑定成功", null);
		});
		s.route("/oilCardApp/memberOilcard/delete.json", req ->
				remove(s.list("oilCards"), "id", req.get("id", "")) ? ok("解绑成功", null) : fail("油卡不存在"));
		s.route("/oilCardApp/memberOilcard/update.json", req -> {
			JsonObject card = s.find("oilCards", "id", req.get("id", ""));
			if (card == null) {
				return fail("油卡不存在");
			}
			JsonObject other = s.find("oilCards", "oilcardNumber", req.get("oilcardNumber", ""));
			if (other != null && other != card) {
				return fail("该油卡已被绑定");
			}
			card.addProperty("oilcardNumber", req.get("oilcardNumber"));
			card.addProperty("oilcardPhone", req.get("oilcardPhone"));
			card.addProperty("updateTime", now());
			return ok("变更成功", null);
		});
		s.route("/oilCardApp/memberOilcard/setDefault.json", req -> {
			JsonObject card = s.find("oilCards", "id", req.get("id", ""));
			if (card == null || !str(card, "memberId").equals(req.get("memberId", ""))) {
				return fail("油卡不存在");
			}
			for (JsonElement e : s.filter("oilCards", "memberId", str(card, "memberId"))) {
				e.getAsJsonObject().addProperty("isdefault", e == card ? 1 : 0);
			}
			return ok("设置成功", null);
		});
		s.route("/shopapp/alipay/getPayAccount", req -> ok("", s.data().get("payAccount")));
		// the order is kept unpaid (status "0"): the Alipay stand-in never pays
		s.route("/oilCardApp/oilCardOrder/createOilcardOrder.json", req -> {
			JsonObject pack = s.find("oilPackages", "id", req.get("oilcardId", ""));
			if (pack == null || blank(req.get("memberId"))) {
				return fail("订单生成失败，请联系管理员");
			}
			String id = s.nextId();
			s.list("oilOrders").add(obj("id", id, "memberId", req.get("memberId"), "oilcardNumber", req.get("oilcardNumber"),
					"oilcardId", str(pack, "id"), "paymentType", req.get("paymentType"), "status", "0",
					"rechargeAmount", pack.get("denomination"), "paymentAmount", pack.get("amount"), "createTime", now()));
			return ok("订单生成成功", obj("oilcardRechargeOrderId", id));
		});
		// the paid top-ups of the month
		s.route("/oilCardApp/oilCardOrder/selectOrderList.json", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.filter("oilOrders", "memberId", req.get("memberId", ""))) {
				JsonObject o = e.getAsJsonObject();
				if ("1".equals(str(o, "status")) && str(o, "createTime").startsWith(req.get("monthTime", "") + "-")) {
					out.add(o);
				}
			}
			return ok("", out);
		});
	}
}
