/*
 * Checks how CommonUtily.SaveUserInfo and Search_VER store data and how User_Common reads it back,
 * under Robolectric: a login saved again replaces the earlier one, and saved searches come back
 * for their own user in the order they were saved.
 */
package com.zalvalio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zalvalio.pk.activity.Activity_Login;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class User_CommonTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void loginIsSavedAndReplacedAndNobodyGivesAnEmptyModel() {
		// Before anything is saved, getVerify is expected to return a model with null fields
		// rather than null itself, so callers can read its fields at once.
		assertNull(User_Common.getVerify(c).username);
		Activity_Login.UserInfo.Info info = new Activity_Login.UserInfo.Info();
		info.user_id = 7;
		info.nickname = "小王";
		CommonUtily.SaveUserInfo(c, info, "13800000000", "old");
		// Saving the same phone again with another password must leave a single login that holds
		// the newer password.
		CommonUtily.SaveUserInfo(c, info, "13800000000", "new"); // as Activity_Update_Password does
		User_Model.Verify v = User_Common.getVerify(c);
		assertEquals("13800000000", v.username);
		assertEquals("new", v.password);
		assertEquals("小王", v.nickname);
		assertEquals(7, v.user_id);
		// Saving a member's login must leave the hotel account empty.
		assertNull(User_Common.getHotelVerify(c).username);
	}

	@Test
	public void searchHistoryIsTheUsersOwnInOrder() {
		save("a", "1", "鸡尾酒");
		save("b", "2", "前台");
		save("a", "1", "服务员");
		// User b's record is left out, and user a's two records keep their save order: the first
		// save, then the third.
		List<User_Model.SearchInfo> list = User_Common.getSearchInfo(c, "a", "1");
		assertEquals(2, list.size());
		assertEquals("鸡尾酒", list.get(0).searchcount);
		assertEquals("服务员", list.get(1).searchcount);
	}

	private void save(String user, String pwd, String text) {
		User_Model.SearchInfo info = new User_Model.SearchInfo();
		info.username = user;
		info.password = pwd;
		info.searchcount = text;
		new Search_VER(c).save(info);
	}
}
