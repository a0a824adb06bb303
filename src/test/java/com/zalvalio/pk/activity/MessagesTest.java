package com.zalvalio.pk.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.view.TableIndicator;
import com.zalvalio.wjl.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** What hotels decide on the member's applications reaches the member's message tab and lists. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void anApprovedApplicationIsAnUnreadJobMessageUntilRead() throws Exception {
		int user = member("13813000010");
		AppServer.DB.computeIfAbsent("job_apply", k -> new ArrayList<>()).add(new JSONObject().put("id", 13813010).put("job_part_id", 1)
				.put("application_user_id", user).put("application_time", "2016-05-03 10:00:00").put("status", 1));
		Activity_user home = open(Activity_user.class, null);
		TableIndicator bar = home.findViewById(R.id.table_indicator);
		bar.getChildView(3).performClick();
		idle();
		// The hotel of job 1 approves the application from its own screen.
		assertEquals(0, post("/Hotel/applyOk", "hotel_user_name=13900000001&password=123456&job_application_id=13813010").getInt("state"));

		bar.getChildView(3).performClick();
		TextView count = home.findViewById(R.id.zhiwei_count), badge = bar.getChildView(3).findViewById(R.id.item_indicator);
		until(() -> count.getVisibility() == View.VISIBLE && badge.getVisibility() == View.VISIBLE);
		assertEquals("1 1", count.getText() + " " + badge.getText());

		tag(home, "职位申请").performClick();
		until(() -> count.getVisibility() == View.GONE && badge.getVisibility() == View.GONE);
		Activity_Message_Job messages = open(Activity_Message_Job.class, started(home));
		ListView list = messages.findViewById(R.id.listview);
		await(messages, () -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		View item = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("您申请的兼职已通过审核", ((TextView) item.findViewWithTag("标题")).getText().toString());
		assertEquals(1, AppServer.rows("message", "receive_user_id", user + "").get(0).getInt("read_state"));
	}

	/** Screens.until with the clock moving on and the screen drawn, as on a phone: lists load after a delay and a scroll. */
	private static void await(Activity screen, BooleanSupplier done) throws InterruptedException {
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View decor = screen.getWindow().getDecorView();
			decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
			return done.getAsBoolean();
		});
	}

	/** A member on the server (user row as H10 keeps it) and logged in on the phone; returns its id. */
	private static int member(String phone) throws Exception {
		AppServer.start();
		int id = Integer.parseInt(phone.substring(3));
		JSONObject row = new JSONObject().put("id", id).put("user_name", phone).put("password", "123456").put("is_authentication", "未认证")
				.put("status", "0").put("age", 0).put("alltime", 0);
		for (String f : new String[] {"full_name", "nickname", "gender", "birth_date", "province", "city", "area", "education", "height_weight", "head_portrait"})
			row.put(f, "");
		AppServer.DB.computeIfAbsent("user", k -> new ArrayList<>()).add(row);
		User_Model.Verify v = new User_Model.Verify();
		v.id = v.user_id = id;
		v.username = phone;
		v.password = "123456";
		new User_VER(RuntimeEnvironment.getApplication()).save(v);
		return id;
	}

	private static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.url + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
