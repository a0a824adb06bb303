/* Part of the server stand-in (see AppServer): The apartment (village) role: its listings, reviews, statistics, messages and details. */
package server;

import static server.AppServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ApartmentPaths {
	static final String[] HOUSE_TYPES = {"", "单身公寓", "一室一厅"};

	static void add() {
		// The apartment's listings with its name and the distance (km) from lat/lng; {info, total}.
		PATHS.put("/Apartment/getMyPublishList", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			List<JSONObject> mine = rows("short_rent_info", "apartment_seller_id", seller.optString("id"));
			JSONArray info = new JSONArray();
			for (JSONObject row : page(mine, c))
				info.put(new JSONObject(row.toString()).put("apartmentname", seller.optString("name"))
						.put("distance", distanceKm(c.get("lat"), c.get("lng"), row.optString("latitude"), row.optString("longitude"))));
			return ok(info).put("total", mine.size());
		});
		PATHS.put("/Apartment/delShortRentInfo", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			JSONObject listing = own("short_rent_info", c.get("short_rent_info_id"), seller);
			if (listing == null) return fail("房源不存在");
			table("short_rent_info").remove(listing);
			return ok("删除成功");
		});
		// Id 0 stores a new listing (on offer, status 1); another id rewrites the apartment's own listing.
		PATHS.put("/Apartment/updateShortRentInfo", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			JSONObject listing;
			boolean added = c.get("id").isEmpty() || c.get("id").equals("0");
			if (added) {
				listing = new JSONObject().put("id", nextId("short_rent_info")).put("apartment_seller_id", seller.getInt("id"))
						.put("release_time", now()).put("status", 1);
			} else if ((listing = own("short_rent_info", c.get("id"), seller)) == null) {
				return fail("房源不存在");
			}
			for (String field : new String[] {"title", "house_pics", "rent_money", "house_area_m2", "floor_no", "floor_height",
					"house_features", "nearby", "traffic_bus", "traffic_ditie", "address", "describe", "remarks"})
				listing.put(field, c.get(field));
			// Without a location fix the screen sends no coordinates: the listing keeps its own, a new one takes the apartment's.
			if (!c.get("latitude").isEmpty() && !c.get("longitude").isEmpty())
				listing.put("latitude", c.get("latitude")).put("longitude", c.get("longitude"));
			else if (added)
				listing.put("latitude", seller.optString("lat")).put("longitude", seller.optString("lng"));
			for (String field : new String[] {"rental_type", "gender_requirement", "house_type", "house_decoration", "house_toward"})
				listing.put(field, c.get(field).isEmpty() ? 0 : Integer.parseInt(c.get(field)));
			listing.put("label_ids", c.get("labelId"));
			if (added) table("short_rent_info").add(listing);
			return ok(added ? "发布成功" : "修改成功");
		});
		// All labels; state 1 marks those the listing shortRentId carries.
		PATHS.put("/Apartment/getApartmentLabel", c -> {
			List<JSONObject> listing = rows("short_rent_info", "id", c.get("shortRentId"));
			List<String> chosen = listing.isEmpty() ? new ArrayList<>() : Arrays.asList(listing.get(0).optString("label_ids").split(","));
			JSONArray info = new JSONArray();
			for (JSONObject label : DB.getOrDefault("apartment_label", new ArrayList<>()))
				info.put(new JSONObject(label.toString()).put("state", chosen.contains(label.optString("id")) ? 1 : 0));
			return ok(info);
		});
		// Pending applications (status 1), filtered by the listing's house type and by the last T days.
		PATHS.put("/Apartment/getApplyList", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			int days = c.get("T").isEmpty() ? 0 : Integer.parseInt(c.get("T"));
			String since = daysAgo(days);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject apply : applies(seller)) {
				JSONObject listing = listing(apply);
				if (apply.optInt("status") == 1 && (days == 0 || apply.optString("application_time").compareTo(since) >= 0)
						&& (c.get("houseType").matches("0?") || listing.optString("house_type").equals(c.get("houseType"))))
					found.add(apply);
			}
			JSONArray info = new JSONArray();
			int n = 0;
			for (JSONObject apply : page(found, c)) {
				JSONObject user = user(apply), listing = listing(apply);
				info.put(new JSONObject().put("row_number", ++n).put("id", apply.getInt("id"))
						.put("job_part_id", apply.optString("short_rent_info_id")).put("application_time", apply.optString("application_time"))
						.put("application_user_id", apply.optString("application_user_id")).put("status", apply.optInt("status"))
						.put("full_name", user.optString("full_name")).put("gender", user.optString("gender"))
						.put("head_portrait", user.optString("head_portrait")).put("education", user.optString("education"))
						.put("alltime", user.optString("alltime")).put("job_type_name", listing.optString("title"))
						.put("house_type", listing.optInt("house_type")).put("rental_type", listing.optInt("rental_type")));
			}
			return ok(info).put("total", found.size());
		});
		// Every application to the apartment, newest first, for its message list.
		PATHS.put("/Apartment/getAllApplyList", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			List<JSONObject> all = applies(seller);
			JSONArray info = new JSONArray();
			for (JSONObject apply : page(all, c)) {
				JSONObject user = user(apply), listing = listing(apply);
				info.put(new JSONObject().put("full_name", user.optString("full_name")).put("gender", user.optString("gender"))
						.put("head_portrait", user.optString("head_portrait")).put("applicationtime", apply.optString("application_time"))
						.put("house_type", listing.optInt("house_type")).put("rental_type", listing.optInt("rental_type")));
			}
			return ok(info).put("total", all.size());
		});
		// Applications the apartment has not read yet (ids above its apply_read_id), as "total".
		PATHS.put("/Apartment/getAllApplyListCount", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			int unread = 0;
			for (JSONObject apply : applies(seller))
				if (apply.getInt("id") > seller.optInt("apply_read_id")) unread++;
			return ok(unread).put("total", unread);
		});
		PATHS.put("/Apartment/readApply", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			int last = seller.optInt("apply_read_id");
			for (JSONObject apply : applies(seller)) last = Math.max(last, apply.getInt("id"));
			seller.put("apply_read_id", last);
			return ok("已读");
		});
		PATHS.put("/Apartment/applyOk", c -> decide(c, 2, "您申请的短租房源已通过审核"));
		PATHS.put("/Apartment/applyNo", c -> decide(c, 3, "您申请的短租房源未通过审核"));
		// An applicant's profile, for an apartment to which the member has applied; province is the name of the stored code.
		PATHS.put("/Apartment/getWorderInfo", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			if (!applicant(seller, c.get("user_info_id"))) return fail("该用户未申请您的房源");
			JSONObject user = rows("user", "id", c.get("user_info_id")).get(0), info = new JSONObject();
			for (String field : new String[] {"full_name", "height_weight", "gender", "birth_date", "education", "city", "area", "head_portrait"})
				info.put(field, user.optString(field));
			info.put("province", placeName("Province", user.optString("province")));
			return ok(info);
		});
		PATHS.put("/Apartment/getWorkExperience", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			if (!applicant(seller, c.get("job_part_user_id"))) return fail("该用户未申请您的房源");
			JSONArray info = new JSONArray();
			for (JSONObject job : page(rows("job_experience", "user_id", c.get("job_part_user_id")), c)) info.put(experience(job));
			return ok(info);
		});
		// Per house type of the apartment's listings: how many listings, applications and approvals.
		PATHS.put("/Apartment/stat", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			JSONArray info = new JSONArray();
			for (int type = 1; type < HOUSE_TYPES.length; type++) {
				int listings = 0, applied = 0, passed = 0;
				for (JSONObject listing : rows("short_rent_info", "apartment_seller_id", seller.optString("id")))
					if (listing.optInt("house_type") == type) listings++;
				for (JSONObject apply : applies(seller))
					if (listing(apply).optInt("house_type") == type) {
						applied++;
						if (apply.optInt("status") == 2) passed++;
					}
				if (listings + applied > 0)
					info.put(new JSONObject().put("title", HOUSE_TYPES[type]).put("house_type", type + "").put("typevalue", listings)
							.put("applycount", applied).put("passcount", passed));
			}
			return ok(info);
		});
		// System notices to the apartment, newest first.
		PATHS.put("/Apartment/getSysMsg", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			List<JSONObject> notices = notices(seller);
			JSONArray info = new JSONArray();
			for (JSONObject m : page(notices, c))
				info.put(new JSONObject().put("send_content", m.optString("send_content")).put("sendtime", m.optString("send_time"))
						.put("read_state", m.optString("read_state")));
			return ok(info).put("total", notices.size());
		});
		PATHS.put("/Apartment/getSysR", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			return count(unread(notices(seller)));
		});
		PATHS.put("/Apartment/readSysR", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			for (JSONObject m : notices(seller)) m.put("read_state", 1);
			return ok("已读");
		});
		PATHS.put("/Apartment/updateApartmentInfo", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			for (String field : new String[] {"name", "cover_pics", "address", "traffic_bus", "traffic_ditie"})
				seller.put(field, c.get(field));
			return ok("修改成功");
		});
		PATHS.put("/Apartment/feedback", c -> {
			JSONObject seller = seller(c);
			if (seller == null) return refused();
			if (c.get("feedback_content").isEmpty()) return fail("请输入反馈内容");
			feedback(c, 0, 0, seller.getInt("id"));
			return ok("提交成功");
		});
	}

	/** Approves (2) or rejects (3) a pending application to the apartment and tells the member in a message. */
	static Object decide(AppServer.Call c, int status, String text) throws Exception {
		JSONObject seller = seller(c);
		if (seller == null) return refused();
		JSONObject apply = own("short_rent_apply", c.get("short_rent_application_id"), seller);
		if (apply == null) return fail("申请不存在");
		if (apply.optInt("status") != 1) return fail("该申请已审核");
		apply.put("status", status);
		message(0, seller.getInt("id"), apply.optInt("application_user_id"), text, apply.optString("id"));
		return ok(status == 2 ? "审核通过" : "审核未通过");
	}

	/** The apartment whose account and password the call carries, or null. */
	static JSONObject seller(AppServer.Call c) {
		return account(c, "apartment_seller", "apartment_user_name");
	}

	static Object refused() throws Exception {
		return fail("账号或密码错误");
	}

	/** The row of the table with the id if it belongs to the apartment, else null. */
	static JSONObject own(String table, String id, JSONObject seller) {
		for (JSONObject row : rows(table, "id", id))
			if (row.optInt("apartment_seller_id") == seller.optInt("id")) return row;
		return null;
	}

	/** The applications to the apartment's listings, newest first. */
	static List<JSONObject> applies(JSONObject seller) {
		return newest(rows("short_rent_apply", "apartment_seller_id", seller.optString("id")), null);
	}

	static boolean applicant(JSONObject seller, String userId) {
		if (rows("user", "id", userId).isEmpty()) return false;
		for (JSONObject apply : applies(seller))
			if (apply.optString("application_user_id").equals(userId)) return true;
		return false;
	}

	/** Notices to the apartment, newest first. */
	static List<JSONObject> notices(JSONObject seller) {
		return newest(rows("message", "receive_apartment_seller_id", seller.optString("id")), "send_time");
	}

	static JSONObject listing(JSONObject apply) {
		return one("short_rent_info", "id", apply.optString("short_rent_info_id"));
	}

	static JSONObject user(JSONObject apply) {
		return one("user", "id", apply.optString("application_user_id"));
	}
}
