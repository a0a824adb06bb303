/*
 * Stands in for the app's server (Constants.url, which can't be had here) and for the SMS gateway
 * http://xtx.telhk.cn:8080/sms.aspx, and for the picture host www.ld12.com of the map's marker. All
 * listen on 127.0.0.1 only: the app's paths on the port of the "app.url" system property (default
 * http://127.0.0.1:18080), the gateway on 8080, the picture host on 80, where every picture path gets
 * the placeholder files/room.png (runs map both host names to 127.0.0.1 with
 * -Djdk.net.hosts.file=stubs/server/hosts). Data lives in memory, seeded
 * from the JSON file named by "app.data" (default stubs/server/data.json): one array of rows per
 * table. Seed pictures are the files in files/ beside it; uploads are kept in memory. Every answer
 * has the app's shape {"state":0,"info":"<JSON text>"}; state 1 is a refusal. The other paths are
 * put into PATHS by the classes beside it, one an area of the app.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppServer {

	/** One path of the app's server: answers a call from the stored data. */
	public interface Path {
		Object answer(Call call) throws Exception;
	}

	/** A request: query, form and multipart text fields in p, uploaded files in files. */
	public static class Call {
		public final Map<String, String> p = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();

		public String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}
	}

	public static final Map<String, List<JSONObject>> DB = new HashMap<>();
	public static final Map<String, Path> PATHS = new HashMap<>();
	static final Map<String, byte[]> UPLOADS = new HashMap<>();
	static final Map<String, List<String>> SMS = new HashMap<>();
	static File filesDir;
	static HttpServer app, gateway, pictures;
	static boolean started;

	static {
		// Banner of one home: the ads whose position is 用户, 酒店 or 公寓.
		PATHS.put("/Advertisements/getAdvertisement", c -> ok(new JSONArray(rows("advertisement", "position", c.get("position")))));
		// Latest notice for one receiver: type 1 a member, 2 a hotel, 3 an apartment; id is its account.
		PATHS.put("/Advertisements/getLastMassage", c -> {
			String[] receiver = {null, "receive_user_id", "receive_hotel_seller_id", "receive_apartment_seller_id"};
			int type = Integer.parseInt(c.get("type"));
			if (type < 1 || type > 3) return fail("type must be 1, 2 or 3");
			JSONObject latest = null;
			for (JSONObject m : rows("message", receiver[type], c.get("id"))) {
				int order = latest == null ? 1 : m.optString("send_time").compareTo(latest.optString("send_time"));
				if (order > 0 || order == 0 && m.optInt("id") > latest.optInt("id")) latest = m;
			}
			JSONArray info = new JSONArray();
			if (latest != null) info.put(latest);
			return ok(info);
		});
		// Stores the part named "file" and answers the path it is served at, relative to Constants.url.
		PATHS.put("/Upload/getUpload", c -> {
			byte[] file = c.files.get("file");
			if (file == null) return fail("no file");
			String name = c.fileNames.get("file"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
			String path = "/Uploads/up" + (UPLOADS.size() + 1) + ext;
			UPLOADS.put(path, file);
			return ok(path);
		});
		AccountPaths.add();
		JobPaths.add();
		RentalPaths.add();
		ProfilePaths.add();
		HotelPaths.add();
		ApartmentPaths.add();
	}

	public static JSONObject ok(Object info) throws Exception {
		return new JSONObject().put("state", 0).put("info", info.toString());
	}

	public static JSONObject fail(String info) throws Exception {
		return new JSONObject().put("state", 1).put("info", info);
	}

	/** The rows of a table whose field has the given value (compared as text). */
	public static List<JSONObject> rows(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : DB.getOrDefault(table, new ArrayList<>()))
			if (row.optString(field).equals(value)) found.add(row);
		return found;
	}

	/** The first row of a table whose field has the value, or an empty object. */
	public static JSONObject one(String table, String field, String value) {
		List<JSONObject> found = rows(table, field, value);
		return found.isEmpty() ? new JSONObject() : found.get(0);
	}

	/** A table's rows, made empty when it has none yet. */
	public static List<JSONObject> table(String name) {
		return DB.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The id of a new row of the table: its largest id + 1. */
	public static int nextId(String name) {
		int max = 0;
		for (JSONObject row : table(name)) max = Math.max(max, row.optInt("id"));
		return max + 1;
	}

	/** Now, as the tables store times: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return daysAgo(0);
	}

	/** The time so many days before now, as yyyy-MM-dd HH:mm:ss. */
	public static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** The row of an account table whose name field and password the call carries, or null. */
	public static JSONObject account(Call c, String table, String nameField) {
		for (JSONObject row : rows(table, nameField, c.get(nameField)))
			if (!c.get(nameField).isEmpty() && row.optString("password").equals(c.get("password"))) return row;
		return null;
	}

	/** The member (user row) whose user_name and password the call carries, or null. */
	public static JSONObject member(Call c) {
		return account(c, "user", "user_name");
	}

	/** The member's row (user_id, else application_user_id, is its id) of a table whose field has the value, or null. */
	public static JSONObject mine(JSONObject me, String table, String field, String value) {
		if (me == null) return null;
		for (JSONObject row : rows(table, field, value))
			if (row.optInt("user_id", row.optInt("application_user_id")) == me.optInt("id")) return row;
		return null;
	}

	/** The page pageIndex (from 1) of pageSize rows; no pageSize (or 0) gives them all. */
	public static List<JSONObject> page(List<JSONObject> rows, Call c) {
		int size = c.get("pageSize").matches("\\d+") ? Integer.parseInt(c.get("pageSize")) : 0;
		int index = c.get("pageIndex").matches("\\d+") ? Math.max(1, Integer.parseInt(c.get("pageIndex"))) : 1;
		if (size == 0) return rows;
		return new ArrayList<>(rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size)));
	}

	/** A list answer: info one page of the rows, total the number of all of them. */
	public static JSONObject paged(List<JSONObject> rows, Call c) throws Exception {
		return ok(new JSONArray(page(rows, c))).put("total", rows.size());
	}

	/** Puts row_number 1, 2, ... into the rows; answers them. */
	public static List<JSONObject> numbered(List<JSONObject> rows) throws Exception {
		for (int i = 0; i < rows.size(); i++) rows.get(i).put("row_number", i + 1);
		return rows;
	}

	/** Sorts the rows newest first: by the time field (null: by id alone), then by id; answers them. */
	public static List<JSONObject> newest(List<JSONObject> rows, String time) {
		rows.sort((a, b) -> {
			int order = time == null ? 0 : b.optString(time).compareTo(a.optString(time));
			return order != 0 ? order : b.optInt("id") - a.optInt("id");
		});
		return rows;
	}

	/** An unread count the way the message tabs read it: [{"Column1": n}]. */
	public static JSONObject count(int n) throws Exception {
		return ok(new JSONArray().put(new JSONObject().put("Column1", n)));
	}

	/** How many of the messages are unread (read_state 0). */
	public static int unread(List<JSONObject> messages) {
		int n = 0;
		for (JSONObject m : messages) if (m.optInt("read_state") == 0) n++;
		return n;
	}

	/** Great-circle distance in km between two points given as text; NaN when a coordinate is not a number. */
	public static double km(String lat1, String lng1, String lat2, String lng2) {
		try {
			double a = Double.parseDouble(lat1), b = Double.parseDouble(lng1), c = Double.parseDouble(lat2), d = Double.parseDouble(lng2);
			double h = Math.pow(Math.sin(Math.toRadians(c - a) / 2), 2) + Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * Math.pow(Math.sin(Math.toRadians(d - b) / 2), 2);
			return 6371 * 2 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException | NullPointerException e) {
			return Double.NaN;
		}
	}

	/** km as text, "0" when a point is unknown or the first is 0.0, 0.0 (what a failed location fix sends). */
	public static String distanceKm(String lat1, String lng1, String lat2, String lng2) {
		double km = km(lat1, lng1, lat2, lng2);
		return Double.isNaN(km) || Double.parseDouble(lat1) == 0 && Double.parseDouble(lng1) == 0 ? "0" : String.valueOf(km);
	}

	/** The name of a job's job type, "" when none. */
	public static String typeName(JSONObject job) {
		return one("job_type", "id", job.optString("job_type_id")).optString("name");
	}

	/** A job's approved (status 2) applications: the filled count the screens show as yetCount. */
	public static int yetCount(JSONObject job) {
		int n = 0;
		for (JSONObject a : rows("job_apply", "job_part_id", job.optString("id"))) if (a.optInt("status") == 2) n++;
		return n;
	}

	/** A job as a hotel's page lists it: its type's name and picture, wanted and filled counts, pay. */
	public static JSONObject hotelJob(JSONObject job) throws Exception {
		return new JSONObject().put("B_name", typeName(job)).put("B_pic", one("job_type", "id", job.optString("job_type_id")).optString("pic"))
				.put("A_recruitment_number", job.optInt("recruitment_number")).put("YetCount", yetCount(job)).put("A_salary", job.optString("salary"));
	}

	/** A member's job_experience row as the hotel's and the apartment's applicant screens read it. */
	public static JSONObject experience(JSONObject e) throws Exception {
		return new JSONObject().put("id", e.optString("id")).put("hotelname", e.optString("work_unit"))
				.put("jobtypename", one("job_type", "id", e.optString("job_type")).optString("name"))
				.put("worktimestart", e.optString("start_time")).put("worktimeend", e.optString("end_time"));
	}

	/** Adds a message from a hotel or an apartment (the other id 0) to a member, as decisions on applications do. */
	public static void message(int hotel, int apartment, int user, String text, String mark) throws Exception {
		table("message").add(new JSONObject().put("id", nextId("message")).put("send_user_id", 0).put("send_hotel_seller_id", hotel)
				.put("send_apartment_seller_id", apartment).put("receive_user_id", user).put("receive_hotel_seller_id", 0)
				.put("receive_apartment_seller_id", 0).put("send_content", text).put("send_time", now()).put("read_state", 0).put("mark", mark));
	}

	/** Adds the call's feedback (name, phone, feedback_content) from a member, hotel or apartment (the other two ids 0). */
	public static void feedback(Call c, int user, int hotel, int apartment) throws Exception {
		table("feedback").add(new JSONObject().put("id", nextId("feedback")).put("user_id", user).put("hotel_seller_id", hotel)
				.put("apartment_seller_id", apartment).put("name", c.get("name")).put("phone", c.get("phone"))
				.put("feedback_content", c.get("feedback_content")).put("feedback_time", now()));
	}

	static final Map<String, Map<String, String>> PLACES = new HashMap<>();

	/** The name of the place with this code in the app's list Fast/Helper/Address_{list}Json.txt (Province, City, Area); null for "", "" when unknown. */
	public static synchronized String placeName(String list, String code) throws Exception {
		if (code.isEmpty()) return null;
		if (!PLACES.containsKey(list))
			try (InputStream in = AppServer.class.getResourceAsStream("/Fast/Helper/Address_" + list + "Json.txt")) {
				Map<String, String> names = new HashMap<>();
				JSONArray places = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("info");
				for (int i = 0; i < places.length(); i++) names.putIfAbsent(places.getJSONObject(i).optString("code"), places.getJSONObject(i).optString("name"));
				PLACES.put(list, names);
			}
		return PLACES.get(list).getOrDefault(code, "");
	}

	/** /User/iscollect{kind} (state 0: collected), collect{kind} and delcollect{kind}: the member's rows of table whose field is the id sent as param, a row of target. */
	public static void collection(String kind, String table, String field, String param, String target, String noLogin) {
		PATHS.put("/User/iscollect" + kind, c -> mine(member(c), table, field, c.get(param)) == null ? fail("未收藏") : ok("已收藏"));
		PATHS.put("/User/collect" + kind, c -> {
			JSONObject me = member(c);
			if (me == null) return fail(noLogin);
			if (one(target, "id", c.get(param)).length() == 0) return fail("收藏的内容不存在");
			if (mine(me, table, field, c.get(param)) != null) return fail("已收藏");
			table(table).add(new JSONObject().put("id", nextId(table)).put("user_id", me.getInt("id"))
					.put(field, Integer.parseInt(c.get(param))).put("collect_time", now()));
			return ok("收藏成功");
		});
		PATHS.put("/User/delcollect" + kind, c -> {
			JSONObject row = mine(member(c), table, field, c.get(param));
			if (row == null) return fail("未收藏");
			table(table).remove(row);
			return ok("取消收藏成功");
		});
	}

	/** Starts the three servers once; a second call, or a port this JVM already serves, leaves them be. */
	public static synchronized void start() throws Exception {
		if (started) return;
		started = true;
		URI url = URI.create(System.getProperty("app.url", "http://127.0.0.1:18080"));
		File data = new File(System.getProperty("app.data", "stubs/server/data.json"));
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		for (Iterator<String> t = seed.keys(); t.hasNext();) {
			String table = t.next();
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < seed.getJSONArray(table).length(); i++) rows.add(seed.getJSONArray(table).getJSONObject(i));
			DB.put(table, rows);
		}
		filesDir = new File(data.getAbsoluteFile().getParentFile(), "files");
		try {
			app = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort() < 0 ? 80 : url.getPort()), 0);
			gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			// Another class loader of this JVM (a second Robolectric sandbox) already serves them.
			if (app != null) app.stop(0);
			if (gateway != null) gateway.stop(0);
			app = null;
			System.err.println("server: ports in use, taken as already served: " + e.getMessage());
			return;
		}
		app.createContext("/", AppServer::serveApp);
		gateway.createContext("/sms.aspx", AppServer::serveSms);
		pictures.createContext("/", AppServer::servePicture);
		app.start();
		gateway.start();
		pictures.start();
	}

	static void serveApp(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			byte[] file = UPLOADS.get(path);
			if (file == null && path.startsWith("/Uploads/") && !path.contains(".."))
				file = new File(filesDir, path.substring(9)).isFile() ? Files.readAllBytes(new File(filesDir, path.substring(9)).toPath()) : null;
			if (file != null) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", file);
				return;
			}
			Path p = PATHS.get(path);
			Object answer = p == null ? fail("no such path: " + path) : p.answer(read(ex));
			send(ex, p == null ? 404 : 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The outside picture host: a picture path (.jpg, .jpeg, .png, .gif) gets the placeholder picture. */
	static void servePicture(HttpExchange ex) throws IOException {
		// The same file answers every matching path and is labelled image/png even for a .jpg or
		// .gif path, where a real picture host sends the named picture in its own format.
		if (ex.getRequestURI().getPath().matches("(?i).*\\.(jpe?g|png|gif)"))
			send(ex, 200, "image/png", Files.readAllBytes(new File(filesDir, "room.png").toPath()));
		else
			send(ex, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
	}

	/** POST stores the message for each number in "mobile"; GET ?mobile= reads them back, one a line. */
	static void serveSms(HttpExchange ex) throws IOException {
		Call c = read(ex);
		String reply;
		if (ex.getRequestMethod().equals("POST")) {
			boolean sent = !c.get("mobile").isEmpty() && !c.get("content").isEmpty();
			// No text reaches a phone here, unlike a real SMS gateway, which delivers it: the
			// content is only filed under each trimmed number for a later GET.
			for (String mobile : sent ? c.get("mobile").split(",") : new String[0])
				SMS.computeIfAbsent(mobile.trim(), k -> new ArrayList<>()).add(c.get("content"));
			reply = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms><returnstatus>" + (sent ? "Success" : "Faild")
					+ "</returnstatus><message>" + (sent ? "ok" : "mobile and content are needed") + "</message></returnsms>";
		} else {
			reply = String.join("\n", SMS.getOrDefault(c.get("mobile"), new ArrayList<>()));
		}
		send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Reads the query, then a url-encoded or multipart body, into a Call. */
	static Call read(HttpExchange ex) throws IOException {
		Call c = new Call();
		form(c, ex.getRequestURI().getRawQuery());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		// ISO-8859-1 keeps every byte as one char, so file bytes survive the string handling.
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : body.split(boundary)) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) continue;
				String headers = part.substring(0, head), name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=\"")) {
					c.files.put(name, value);
					c.fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				} else {
					c.p.put(name, new String(value, StandardCharsets.UTF_8));
				}
			}
		} else {
			form(c, new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return c;
	}

	static void form(Call c, String encoded) {
		if (encoded == null || encoded.isEmpty()) return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) c.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Runs the stand-in on its own: mvn -q compile exec:java@server */
	public static void main(String[] args) throws Exception {
		start();
		if (app == null) System.exit(1);
		System.out.println("server: app paths at http://127.0.0.1:" + app.getAddress().getPort() + ", SMS gateway at 127.0.0.1:8080, picture host at 127.0.0.1:80");
	}
}
