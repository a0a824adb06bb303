/* Part of the server stand-in (see AppServer): Accounts: member, hotel and apartment logins, register, SMS codes and passwords. */
package server;

import static server.AppServer.*;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;

final class AccountPaths {
	static void add() {
		// Logins: the account's row (password left out) with user_id = its id; the three roles differ in table and name field.
		PATHS.put("/User/loginInfo", c -> login(account(c, "user", "user_name")));
		PATHS.put("/Hotel/loginInfo", c -> login(account(c, "hotel_seller", "hotel_user_name")));
		PATHS.put("/Apartment/loginInfo", c -> login(account(c, "apartment_seller", "apartment_user_name")));
		// A registered number gets a fresh code (state 0, Activity_FindPassWord sends it); a free one state 1 (Activity_Regist makes its own).
		PATHS.put("/User/getAuthCode", c -> rows("user", "user_name", c.get("user_name")).isEmpty()
				? fail("该手机号未注册") : ok(new SecureRandom().nextInt(9000) + 1000));
		PATHS.put("/User/register", c -> {
			String name = c.get("user_name"), password = c.get("password");
			if (name.isEmpty() || password.isEmpty()) return fail("请输入手机号和密码");
			if (!rows("user", "user_name", name).isEmpty()) return fail("该手机号已注册");
			JSONObject row = new JSONObject().put("id", nextId("user")).put("user_name", name).put("password", password);
			for (String field : new String[] {"full_name", "nickname", "gender", "birth_date", "province", "city", "area",
					"education", "height_weight", "head_portrait"})
				row.put(field, "");
			row.put("is_authentication", "未认证").put("status", "0").put("age", 0).put("alltime", 0);
			table("user").add(row);
			return ok("注册成功");
		});
		PATHS.put("/User/resetPwd", c -> {
			List<JSONObject> found = rows("user", "user_name", c.get("user_name"));
			if (found.isEmpty()) return fail("该手机号未注册");
			if (c.get("newpassword").isEmpty()) return fail("请输入新密码");
			found.get(0).put("password", c.get("newpassword"));
			return ok("密码已重置");
		});
		PATHS.put("/User/resetPassword", c -> {
			List<JSONObject> found = rows("user", "user_name", c.get("user_name"));
			if (found.isEmpty() || !found.get(0).optString("password").equals(c.get("oldpassword"))) return fail("原密码错误");
			if (c.get("newpassword").isEmpty()) return fail("请输入新密码");
			found.get(0).put("password", c.get("newpassword"));
			return ok("修改成功");
		});
	}

	static Object login(JSONObject row) throws Exception {
		if (row == null) return fail("账号或密码错误");
		JSONObject info = new JSONObject(row.toString()).put("user_id", row.getInt("id"));
		info.remove("password");
		return ok(info);
	}
}
