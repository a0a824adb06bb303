/* Part of the server stand-in (see AppServer): The member's jobs, hotels, search and sign-in. */
package server;

import static server.AppServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Jobs are the job_part_info rows hotels post (status 1 = recruiting); the member lists show them as
 * rows whose keys say where each value comes from: A_ the job type (or, in "my jobs", the member's
 * job_apply), B_ the job, C_ its hotel, D_name the job type's name; yetCount counts approved applications.
 */
final class JobPaths {
	static void add() {
		PATHS.put("/Hotel/getJobType", c -> {
			List<JSONObject> types = new ArrayList<>(table("job_type"));
			types.sort(Comparator.comparingInt(t -> t.optInt("sort")));
			return ok(new JSONArray(types));
		});
		// Home, top: the city's best-paid recruiting jobs; the home's list below them holds the others, newest first.
		PATHS.put("/User/getTopJobInfo", c -> ok(new JSONArray(listRows(top(c.get("citycode"), c.get("topNumber"))))));
		PATHS.put("/User/getJobRentInfoList1", c -> {
			List<JSONObject> jobs = jobs(c.get("citycode"), "0", "");
			jobs.removeAll(top(c.get("citycode"), "5")); // the home asks for the top 5
			jobs.sort(Comparator.comparing((JSONObject j) -> j.optString("release_time")).reversed());
			return ok(new JSONArray(listRows(page(jobs, c)))).put("total", jobs.size());
		});
		// All jobs and the search tab: one info element whose Table holds the page; total counts every match.
		PATHS.put("/User/getJobRentInfoList", c -> {
			List<JSONObject> jobs = jobs(c.get("citycode"), c.get("jobType"), c.get("search"));
			if (c.get("orderRel").equals("1"))
				jobs.sort(Comparator.comparing((JSONObject j) -> j.optString("release_time")).reversed());
			else if (c.get("orderDis").equals("1") && !c.get("lat").isEmpty() && !c.get("log").isEmpty())
				jobs.sort(Comparator.comparingDouble(j -> distance(hotel(j), c.get("lat"), c.get("log"))));
			JSONArray info = new JSONArray();
			List<JSONObject> shown = page(jobs, c);
			if (!shown.isEmpty()) info.put(new JSONObject().put("Table", new JSONArray(listRows(shown))));
			return ok(info).put("total", jobs.size());
		});
		// The search screen posts each word here: it is logged for the hot words, and the matching jobs are the answer.
		PATHS.put("/User/searchJobInfo", c -> {
			if (!c.get("search").trim().isEmpty())
				table("search_log").add(new JSONObject().put("id", nextId("search_log")).put("word", c.get("search").trim()).put("search_time", now()));
			List<JSONObject> jobs = jobs("", "0", c.get("search"));
			return ok(new JSONArray(listRows(page(jobs, c)))).put("total", jobs.size());
		});
		// Hot words: the most searched ones, at most 9.
		PATHS.put("/User/getHotSearch", c -> {
			Map<String, Integer> counts = new HashMap<>();
			for (JSONObject s : table("search_log")) counts.merge(s.optString("word"), 1, Integer::sum);
			List<String> words = new ArrayList<>(counts.keySet());
			words.sort(Comparator.comparing((String w) -> -counts.get(w)).thenComparing(w -> w));
			JSONArray info = new JSONArray();
			for (String w : words.subList(0, Math.min(9, words.size()))) info.put(new JSONObject().put("word", w));
			return ok(info);
		});
		PATHS.put("/User/getJobRentInfo", c -> {
			JSONObject job = job(c.get("job_part_info_id"));
			if (job == null) return fail("该职位不存在");
			JSONObject hotel = hotel(job), info2 = new JSONObject().put("id", hotel.optInt("id"));
			for (String f : new String[] {"address", "traffic_bus", "traffic_ditie", "latitude", "longitude"}) info2.put(f, hotel.optString(f));
			JSONArray info3 = new JSONArray().put(new JSONObject().put("B_name", typeName(job)).put("YetCount", yetCount(job)));
			return ok("").put("info1", job.toString()).put("info2", info2.toString()).put("info3", info3.toString());
		});
		PATHS.put("/User/isApplyJob", c -> {
			JSONObject user = member(c);
			if (user == null) return fail("用户未登录");
			return mine(user, "job_apply", "job_part_id", c.get("job_part_id")) == null ? ok("未申请") : fail("已申请");
		});
		PATHS.put("/User/applyJob", c -> {
			JSONObject user = member(c), job = job(c.get("job_part_id"));
			if (user == null) return fail("用户未登录");
			if (job == null) return fail("该职位不存在");
			if (mine(user, "job_apply", "job_part_id", c.get("job_part_id")) != null) return fail("请勿重复提交");
			if (!"认证已通过".equals(user.optString("is_authentication"))) return fail("您还不是认证用户");
			if (yetCount(job) >= job.optInt("recruitment_number")) return fail("申请人数已满");
			table("job_apply").add(new JSONObject().put("id", nextId("job_apply")).put("job_part_id", job.getInt("id"))
					.put("application_user_id", user.getInt("id")).put("application_time", now()).put("status", 1));
			return ok("申请成功");
		});
		collection("Job", "collect_job", "job_id", "job_id", "job_part_info", "用户未登录");
		collection("Hotel", "collect_hotel", "hotel_id", "hotel_id", "hotel_seller", "用户未登录");
		PATHS.put("/User/getHotelInfo", c -> {
			JSONObject hotel = find("hotel_seller", c.get("hotel_seller_id"));
			if (hotel == null) return fail("酒店不存在");
			JSONObject info1 = new JSONObject().put("id", hotel.optInt("id")).put("star_number", hotel.optInt("star_number"));
			for (String f : new String[] {"name", "cover_pics", "display_pics", "address", "traffic_bus", "traffic_ditie", "latitude", "longitude", "introduce"})
				info1.put(f, hotel.optString(f));
			JSONArray info2 = new JSONArray();
			for (JSONObject job : jobs("", "0", ""))
				if (job.optInt("hotel_seller_id") == hotel.optInt("id")) info2.put(hotelJob(job));
			return ok("").put("info1", info1.toString()).put("info2", info2.toString());
		});
		// Sign-in is at the hotel of the member's latest approved application.
		PATHS.put("/User/isok", c -> {
			JSONObject user = member(c), hotel = null;
			if (user == null) return fail("用户未登录");
			for (JSONObject a : rows("job_apply", "application_user_id", user.optString("id")))
				if (a.optInt("status") == 2 && job(a.optString("job_part_id")) != null) hotel = hotel(job(a.optString("job_part_id")));
			return ok(new JSONObject().put("hotel_seller_id", hotel == null ? 0 : hotel.optInt("id")).put("hotel_name", hotel == null ? "" : hotel.optString("name")));
		});
		PATHS.put("/User/signIn", c -> {
			JSONObject user = member(c);
			if (user == null) return fail("用户未登录");
			if (find("hotel_seller", c.get("hotel_seller_id")) == null) return fail("酒店不存在");
			if (today(user) != null) return fail("今天已签到");
			table("sign_in").add(new JSONObject().put("id", nextId("sign_in")).put("sign_in_user_id", user.getInt("id"))
					.put("hotel_seller_id", Integer.parseInt(c.get("hotel_seller_id"))).put("sign_in_time", now()).put("check_out_time", "")
					.put("sign_in_place", c.get("sign_in_place")).put("longitude", c.get("longitude")).put("latitude", c.get("latitude"))
					.put("sign_in_status", 1).put("completion_status", ""));
			return ok("签到成功");
		});
		PATHS.put("/User/checkOut", c -> {
			JSONObject user = member(c), sign = user == null ? null : today(user);
			if (user == null) return fail("用户未登录");
			if (sign == null) return fail("今天还未签到");
			if (!sign.optString("check_out_time").isEmpty()) return fail("今天已签退");
			sign.put("check_out_time", now());
			return ok("签退成功");
		});
		// The member's sign-ins of one month (1-12), with the hotel's name and address.
		PATHS.put("/User/getMySignIn", c -> {
			JSONObject user = member(c);
			if (user == null) return fail("用户未登录");
			JSONArray info = new JSONArray();
			for (JSONObject s : rows("sign_in", "sign_in_user_id", user.optString("id"))) {
				if (!c.get("month").isEmpty() && Integer.parseInt(s.optString("sign_in_time").substring(5, 7)) != Integer.parseInt(c.get("month"))) continue;
				List<String> fields = new ArrayList<>();
				for (Iterator<String> k = s.keys(); k.hasNext();) fields.add(k.next());
				JSONObject row = prefixed("A_", s, fields), hotel = find("hotel_seller", s.optString("hotel_seller_id"));
				for (String f : new String[] {"name", "city", "area", "address"}) row.put("B_" + f, hotel == null ? "" : hotel.optString(f));
				info.put(row);
			}
			return ok(info);
		});
		// My jobs: the member's applications, newest first, each with its job, hotel and state (A_status 1/2/3).
		PATHS.put("/User/getMyJobRent", c -> {
			JSONObject user = member(c);
			if (user == null) return fail("用户未登录");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject a : rows("job_apply", "application_user_id", user.optString("id"))) {
				JSONObject job = job(a.optString("job_part_id"));
				if (job == null || hotel(job) == null) continue;
				JSONObject row = listRow(job);
				row.put("A_id", a.optString("id")).put("A_status", a.optInt("status")).put("A_application_time", a.optString("application_time"))
						.put("C_address", hotel(job).optString("address"));
				rows.add(0, row);
			}
			return paged(rows, c);
		});
	}

	static JSONObject today(JSONObject user) {
		for (JSONObject s : rows("sign_in", "sign_in_user_id", user.optString("id")))
			if (s.optString("sign_in_time").startsWith(now().substring(0, 10))) return s;
		return null;
	}

	/** Recruiting jobs of the city (code, "" for all) and type ("0" for all) whose hotel, type or address has the word. */
	static List<JSONObject> jobs(String citycode, String jobType, String search) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		String city = placeName("City", citycode), word = search.trim();
		for (JSONObject job : table("job_part_info")) {
			JSONObject hotel = hotel(job);
			if (job.optInt("status", 1) != 1 || hotel == null) continue;
			if (city != null && !city.equals(hotel.optString("city"))) continue;
			if (!jobType.isEmpty() && !jobType.equals("0") && !jobType.equals(job.optString("job_type_id"))) continue;
			if (!word.isEmpty() && !(hotel.optString("name") + " " + typeName(job) + " " + hotel.optString("city")
					+ hotel.optString("area") + hotel.optString("address")).contains(word)) continue;
			found.add(job);
		}
		return found;
	}

	static List<JSONObject> top(String citycode, String number) throws Exception {
		List<JSONObject> jobs = jobs(citycode, "0", "");
		jobs.sort(Comparator.comparingDouble((JSONObject j) -> -j.optDouble("salary", 0)).thenComparingInt(j -> j.optInt("id")));
		return jobs.subList(0, Math.min(jobs.size(), number.isEmpty() ? 5 : Integer.parseInt(number)));
	}

	static List<JSONObject> listRows(List<JSONObject> jobs) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject job : jobs) rows.add(listRow(job));
		return rows;
	}

	static JSONObject listRow(JSONObject job) throws Exception {
		JSONObject hotel = hotel(job);
		JSONObject row = prefixed("B_", job, List.of("id", "work_time_start", "work_time_end", "work_long_start", "work_long_end",
				"recruitment_number", "salary"));
		row.put("B_id", job.optInt("id")).put("A_id", job.optString("job_type_id")).put("A_status", 1).put("D_name", typeName(job))
				.put("yetCount", String.valueOf(yetCount(job)));
		for (String f : new String[] {"cover_pics", "name", "area", "city"}) row.put("C_" + f, hotel.optString(f));
		return row;
	}

	static JSONObject prefixed(String prefix, JSONObject row, Iterable<String> fields) throws Exception {
		JSONObject out = new JSONObject();
		for (String f : fields) out.put(prefix + f, row.opt(f) instanceof Number ? row.opt(f) : row.optString(f));
		return out;
	}

	static JSONObject job(String id) {
		return find("job_part_info", id);
	}

	static JSONObject hotel(JSONObject job) {
		return find("hotel_seller", job.optString("hotel_seller_id"));
	}

	static JSONObject find(String table, String id) {
		List<JSONObject> found = rows(table, "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	static double distance(JSONObject hotel, String lat, String log) {
		double dy = hotel.optDouble("latitude", 0) - Double.parseDouble(lat), dx = hotel.optDouble("longitude", 0) - Double.parseDouble(log);
		return dx * dx + dy * dy;
	}
}
