/*
 * Checks that a hotel's decision on a member's application reaches that member. An approval posted
 * straight to the server's hotel endpoint must show up as unread counts on the message tab, which
 * clear once 职位申请 is opened and the message row is marked read. A second test fills exactly one
 * page of job messages and checks that the empty note stays hidden after the next page comes back
 * empty.
 */
package com.zalvalio.pk.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.view.TableIndicator;
import com.zalvalio.wjl.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import Fast.View.MyListViewV1;
import server.AppServer;

/** What hotels decide on the member's applications reaches the member's message tab and lists. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void anApprovedApplicationIsAnUnreadJobMessageUntilRead() throws Exception {
		JSONObject user = login(member("13813000010", ""));
		JSONObject apply = apply(AppServer.rows("job_part_info", "id", "1").get(0), user);
		Activity_user home = open(Activity_user.class, null);
		TableIndicator bar = home.findViewById(R.id.table_indicator);
		// The message tab is shown once before the approval, so the second click loads counts that
		// include it.
		bar.getChildView(3).performClick();
		idle();
		// The hotel of job 1 approves the application from its own screen.
		assertEquals(0, post("/Hotel/applyOk", "hotel_user_name=13900000001&password=123456&job_application_id=" + apply.getInt("id")).getInt("state"));

		bar.getChildView(3).performClick();
		TextView jobs = home.findViewById(R.id.zhiwei_count), badge = bar.getChildView(3).findViewById(R.id.item_indicator);
		until(() -> jobs.getVisibility() == View.VISIBLE && badge.getVisibility() == View.VISIBLE);
		// Both the job count and the tab badge read 1.
		assertEquals("1 1", jobs.getText() + " " + badge.getText());

		tag(home, "职位申请").performClick();
		// Opening 职位申请 hides both counts, and the message row's read_state becomes 1.
		until(() -> jobs.getVisibility() == View.GONE && badge.getVisibility() == View.GONE);
		Activity_Message_Job messages = open(Activity_Message_Job.class, started(home));
		ListView list = messages.findViewById(R.id.listview);
		until(() -> count(list) == 1, list);
		assertEquals("您申请的兼职已通过审核", text(row(list, 0), "标题"));
		assertEquals(1, AppServer.rows("message", "receive_user_id", user.getString("id")).get(0).getInt("read_state"));
	}

	@Test
	public void aFullFirstPageOfJobMessagesIsNotCoveredByTheEmptyNoteWhenTheNextIsEmpty() throws Exception {
		JSONObject user = login(member("13813000011", ""));
		// Ten messages fill exactly one page, so the next page returns nothing.
		for (int i = 0; i < 10; i++) notice(user.getInt("id"), 0, 0, "您申请的兼职已通过审核", "2016-05-01 10:00:00").put("send_hotel_seller_id", 1);
		Activity_Message_Job messages = open(Activity_Message_Job.class, null);
		MyListViewV1 list = messages.findViewById(R.id.listview);
		until(() -> count(list) == 10, list);
		list.getMoreView().performClick();
		until(list::isPageLast, list);
		assertEquals(View.GONE, tag(messages, "空视图").getVisibility());
	}

	private static JSONObject post(String path, String form) throws Exception {
		// Posts an url-encoded form to the server and parses the reply as JSON. getInputStream
		// throws on an HTTP error status, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.url + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
