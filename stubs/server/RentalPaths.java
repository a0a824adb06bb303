/* Part of the server stand-in (see AppServer): The member's short rentals, villages and circles (topics, comments, likes). */
package server;

import static server.AppServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class RentalPaths {
	static void add() {
		// All listings for the member's filters (see Activity_All_DuanZu): one page, as [{"Table":[rows]}].
		PATHS.put("/User/getAllShortRentInfoList", c -> {
			String area = placeName("Area", c.get("C_area")), search = c.get("search");
			double min = number(c.get("minMoney")), max = number(c.get("maxMoney")), within = number(c.get("orderDis"));
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject r : table("short_rent_info")) {
				JSONObject village = one("apartment_seller", "id", r.optString("apartment_seller_id"));
				double rent = number(r.optString("rent_money")), km = distance(r, c.get("lat"), c.get("log"));
				if (!search.isEmpty() && !r.optString("title").contains(search) && !village.optString("name").contains(search)) continue;
				if (area != null && !area.equals(village.optString("area"))) continue;
				if (within > 0 && km >= 0 && km > within || min > 0 && rent < min || max > 0 && rent > max) continue;
				if (c.get("rental_type").matches("[12]") && !c.get("rental_type").equals(r.optString("rental_type"))) continue;
				String gender = c.get("gender_requirement");
				if (gender.matches("[23]") && !r.optString("gender_requirement").matches("1|" + gender)) continue;
				if (c.get("house_features").matches("[1-6]") && !Arrays.asList(r.optString("house_features").split(",")).contains(c.get("house_features"))) continue;
				found.add(listing(r, village, km));
			}
			Comparator<JSONObject> byRent = Comparator.comparingDouble(r -> number(r.optString("B_rent_money")));
			found.sort("1".equals(c.get("orderMoney")) ? byRent.reversed() : byRent);
			List<JSONObject> page = page(found, c);
			return ok(page.isEmpty() ? new JSONArray() : new JSONArray().put(new JSONObject().put("Table", new JSONArray(page))));
		});
		// One listing: info1 its fields with its village's id and name (the screen opens the village by info1.id), info2 its labels.
		PATHS.put("/User/getShortRentInfo", c -> {
			JSONObject r = one("short_rent_info", "id", c.get("short_rent_info_id"));
			if (r.length() == 0) return fail("房源不存在");
			JSONObject village = one("apartment_seller", "id", r.optString("apartment_seller_id"));
			JSONObject info1 = new JSONObject(r.toString()).put("id", village.optInt("id")).put("name", village.optString("name"));
			JSONArray labels = new JSONArray();
			for (String id : r.optString("label_ids").split(","))
				for (JSONObject l : rows("apartment_label", "id", id)) labels.put(l);
			info1.put("house_allocation_label_id_Ext", labels);
			return new JSONObject().put("state", 0).put("info1", info1.toString()).put("info2", labels.toString());
		});
		PATHS.put("/User/isApply", c -> {
			JSONObject me = member(c);
			return applied(me, c.get("short_rent_info_id")) ? fail("已申请") : ok(me == null ? "请先登录" : "未申请");
		});
		PATHS.put("/User/applyShortRent", c -> {
			JSONObject me = member(c), r = one("short_rent_info", "id", c.get("short_rent_info_id"));
			if (me == null) return fail("账号或密码错误");
			if (r.length() == 0) return fail("房源不存在");
			if (applied(me, r.optString("id"))) return fail("请勿重复提交");
			if (!"认证已通过".equals(me.optString("is_authentication"))) return fail("您还不是认证用户");
			insert("short_rent_apply", new JSONObject().put("short_rent_info_id", r.optInt("id")).put("apartment_seller_id", r.optInt("apartment_seller_id"))
					.put("application_user_id", me.optInt("id")).put("application_time", now()).put("status", 1));
			return ok("申请成功");
		});
		collection("ShortRent", "collect_short_rent", "short_rent_info_id", "shortRent_id", "short_rent_info", "账号或密码错误");
		collection("Apartment", "collect_apartment", "apartment_seller_id", "apartment_id", "apartment_seller", "账号或密码错误");
		// A village's page: its fields (no account data), whether the member collected it, and its listings.
		PATHS.put("/User/getApartmentInfo", c -> {
			JSONObject v = one("apartment_seller", "id", c.get("apartment_seller_id"));
			if (v.length() == 0) return fail("小区不存在");
			JSONObject info1 = new JSONObject();
			for (String f : "id name address traffic_bus traffic_ditie lat lng city area province cover_pics display_pics".split(" ")) info1.put(f, v.opt(f));
			info1.put("iscollection", mine(member(c), "collect_apartment", "apartment_seller_id", v.optString("id")) == null ? "0" : "1");
			JSONArray info2 = new JSONArray();
			for (JSONObject r : rows("short_rent_info", "apartment_seller_id", v.optString("id")))
				info2.put(listing(r, v, distance(r, c.get("lat"), c.get("lng"))).put("B_release_time", r.optString("release_time")));
			return new JSONObject().put("state", 0).put("info1", info1.toString()).put("info2", info2.toString());
		});
		// The member's applications, newest first, each with its listing and A_status = the application's status.
		PATHS.put("/User/getMyShortRent", c -> {
			JSONObject me = member(c);
			if (me == null) return fail("账号或密码错误");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject a : rows("short_rent_apply", "application_user_id", me.optString("id"))) {
				JSONObject r = one("short_rent_info", "id", a.optString("short_rent_info_id"));
				if (r.length() == 0) continue;
				found.add(listing(r, one("apartment_seller", "id", r.optString("apartment_seller_id")), distance(r, c.get("latitude"), c.get("longitude")))
						.put("A_status", a.optInt("status")).put("application_time", a.optString("application_time")).put("A_id", a.optInt("id")));
			}
			found.sort(Comparator.comparing((JSONObject a) -> a.optString("application_time")).thenComparingInt(a -> a.optInt("A_id")).reversed());
			return paged(found, c);
		});

		// Circles: the plates of one kind, each with its number of topics as no_read_cnt.
		PATHS.put("/User/getTopicPlateList", c -> {
			List<JSONObject> plates = new ArrayList<>();
			for (JSONObject p : rows("topic_plate", "plate_attr", c.get("plate_attr")))
				plates.add(new JSONObject(p.toString()).put("no_read_cnt", String.valueOf(rows("topic", "plate_id", p.optString("id")).size())));
			plates.sort(Comparator.comparingDouble(p -> number(p.optString("sort"))));
			return ok(new JSONArray(plates));
		});
		// A plate's topics, top ones first, then newest.
		PATHS.put("/User/getTopicInfoList", c -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject t : rows("topic", "plate_id", c.get("plate_id"))) {
				JSONObject author = one("user", "id", t.optString("topic_user_id"));
				found.add(new JSONObject(t.toString()).put("nickname", author.optString("nickname")).put("head_portrait", author.optString("head_portrait"))
						.put("zan_cnt", rows("topic_zan", "topic_id", t.optString("id")).size()).put("comment_cnt", rows("topic_comment", "topic_id", t.optString("id")).size()));
			}
			found.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("is_top")).thenComparing(t -> t.optString("releasetime")).thenComparingInt(t -> t.optInt("id")).reversed());
			return paged(numbered(found), c);
		});
		// One topic for the member: info1 the topic with counts and is_my_zan, info2 the nicknames of those who liked it.
		PATHS.put("/User/getTopicInfo", c -> {
			JSONObject t = one("topic", "id", c.get("topic_id")), me = member(c);
			if (t.length() == 0) return fail("话题不存在");
			JSONObject author = one("user", "id", t.optString("topic_user_id"));
			JSONArray likers = new JSONArray();
			for (JSONObject z : rows("topic_zan", "topic_id", t.optString("id")))
				likers.put(new JSONObject().put("nickname", one("user", "id", z.optString("user_id")).optString("nickname")));
			JSONObject info1 = new JSONObject().put("user_id", author.optInt("id")).put("nickname", author.optString("nickname"))
					.put("head_portrait", author.optString("head_portrait")).put("topic_id", t.optInt("id")).put("topic_title", t.optString("title"))
					.put("topic_content", t.optString("content")).put("topic_files", t.optString("files")).put("release_time", t.optString("releasetime"))
					.put("comment_cnt", rows("topic_comment", "topic_id", t.optString("id")).size()).put("zan_cnt", likers.length())
					.put("is_my_zan", mine(me, "topic_zan", "topic_id", t.optString("id")) == null ? 0 : 1);
			return new JSONObject().put("state", 0).put("info1", info1.toString()).put("info2", likers.toString());
		});
		// A topic's comments, oldest first.
		PATHS.put("/User/getTopicComment", c -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject m : rows("topic_comment", "topic_id", c.get("topic_id")))
				found.add(new JSONObject().put("id", m.optInt("id")).put("comment_content", m.optString("comment_content"))
						.put("commenttime", m.optString("commenttime")).put("nickname", one("user", "id", m.optString("user_id")).optString("nickname")));
			found.sort(Comparator.comparingInt(m -> m.optInt("id")));
			return ok(new JSONArray(page(found, c)));
		});
		PATHS.put("/User/addComment", c -> {
			JSONObject me = member(c), t = one("topic", "id", c.get("topic_id"));
			if (me == null) return fail("账号或密码错误");
			if (t.length() == 0) return fail("话题不存在");
			if (c.get("comment_content").trim().isEmpty()) return fail("请输入评论内容");
			insert("topic_comment", new JSONObject().put("topic_id", t.optInt("id")).put("user_id", me.optInt("id"))
					.put("comment_content", c.get("comment_content")).put("commenttime", now()));
			return ok("评论成功");
		});
		// state 0: not liked yet (the screens then like it); state 1: liked (they take the like back).
		PATHS.put("/User/isTpZan", c -> mine(member(c), "topic_zan", "topic_id", c.get("topic_id")) == null ? ok("未赞") : fail("已赞"));
		PATHS.put("/User/optnTpZan", c -> {
			JSONObject me = member(c), t = one("topic", "id", c.get("topic_id"));
			if (me == null) return fail("账号或密码错误");
			if (t.length() == 0) return fail("话题不存在");
			if (mine(me, "topic_zan", "topic_id", t.optString("id")) != null) return fail("已赞");
			insert("topic_zan", new JSONObject().put("topic_id", t.optInt("id")).put("user_id", me.optInt("id")).put("zan_time", now()));
			return ok("点赞成功");
		});
		PATHS.put("/User/delZan", c -> {
			JSONObject z = mine(member(c), "topic_zan", "topic_id", c.get("topic_id"));
			if (z == null) return fail("未赞");
			table("topic_zan").remove(z);
			return ok("取消成功");
		});
		// Only the author deletes a topic; its comments and likes go with it.
		PATHS.put("/User/delTopic", c -> {
			JSONObject me = member(c), t = one("topic", "id", c.get("topic_id"));
			if (me == null) return fail("账号或密码错误");
			if (t.length() == 0) return fail("话题不存在");
			if (t.optInt("topic_user_id") != me.optInt("id")) return fail("只能删除自己的话题");
			table("topic").remove(t);
			table("topic_comment").removeAll(rows("topic_comment", "topic_id", t.optString("id")));
			table("topic_zan").removeAll(rows("topic_zan", "topic_id", t.optString("id")));
			return ok("删除成功");
		});
		PATHS.put("/User/addTopic", c -> {
			JSONObject me = member(c);
			if (me == null) return fail("账号或密码错误");
			if (one("topic_plate", "id", c.get("plate_id")).length() == 0) return fail("板块不存在");
			if (c.get("content").trim().isEmpty()) return fail("请输入内容");
			JSONObject t = insert("topic", new JSONObject().put("plate_id", Integer.parseInt(c.get("plate_id"))).put("topic_user_id", me.optInt("id"))
					.put("title", c.get("title")).put("content", c.get("content")).put("files", c.get("files")).put("releasetime", now())
					.put("is_essence", 0).put("is_top", 0));
			return ok(t.optInt("id"));
		});
	}

	/** A listing as the lists read it: B_ its fields, C_ its village's, distance in km from the member ("" when unknown). */
	static JSONObject listing(JSONObject r, JSONObject village, double km) throws Exception {
		JSONObject row = new JSONObject();
		for (String f : "id rental_type gender_requirement house_pics house_type rent_money house_features title".split(" ")) row.put("B_" + f, r.opt(f));
		for (String f : "province city name".split(" ")) row.put("C_" + f, village.optString(f));
		return row.put("distance", km < 0 ? "" : String.format("%.4f", km));
	}

	/** Kilometres from the point (lat, lng) to the listing, or -1 when either is unknown. */
	static double distance(JSONObject r, String lat, String lng) {
		double km = km(lat, lng, r.optString("latitude"), r.optString("longitude"));
		return Double.isNaN(km) ? -1 : km;
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static boolean applied(JSONObject me, String listing) {
		return mine(me, "short_rent_apply", "short_rent_info_id", listing) != null;
	}

	/** Stores the row under the next id of its table. */
	static synchronized JSONObject insert(String name, JSONObject row) throws Exception {
		table(name).add(row.put("id", nextId(name)));
		return row;
	}
}
