/* Part of the server stand-in (see AppServer): The member's profile, work history, bank card, collections, feedback and messages. */
package server;

import static server.AppServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

final class ProfilePaths {
	static final String[] PROFILE = {"nickname", "full_name", "gender", "birth_date", "height_weight", "province", "city", "area", "education", "head_portrait"};

	static void add() {
		PATHS.put("/User/getUserInfo", c -> {
			JSONObject u = member(c);
			return u == null ? fail("账号或密码错误") : ok(new JSONObject(u.toString()).put("user_id", u.getInt("id")));
		});
		PATHS.put("/User/updateUserInfo", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			if (c.get("nickname").isEmpty() || c.get("full_name").isEmpty()) return fail("昵称和姓名不能为空");
			for (String f : PROFILE)
				if (c.p.containsKey(f)) u.put(f, c.get(f));
			return ok("");
		});

		// Work history: the member's job_experience rows, with the job type's name.
		PATHS.put("/User/getJobExperience", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			return joined(c, rows("job_experience", "user_id", u.optString("id")), e -> new JSONObject().put("id", e.optString("id"))
					.put("job_type", e.optString("job_type")).put("user_id", e.optString("user_id")).put("work_unit", e.optString("work_unit"))
					.put("name", one("job_type", "id", e.optString("job_type")).optString("name")).put("starttime", e.optString("start_time"))
					.put("endtime", e.optString("end_time")));
		});
		PATHS.put("/User/addjobExperience", c -> saveExperience(c, null));
		PATHS.put("/User/editjobExperience", c -> saveExperience(c, c.get("id")));
		PATHS.put("/User/deleteJobExperience", c -> {
			JSONObject u = member(c), e = one("job_experience", "id", c.get("jobExperienceId"));
			if (u == null) return fail("账号或密码错误");
			if (!e.optString("user_id").equals(u.optString("id"))) return fail("没有这条工作经历");
			table("job_experience").remove(e);
			return ok("");
		});
		// Application history: the member's job_apply rows with the job's hotel, type and dates.
		PATHS.put("/User/getApplyForJobList", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			return joined(c, newest(rows("job_apply", "application_user_id", u.optString("id")), "application_time"), a -> {
				JSONObject job = one("job_part_info", "id", a.optString("job_part_id"));
				return new JSONObject().put("id", a.optString("id")).put("status", a.optString("status"))
						.put("hotelname", one("hotel_seller", "id", job.optString("hotel_seller_id")).optString("name"))
						.put("jobtypename", typeName(job))
						.put("workstart", job.optString("work_time_start")).put("workend", job.optString("work_time_end"));
			});
		});

		// Bank card: one a member.
		PATHS.put("/User/getBankList", c -> ok(new JSONArray(DB.getOrDefault("bank", new ArrayList<>()))));
		PATHS.put("/User/getUserBankCard", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			JSONObject card = one("user_bank_card", "user_id", u.optString("id"));
			return card.length() == 0 ? fail("还没有银行卡") : ok(card);
		});
		PATHS.put("/User/addUserBankCard", c -> saveCard(c, true));
		PATHS.put("/User/updateUserBankCard", c -> saveCard(c, false));

		// Collections: each list joins the collected rows with what they point at; a count is the list's size.
		Row job = k -> {
			JSONObject j = one("job_part_info", "id", k.optString("job_id"));
			if (j.length() == 0) return null;
			JSONObject h = one("hotel_seller", "id", j.optString("hotel_seller_id"));
			return new JSONObject().put("A_id", k.optString("id")).put("B_id", j.getInt("id"))
					.put("B_work_time_start", j.optString("work_time_start")).put("B_work_time_end", j.optString("work_time_end"))
					.put("B_work_long_start", j.optString("work_long_start")).put("B_work_long_end", j.optString("work_long_end"))
					.put("B_recruitment_number", j.optString("recruitment_number")).put("B_salary", j.optString("salary"))
					.put("C_cover_pics", h.optString("cover_pics")).put("C_name", h.optString("name")).put("C_area", h.optString("area"))
					.put("C_city", h.optString("city")).put("D_name", typeName(j)).put("yetCount", yetCount(j) + "");
		};
		Row hotel = k -> {
			JSONObject h = one("hotel_seller", "id", k.optString("hotel_id"));
			return h.length() == 0 ? null : new JSONObject().put("A_id", k.optString("id")).put("B_id", h.optString("id"))
					.put("B_name", h.optString("name")).put("B_cover_pics", h.optString("cover_pics")).put("A_collection_time", k.optString("collect_time"));
		};
		Row apartment = k -> {
			JSONObject a = one("apartment_seller", "id", k.optString("apartment_seller_id"));
			return a.length() == 0 ? null : new JSONObject().put("A_id", k.getInt("id")).put("B_id", a.optString("id"))
					.put("B_name", a.optString("name")).put("B_cover_pics", a.optString("cover_pics")).put("A_collection_time", k.optString("collect_time"));
		};
		collect("Job", "collect_job", c -> job);
		collect("Hotel", "collect_hotel", c -> hotel);
		collect("ShortRent", "collect_short_rent", c -> k -> shortRent(k, c));
		collect("Apartment", "collect_apartment", c -> apartment);

		PATHS.put("/User/feedback", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			if (c.get("feedback_content").trim().isEmpty()) return fail("您还没有输入反馈内容");
			feedback(c, u.getInt("id"), 0, 0);
			return ok("");
		});

		// Messages to the member: from a hotel (job), from an apartment (rental), or from no one (system).
		messages("Job", "send_hotel_seller_id", "hotel_seller");
		messages("Apartment", "send_apartment_seller_id", "apartment_seller");
		messages("Sys", null, null);
	}

	interface Row {
		JSONObject of(JSONObject row) throws Exception;
	}

	/** One page (see AppServer.paged) of the rows, each made by row (null drops it), with total = all rows kept. */
	static JSONObject joined(Call c, List<JSONObject> list, Row row) throws Exception {
		List<JSONObject> kept = new ArrayList<>();
		for (JSONObject r : list) {
			JSONObject made = row.of(r);
			if (made != null) kept.add(made);
		}
		return paged(kept, c);
	}

	static Object saveExperience(Call c, String id) throws Exception {
		JSONObject u = member(c);
		if (u == null) return fail("账号或密码错误");
		for (String f : new String[] {"work_unit", "job_type", "start_time", "end_time"})
			if (c.get(f).isEmpty()) return fail("请填写完整的工作经历");
		if (one("job_type", "id", c.get("job_type")).length() == 0) return fail("没有这个工种");
		JSONObject e = id == null ? new JSONObject().put("id", nextId("job_experience")).put("user_id", u.getInt("id")) : one("job_experience", "id", id);
		if (!e.optString("user_id").equals(u.optString("id"))) return fail("没有这条工作经历");
		e.put("work_unit", c.get("work_unit")).put("job_type", c.get("job_type")).put("start_time", c.get("start_time")).put("end_time", c.get("end_time"));
		if (id == null) table("job_experience").add(e);
		return ok("");
	}

	static Object saveCard(Call c, boolean add) throws Exception {
		JSONObject u = member(c);
		if (u == null) return fail("账号或密码错误");
		JSONObject card = one("user_bank_card", "user_id", u.optString("id"));
		if (add && card.length() > 0) return fail("已经添加过银行卡");
		if (!add && card.length() == 0) return fail("还没有银行卡");
		if (!c.get("credit_card_number").matches("[0-9]{16}|[0-9]{19}")) return fail("请输入正确的银行卡号");
		for (String f : new String[] {"cardholder", "bank", "bank_account"})
			if (c.get(f).isEmpty()) return fail("请填写完整的银行卡信息");
		if (add) table("user_bank_card").add(card.put("id", nextId("user_bank_card")).put("user_id", u.getInt("id")));
		for (String f : new String[] {"cardholder", "credit_card_number", "bank", "bank_account"})
			card.put(f, c.get(f));
		return ok("");
	}

	interface Join {
		Row of(Call c);
	}

	/** /User/getXCollect (a page of the member's collected rows, newest first) and /User/getXCollectCount. */
	static void collect(String name, String table, Join join) {
		Path list = c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			return joined(c, newest(rows(table, "user_id", u.optString("id")), "collect_time"), join.of(c));
		};
		PATHS.put("/User/get" + name + "Collect", list);
		PATHS.put("/User/get" + name + "CollectCount", c -> {
			Object answer = list.answer(c);
			return answer instanceof JSONObject && ((JSONObject) answer).getInt("state") == 0 ? ((JSONObject) answer).put("info", "[]") : answer;
		});
	}

	/** A collected listing with its apartment and its distance in km from the caller's latitude/longitude ("0" without them). */
	static JSONObject shortRent(JSONObject k, Call c) throws Exception {
		JSONObject s = one("short_rent_info", "id", k.optString("short_rent_info_id"));
		if (s.length() == 0) return null;
		JSONObject a = one("apartment_seller", "id", s.optString("apartment_seller_id"));
		String distance = distanceKm(c.get("latitude"), c.get("longitude"), s.optString("latitude"), s.optString("longitude"));
		return new JSONObject().put("B_id", s.optString("id")).put("B_title", s.optString("title")).put("B_house_pics", s.optString("house_pics"))
				.put("B_rent_money", s.optString("rent_money")).put("B_house_type", s.optInt("house_type"))
				.put("B_rental_type", s.optInt("rental_type")).put("B_gender_requirement", s.optInt("gender_requirement"))
				.put("C_name", a.optString("name")).put("C_city", a.optString("city")).put("C_province", a.optString("province"))
				.put("application_time", k.optString("collect_time")).put("distance", distance);
	}

	/** The member's messages of one kind (sent by the field's seller; all send_* 0 for system ones), their unread count and read-all. */
	static void messages(String name, String sender, String sellers) {
		Function<JSONObject, List<JSONObject>> mine = u -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject m : rows("message", "receive_user_id", u.optString("id"))) {
				boolean hotel = m.optInt("send_hotel_seller_id") != 0, apartment = m.optInt("send_apartment_seller_id") != 0;
				if (sender == null ? !hotel && !apartment && m.optInt("send_user_id") == 0 : m.optInt(sender) != 0) found.add(m);
			}
			return found;
		};
		PATHS.put("/User/get" + name + "Msg", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			return joined(c, newest(mine.apply(u), "send_time"), m -> {
				JSONObject row = new JSONObject(m.toString()).put("sendtime", m.optString("send_time"));
				if (sender != null) {
					JSONObject seller = one(sellers, "id", m.optString(sender));
					row.put("name", seller.optString("name")).put("address", seller.optString("address")).put("cover_pics", seller.optString("cover_pics"));
				}
				return row;
			});
		});
		PATHS.put("/User/get" + name + "R", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			return count(unread(mine.apply(u)));
		});
		PATHS.put("/User/read" + name + "R", c -> {
			JSONObject u = member(c);
			if (u == null) return fail("账号或密码错误");
			for (JSONObject m : mine.apply(u))
				m.put("read_state", 1);
			return ok("");
		});
	}
}
