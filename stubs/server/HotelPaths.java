/* Part of the server stand-in (see AppServer): The hotel role: its jobs, reviews, statistics, attendance, messages and details. */
package server;

import static server.AppServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class HotelPaths {
	/** The job fields the post and edit screen sends, stored as sent (dates made yyyy-MM-dd HH:mm:ss). */
	static final String[] JOB = {"job_type_id", "recruitment_number", "salary", "work_time_start", "work_time_end", "work_long_start",
			"work_long_end", "requirement_gender", "requirement_age1", "requirement_age2", "requirement_education", "work_notes", "job_description"};

	static void add() {
		PATHS.put("/Hotel/addJob", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			JSONObject job = new JSONObject().put("id", nextId("job_part_info")).put("hotel_seller_id", hotel.getInt("id"))
					.put("requirement_training", 0).put("status", 1).put("release_time", now());
			String refused = fill(job, c);
			if (refused != null) return fail(refused);
			table("job_part_info").add(job);
			return ok("发布成功");
		});
		PATHS.put("/Hotel/updateJob", c -> {
			JSONObject job = ownJob(c, c.get("id"));
			if (job == null) return fail("职位不存在");
			JSONObject edited = new JSONObject(job.toString());
			String refused = fill(edited, c);
			if (refused != null) return fail(refused);
			for (String field : JOB) job.put(field, edited.get(field));
			return ok("修改成功");
		});
		PATHS.put("/Hotel/delJob", c -> {
			JSONObject job = ownJob(c, c.get("job_part_info_id"));
			if (job == null) return fail("职位不存在");
			table("job_part_info").remove(job);
			return ok("删除成功");
		});
		// The hotel's jobs, newest first, joined with the hotel (C_) and the job type (D_).
		PATHS.put("/Hotel/getPublishJobList", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			List<JSONObject> jobs = new ArrayList<>();
			for (JSONObject job : newest(rows("job_part_info", "hotel_seller_id", hotel.optString("id")), null)) {
				JSONObject row = new JSONObject().put("yetCount", yetCount(job)).put("D_name", typeName(job));
				for (String field : new String[] {"id", "salary", "recruitment_number", "work_time_start", "work_time_end", "work_long_start", "work_long_end", "status"})
					row.put("B_" + field, job.opt(field));
				for (String field : new String[] {"name", "city", "area", "cover_pics", "address", "longitude", "latitude"})
					row.put("C_" + field, hotel.opt(field));
				for (String field : new String[] {"job_type_id", "work_notes", "requirement_gender", "requirement_education", "requirement_age1", "requirement_age2"})
					row.put(field, job.opt(field));
				jobs.add(row);
			}
			return paged(numbered(jobs), c);
		});
		// One job: info1 the job, info2 its hotel, info3 its type name and filled count.
		PATHS.put("/Hotel/getJobInfo", c -> {
			List<JSONObject> found = rows("job_part_info", "id", c.get("job_part_info_id"));
			if (found.isEmpty()) return fail("职位不存在");
			JSONObject job = found.get(0), hotel = rows("hotel_seller", "id", job.optString("hotel_seller_id")).get(0);
			JSONObject type = new JSONObject().put("B_name", typeName(job)).put("YetCount", yetCount(job));
			return new JSONObject().put("state", 0).put("info1", job.toString()).put("info2", seller(hotel).toString())
					.put("info3", new JSONArray().put(type).toString());
		});
		// The hotel's page: info1 the hotel, info2 its jobs (type name and picture, wanted and filled counts, pay).
		PATHS.put("/Hotel/getHotelInfo", c -> {
			List<JSONObject> found = rows("hotel_seller", "id", c.get("hotel_seller_id"));
			if (found.isEmpty()) return fail("酒店不存在");
			JSONArray jobs = new JSONArray();
			for (JSONObject job : newest(rows("job_part_info", "hotel_seller_id", c.get("hotel_seller_id")), null)) jobs.put(hotelJob(job));
			return new JSONObject().put("state", 0).put("info1", seller(found.get(0)).toString()).put("info2", jobs.toString());
		});
		// Applications waiting for review (status 1) for the hotel's jobs: of one job type (jobtype, 0 all), made in the last T days (0 all).
		PATHS.put("/Hotel/getApplyList", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			int days = c.get("T").isEmpty() ? 0 : Integer.parseInt(c.get("T"));
			String since = days == 0 ? "" : daysAgo(days);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject apply : newest(applications(hotel), null)) {
				JSONObject job = rows("job_part_info", "id", apply.optString("job_part_id")).get(0);
				if (apply.optInt("status") != 1 || apply.optString("application_time").compareTo(since) < 0
						|| !c.get("jobtype").isEmpty() && !c.get("jobtype").equals("0") && !c.get("jobtype").equals(job.optString("job_type_id")))
					continue;
				JSONObject user = one("user", "id", apply.optString("application_user_id"));
				JSONObject row = new JSONObject(apply.toString()).put("job_type_name", typeName(job)).put("birth_date", age(user));
				for (String field : new String[] {"full_name", "gender", "head_portrait", "education", "alltime"})
					row.put(field, user.opt(field));
				found.add(row);
			}
			return paged(numbered(found), c);
		});
		// Applications the hotel has not yet read (those after apply_read_id), in total.
		PATHS.put("/Hotel/getAllApplyListCount", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			int unread = 0;
			for (JSONObject apply : applications(hotel)) if (apply.getInt("id") > hotel.optInt("apply_read_id")) unread++;
			return ok(new JSONArray()).put("total", unread);
		});
		PATHS.put("/Hotel/readApply", c -> read(c, "apply_read_id"));
		PATHS.put("/Hotel/applyOk", c -> decide(c, 2, "您申请的兼职已通过审核"));
		PATHS.put("/Hotel/applyNo", c -> decide(c, 3, "您申请的兼职未通过审核"));
		// A member's job applications, newest first, as the profile's application notes.
		PATHS.put("/Hotel/getApplyNote", c -> {
			List<JSONObject> notes = new ArrayList<>();
			for (JSONObject apply : newest(rows("job_apply", "application_user_id", c.get("job_part_user_id")), null)) {
				List<JSONObject> jobs = rows("job_part_info", "id", apply.optString("job_part_id"));
				if (jobs.isEmpty()) continue;
				JSONObject job = jobs.get(0);
				notes.add(new JSONObject(apply.toString()).put("hotelname", rows("hotel_seller", "id", job.optString("hotel_seller_id")).get(0).optString("name"))
						.put("jobtypename", typeName(job)).put("worktimestart", day(job.optString("work_time_start"))).put("worktimeend", day(job.optString("work_time_end"))));
			}
			return paged(numbered(notes), c);
		});
		PATHS.put("/Hotel/getWorderInfo", c -> {
			if (hotel(c) == null) return fail("账号或密码错误");
			JSONObject user = one("user", "id", c.get("user_info_id"));
			if (user.length() == 0) return fail("用户不存在");
			JSONObject info = new JSONObject(user.toString());
			info.remove("password");
			info.put("province", placeName("Province", user.optString("province")));
			return ok(info);
		});
		// The member's own work history (job_experience), with the job type's name.
		PATHS.put("/Hotel/getWorkExperience", c -> {
			if (hotel(c) == null) return fail("账号或密码错误");
			List<JSONObject> history = new ArrayList<>();
			for (JSONObject e : rows("job_experience", "user_id", c.get("job_part_user_id"))) {
				history.add(experience(e));
			}
			return paged(numbered(history), c);
		});
		// Per job of the hotel: its type name, wanted count, applications and approved ones.
		PATHS.put("/Hotel/stat", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			JSONArray stat = new JSONArray();
			for (JSONObject job : newest(rows("job_part_info", "hotel_seller_id", hotel.optString("id")), null))
				stat.put(new JSONObject().put("name", typeName(job)).put("recruitment_number", job.optString("recruitment_number"))
						.put("applicationcount", rows("job_apply", "job_part_id", job.optString("id")).size()).put("passcount", yetCount(job)));
			return ok(stat);
		});
		// Clock-ins at the hotel on one day (yyyy-MM-dd), with the member's name and the times of day.
		PATHS.put("/Hotel/getSignInList", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			List<JSONObject> signs = new ArrayList<>();
			for (JSONObject s : rows("sign_in", "hotel_seller_id", hotel.optString("id")))
				if (!c.get("day").isEmpty() && s.optString("sign_in_time").startsWith(c.get("day")))
					signs.add(new JSONObject().put("id", s.getInt("id")).put("sign_in_user_id", s.optInt("sign_in_user_id"))
							.put("signintime", clock(s.optString("sign_in_time"))).put("checkouttime", clock(s.optString("check_out_time")))
							.put("full_name", one("user", "id", s.optString("sign_in_user_id")).optString("full_name")));
			return paged(numbered(signs), c);
		});
		// Clock-in messages: one per clock-in and one per clock-out, newest first; content "会员<name>已签到|已签退".
		PATHS.put("/Hotel/getSignMsg", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			List<JSONObject> messages = new ArrayList<>();
			for (JSONObject s : rows("sign_in", "hotel_seller_id", hotel.optString("id"))) {
				String name = "会员" + one("user", "id", s.optString("sign_in_user_id")).optString("full_name");
				messages.add(new JSONObject().put("id", s.optString("id")).put("title", "打卡消息").put("release_time", s.optString("sign_in_time"))
						.put("mark", s.optString("sign_in_place")).put("content", name + "已签到"));
				if (!s.optString("check_out_time").isEmpty())
					messages.add(new JSONObject().put("id", s.optString("id")).put("title", "打卡消息").put("release_time", s.optString("check_out_time"))
							.put("mark", s.optString("sign_in_place")).put("content", name + "已签退"));
			}
			messages.sort((a, b) -> b.optString("release_time").compareTo(a.optString("release_time")));
			return paged(numbered(messages), c);
		});
		PATHS.put("/Hotel/getSignR", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			int unread = 0;
			for (JSONObject s : rows("sign_in", "hotel_seller_id", hotel.optString("id"))) if (s.getInt("id") > hotel.optInt("sign_read_id")) unread++;
			return count(unread);
		});
		PATHS.put("/Hotel/readSignR", c -> read(c, "sign_read_id"));
		// System messages: the message rows sent to the hotel, newest first.
		PATHS.put("/Hotel/getSysMsg", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			List<JSONObject> messages = new ArrayList<>();
			for (JSONObject m : rows("message", "receive_hotel_seller_id", hotel.optString("id")))
				messages.add(new JSONObject(m.toString()).put("sendtime", m.optString("send_time")));
			messages.sort((a, b) -> b.optString("send_time").compareTo(a.optString("send_time")));
			return paged(numbered(messages), c);
		});
		PATHS.put("/Hotel/getSysR", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			return count(unread(rows("message", "receive_hotel_seller_id", hotel.optString("id"))));
		});
		PATHS.put("/Hotel/readSysR", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			for (JSONObject m : rows("message", "receive_hotel_seller_id", hotel.optString("id"))) m.put("read_state", 1);
			return ok(new JSONArray());
		});
		PATHS.put("/Hotel/updateHotelInfo", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null || !hotel.optString("id").equals(c.get("id"))) return fail("账号或密码错误");
			if (c.get("name").isEmpty() || c.get("address").isEmpty()) return fail("请输入酒店名称和地址");
			for (String field : new String[] {"name", "cover_pics", "address", "traffic_bus", "traffic_ditie"}) hotel.put(field, c.get(field));
			return ok("修改成功");
		});
		PATHS.put("/Hotel/feedback", c -> {
			JSONObject hotel = hotel(c);
			if (hotel == null) return fail("账号或密码错误");
			if (c.get("feedback_content").isEmpty()) return fail("您还没有输入反馈内容");
			feedback(c, 0, hotel.getInt("id"), 0);
			return ok("提交成功");
		});
	}

	/** The hotel account named by hotel_user_name and password, or null. */
	static JSONObject hotel(Call c) {
		return account(c, "hotel_seller", "hotel_user_name");
	}

	/** A job of the calling hotel, or null. */
	static JSONObject ownJob(Call c, String id) throws Exception {
		JSONObject hotel = hotel(c);
		for (JSONObject job : rows("job_part_info", "id", id))
			if (hotel != null && job.optInt("hotel_seller_id") == hotel.getInt("id")) return job;
		return null;
	}

	/** Copies the sent job fields into job; the refusal's text when one that must be given is empty. */
	static String fill(JSONObject job, Call c) throws Exception {
		for (String field : JOB) {
			if (!c.p.containsKey(field)) continue;
			String value = c.get(field);
			if (value.isEmpty() && !field.equals("work_notes") && !field.equals("job_description")) return "请完整填写职位信息";
			job.put(field, field.startsWith("work_time_") ? datetime(value) : value);
		}
		for (String field : JOB) if (!job.has(field)) return "请完整填写职位信息";
		return null;
	}

	/** "2016/5/3" or "2016-05-03 00:00:00" as "2016-05-03 00:00:00". */
	static String datetime(String date) {
		String[] ymd = date.split(" ")[0].split("[/-]");
		if (ymd.length != 3) return date;
		return String.format(Locale.CHINA, "%04d-%02d-%02d 00:00:00", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
	}

	static String day(String datetime) {
		return datetime.length() >= 10 ? datetime.substring(0, 10) : datetime;
	}

	static String clock(String datetime) {
		return datetime.length() > 11 ? datetime.substring(11) : datetime;
	}

	/** Sets the status of an application to a job of the calling hotel and tells the member in a message row. */
	static JSONObject decide(Call c, int status, String text) throws Exception {
		JSONObject hotel = hotel(c);
		if (hotel == null) return fail("账号或密码错误");
		for (JSONObject apply : applications(hotel))
			if (apply.optString("id").equals(c.get("job_application_id"))) {
				apply.put("status", status);
				message(hotel.getInt("id"), 0, apply.optInt("application_user_id"), text, apply.optString("id"));
				return ok(status == 2 ? "通过成功" : "操作成功");
			}
		return fail("申请不存在");
	}

	/** Marks the hotel's applications or clock-ins so far as read. */
	static JSONObject read(Call c, String field) throws Exception {
		JSONObject hotel = hotel(c);
		if (hotel == null) return fail("账号或密码错误");
		int last = hotel.optInt(field);
		for (JSONObject row : field.equals("apply_read_id") ? applications(hotel) : rows("sign_in", "hotel_seller_id", hotel.optString("id")))
			last = Math.max(last, row.getInt("id"));
		hotel.put(field, last);
		return ok(new JSONArray());
	}

	/** The applications to the hotel's jobs. */
	static List<JSONObject> applications(JSONObject hotel) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject job : rows("job_part_info", "hotel_seller_id", hotel.optString("id")))
			found.addAll(rows("job_apply", "job_part_id", job.optString("id")));
		return found;
	}

	/** The member's age in years from birth_date ("yyyy/M/d" or "yyyy-MM-dd"), else the stored age. */
	static int age(JSONObject user) {
		String[] ymd = user.optString("birth_date").split("[/-]");
		if (ymd.length == 3 && ymd[0].matches("\\d{4}")) return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(ymd[0]);
		return user.optInt("age");
	}

	/** The hotel's row as the detail screens read it (no account fields). */
	static JSONObject seller(JSONObject hotel) throws Exception {
		JSONObject info = new JSONObject(hotel.toString());
		info.remove("password");
		info.remove("hotel_user_name");
		return info;
	}
}
