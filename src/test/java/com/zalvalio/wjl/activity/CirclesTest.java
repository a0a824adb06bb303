package com.zalvalio.wjl.activity;

import static com.zalvalio.pk.activity.RentalsTest.logIn;
import static com.zalvalio.pk.activity.RentalsTest.refreshed;
import static com.zalvalio.pk.activity.RentalsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.RentalsTest;
import com.zalvalio.wjl.fragment.Fragment_quanzi_partjob;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import Fast.Adapter.VbaseAdapter;
import Fast.View.MyGridImageView;
import Fast.View.MyListViewV1;
import server.AppServer;

/** The circles: a topic posted with a picture, commented, liked and unliked by another member, deleted by its author. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		AppServer.start();
	}

	@Test
	public void aTopicIsPostedCommentedLikedUnlikedAndDeletedByItsAuthor() throws Exception {
		int author = logIn("13812000011", "未认证");
		Activity_quanzi circles = Screens.open(Activity_quanzi.class, null);
		MyListViewV1 plates = null;
		for (Fragment tab : circles.getSupportFragmentManager().getFragments())
			if (tab instanceof Fragment_quanzi_partjob) plates = tab.getView().findViewById(R.id.mv_quanzi_partjob);
		MyListViewV1 partjob = plates;
		refreshed(partjob, () -> rows(partjob).size() > 0);
		List<Activity_quanzi.BankuaiEntity.Bankuai> shown = rows(plates);
		int index = 0;
		while (!"兼职心得".equals(shown.get(index).plate_name)) index++;
		row(plates, index).findViewById(R.id.ll_item).performClick();
		Activity_makefriend_center center = Screens.open(Activity_makefriend_center.class, Screens.started(circles));
		center.findViewById(R.id.ll_right).performClick();
		Activity_send_topic send = Screens.open(Activity_send_topic.class, Screens.started(center));

		((EditText) send.findViewById(R.id.et_content)).setText("周末一起去做兼职吗");
		send.findViewById(R.id.add).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("从相册选择图片").performClick();
		File photo = folder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(send).receiveResult(Screens.started(send), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowDialog.getLatestDialog().findViewById(com.beltadex.R.id.okBtn).performClick();
		Screens.until(() -> ((ViewGroup) send.findViewById(R.id.ll_pics)).getChildCount() == 2);
		send.findViewById(R.id.ll_right).performClick();
		Screens.until(send::isFinishing);
		assertEquals("发表成功", Screens.toast());
		JSONObject topic = AppServer.rows("topic", "topic_user_id", "" + author).get(0);
		assertTrue(topic.getString("files").startsWith("/Uploads/"));

		logIn("13812000012", "未认证");
		Intent open = new Intent().putExtra("topic_id", topic.getInt("id")).putExtra("plate_id", topic.getInt("plate_id"));
		Activity_makefriend_details details = Screens.open(Activity_makefriend_details.class, open);
		Screens.until(() -> "周末一起去做兼职吗".equals(text(details, "内容")));
		assertEquals(1, ((MyGridImageView) details.findViewById(R.id.gridImageView1)).getAllUrls().size());
		((EditText) details.findViewById(R.id.et_chat)).setText("算我一个");
		details.findViewById(R.id.btn_send).performClick();
		MyListViewV1 comments = details.findViewById(R.id.mv_chat);
		Screens.until(() -> rows(comments).size() == 1);
		Activity_makefriend_details.CommendEntity.Commend comment = RentalsTest.<Activity_makefriend_details.CommendEntity.Commend>rows(comments).get(0);
		assertEquals("租客012: 算我一个", comment.nickname + ": " + comment.comment_content);
		details.findViewById(R.id.ll_zan).performClick();
		Screens.until(() -> "1".equals(text(details, "点赞数")));
		assertEquals("租客012等1人感觉很赞", text(details, "点赞人"));
		details.findViewById(R.id.ll_zan).performClick();
		Screens.until(() -> "0".equals(text(details, "点赞数")));
		assertEquals(View.GONE, details.findViewById(R.id.item_zan).getVisibility());

		logIn("13812000011", "未认证");
		Activity_makefriend_center mine = Screens.open(Activity_makefriend_center.class, new Intent().putExtra("id", topic.getInt("plate_id")));
		MyListViewV1 topics = mine.findViewById(R.id.mv_makefriend);
		refreshed(topics, () -> rows(topics).size() > 0);
		List<Activity_makefriend_center.MakeFriendEntity.MakeFriend> listed = rows(topics);
		index = 0;
		while (listed.get(index).id != topic.getInt("id")) index++;
		View remove = row(topics, index).findViewById(R.id.btn_remove);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		Screens.until(() -> "删除成功".equals(Screens.toast()));
		assertTrue(AppServer.rows("topic", "id", topic.getString("id")).isEmpty());
	}

	@Test
	public void anEmptyTopicIsRefusedWithTheScreensMessage() throws Exception {
		int member = logIn("13812000013", "未认证");
		Activity_send_topic send = Screens.open(Activity_send_topic.class, new Intent().putExtra("plate_id", 1));
		send.findViewById(R.id.ll_right).performClick();
		Screens.idle();
		assertEquals("请输入内容", Screens.toast());
		assertFalse(send.isFinishing());
		assertTrue(AppServer.rows("topic", "topic_user_id", "" + member).isEmpty());
	}

	/** The view of a list's row, bound as the list binds it. */
	private static View row(MyListViewV1 list, int index) {
		VbaseAdapter<?> rows = (VbaseAdapter<?>) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return rows.getView(index, null, list);
	}

	private static String text(Activity screen, String tag) {
		return ((TextView) Screens.tag(screen, tag)).getText().toString();
	}
}
