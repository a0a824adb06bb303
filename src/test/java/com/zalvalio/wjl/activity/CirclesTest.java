/*
 * Drives the circles screens through their own views and checks the results both on screen and in
 * AppServer's tables. Each test may log a member in, seed rows through add or the topic helper,
 * open a screen and work it by clicks, activity results or raw touch events. It then waits with
 * until and asserts on views, toasts and rows. The main test runs one topic through its whole
 * life: posting with a picture, comments and likes from a second member, and deletion by the
 * author.
 */
package com.zalvalio.wjl.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.wjl.fragment.Fragment_quanzi_partjob;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import Fast.View.MyEmojiHepler;
import Fast.View.MyGridImageView;
import Fast.View.MyListViewV1;
import Fast.View.MyStatusView;
import server.AppServer;

/** The circles: a topic posted with a picture, commented, liked and unliked by another member, deleted by its author. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
	/**
	 * Holds the PNG handed back as the gallery pick; JUnit removes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aTopicIsPostedCommentedLikedUnlikedAndDeletedByItsAuthor() throws Exception {
		JSONObject author = login(member("13812000011", "租客011"));
		Activity_quanzi circles = open(Activity_quanzi.class, null);
		MyListViewV1 plates = fragment(circles, Fragment_quanzi_partjob.class).getView().findViewById(R.id.mv_quanzi_partjob);
		until(() -> count(plates) > 0, plates);
		List<Activity_quanzi.BankuaiEntity.Bankuai> shown = items(plates);
		int index = 0;
		while (!"兼职心得".equals(shown.get(index).plate_name)) index++;
		row(plates, index).findViewById(R.id.ll_item).performClick();
		// Opens the activity that the row click started, using the intent the click sent.
		Activity_makefriend_center center = open(Activity_makefriend_center.class, started(circles));
		center.findViewById(R.id.ll_right).performClick();
		Activity_send_topic send = open(Activity_send_topic.class, started(center));

		((EditText) send.findViewById(R.id.et_title)).setText("周末兼职");
		((EditText) send.findViewById(R.id.et_content)).setText("周末一起去做兼职吗");
		send.findViewById(R.id.add).performClick();
		// The picture-source dialog's choice is found by its tag, not by an id.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("从相册选择图片").performClick();
		File photo = folder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a real 400×300 PNG so the picked Uri points at a decodable image.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the send screen's gallery request with RESULT_OK and the file Uri, as if the
		// picker had returned it.
		shadowOf(send).receiveResult(started(send), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowDialog.getLatestDialog().findViewById(com.beltadex.R.id.okBtn).performClick();
		// Once the picture is added, ll_pics holds two children.
		until(() -> ((ViewGroup) send.findViewById(R.id.ll_pics)).getChildCount() == 2);
		send.findViewById(R.id.ll_right).performClick();
		until(send::isFinishing);
		assertEquals("发表成功", toast());
		// The author had no topics before this, so their first row is the one just posted.
		JSONObject topic = AppServer.rows("topic", "topic_user_id", author.getString("id")).get(0);
		// A server path under /Uploads/ shows that the picture was uploaded, not only shown.
		assertTrue(topic.getString("files").startsWith("/Uploads/"));
		assertEquals("周末兼职", topic.getString("title"));

		// A second member now reads the topic, so the comment and the like come from someone other
		// than the author.
		login(member("13812000012", "租客012"));
		Intent toTopic = new Intent().putExtra("topic_id", topic.getInt("id")).putExtra("plate_id", topic.getInt("plate_id"));
		Activity_makefriend_details details = open(Activity_makefriend_details.class, toTopic);
		until(() -> "周末一起去做兼职吗".equals(text(details, "内容")));
		assertEquals(1, ((MyGridImageView) details.findViewById(R.id.gridImageView1)).getAllUrls().size());
		((EditText) details.findViewById(R.id.et_chat)).setText("算我一个");
		details.findViewById(R.id.btn_send).performClick();
		MyListViewV1 comments = details.findViewById(R.id.mv_chat);
		until(() -> count(comments) == 1);
		Activity_makefriend_details.CommendEntity.Commend comment = Screens.<Activity_makefriend_details.CommendEntity.Commend>items(comments).get(0);
		// The comment row carries the commenter's nickname, not the author's.
		assertEquals("租客012: 算我一个", comment.nickname + ": " + comment.comment_content);
		details.findViewById(R.id.ll_zan).performClick();
		until(() -> "1".equals(text(details, "点赞数")));
		assertEquals("租客012等1人感觉很赞", text(details, "点赞人"));
		// A second click on the same control takes the like back. The count returns to 0 and the
		// likers row is hidden.
		details.findViewById(R.id.ll_zan).performClick();
		until(() -> "0".equals(text(details, "点赞数")));
		assertEquals(View.GONE, details.findViewById(R.id.item_zan).getVisibility());

		// Back as the author, who must see a visible remove button on their own topic's row.
		login(author);
		Activity_makefriend_center mine = open(Activity_makefriend_center.class, new Intent().putExtra("id", topic.getInt("plate_id")));
		MyListViewV1 topics = mine.findViewById(R.id.mv_makefriend);
		until(() -> count(topics) > 0, topics);
		List<Activity_makefriend_center.MakeFriendEntity.MakeFriend> listed = items(topics);
		index = 0;
		while (listed.get(index).id != topic.getInt("id")) index++;
		View remove = row(topics, index).findViewById(R.id.btn_remove);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		until(() -> "删除成功".equals(toast()));
		// Deleting on screen also removes the row on the server.
		assertTrue(AppServer.rows("topic", "id", topic.getString("id")).isEmpty());
	}

	@Test
	public void anEmptyTopicIsRefusedWithTheScreensMessage() throws Exception {
		// A member with an empty nickname.
		JSONObject me = login(member("13812000013", ""));
		Activity_send_topic send = open(Activity_send_topic.class, new Intent().putExtra("plate_id", 1));
		// Clicking publish with no content must be refused with this message.
		refused(send, R.id.ll_right, "请输入内容");
		assertTrue(AppServer.rows("topic", "topic_user_id", me.getString("id")).isEmpty());
	}

	@Test
	public void aPullDownShowsEachBoardOnce() throws Exception {
		Activity_quanzi circles = open(Activity_quanzi.class, null);
		MyListViewV1 plates = fragment(circles, Fragment_quanzi_partjob.class).getView().findViewById(R.id.mv_quanzi_partjob);
		// Waits for the list to load and its refresh header to be idle, so that the drag below
		// starts a fresh refresh.
		until(() -> count(plates) > 0 && plates.getRefreshView().getStatus() == MyStatusView.Status.NORMAL, plates);
		int shown = count(plates);
		Object first = items(plates).get(0);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 1000 in 200 ms pulls the list down by 990 px.
		plates.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		plates.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		plates.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 1000, 0));
		// The reload is seen when the first entity is a new object or the row count grows.
		until(() -> items(plates).get(0) != first || count(plates) > shown, plates);
		// The row count is the same as before the pull, so the reload replaced the rows instead of
		// appending a second copy of each board.
		assertEquals(shown, count(plates));
	}

	@Test
	public void theFirstTopicOfAnEmptyBoardIsListed() throws Exception {
		login(member("13812000014", "租客014"));
		// A fresh board with no topics, so the center screen starts on its empty view.
		JSONObject plate = add("topic_plate", new JSONObject().put("plate_name", "新板块").put("plate_description", "").put("plate_cover_pics", "")
				.put("sort", "3").put("plate_attr", "3"));
		Activity_makefriend_center center = open(Activity_makefriend_center.class, new Intent().putExtra("id", plate.getInt("id")));
		MyListViewV1 topics = center.findViewById(R.id.mv_makefriend);
		until(() -> tag(center, "空视图").getVisibility() == View.VISIBLE, topics);
		center.findViewById(R.id.ll_right).performClick();
		// Publishing is started for a result; the captured intent is used to open the send screen
		// and later to route its result back.
		ShadowActivity.IntentForResult asked = shadowOf(center).getNextStartedActivityForResult();
		Activity_send_topic send = open(Activity_send_topic.class, asked.intent);
		((EditText) send.findViewById(R.id.et_content)).setText("第一个话题");
		send.findViewById(R.id.ll_right).performClick();
		until(send::isFinishing);
		// Hands the send screen's result code back to the center, which must then reload and list
		// the new topic.
		shadowOf(center).receiveResult(asked.intent, shadowOf(send).getResultCode(), null);
		until(() -> count(topics) == 1, topics);
		assertEquals(View.VISIBLE, topics.getVisibility());
		assertEquals(View.GONE, tag(center, "空视图").getVisibility());
	}

	@Test
	public void aTopicNamesEveryLikerAndAfterACommentShowsItsFirstPageAgain() throws Exception {
		JSONObject me = login(member("13812000015", "租客015"));
		// Twelve comments, oldest first. After the thirteenth is posted, the list must still show
		// 12 rows starting at 第1条, which proves that the first page was reloaded rather than the
		// new comment appended.
		String[] first = new String[12];
		for (int i = 0; i < 12; i++) first[i] = "第" + (i + 1) + "条";
		JSONObject topic = topic(me, first);
		String[] likers = {"甲", "乙", "丙"};
		for (int i = 0; i < likers.length; i++)
			add("topic_zan", new JSONObject().put("topic_id", topic.getInt("id")).put("user_id", member("1381200002" + i, likers[i]).getInt("id")));
		Activity_makefriend_details details = open(Activity_makefriend_details.class, new Intent().putExtra("topic_id", topic.getInt("id")));
		MyListViewV1 comments = details.findViewById(R.id.mv_chat);
		until(() -> "3".equals(text(details, "点赞数")) && count(comments) == 12);
		assertEquals("甲、乙、丙等3人感觉很赞", text(details, "点赞人"));

		// Keeps the first entity object so that a reload can be told apart from the old list.
		Object before = items(comments).get(0);
		((EditText) details.findViewById(R.id.et_chat)).setText("第13条");
		details.findViewById(R.id.btn_send).performClick();
		until(() -> count(comments) > 0 && items(comments).get(0) != before);
		assertEquals(12, count(comments));
		assertEquals("第1条", Screens.<Activity_makefriend_details.CommendEntity.Commend>items(comments).get(0).comment_content);
	}

	@Test
	public void aLoggedOutReaderOfATopicIsSentToLoginInsteadOfAnEndlessLoad() throws Exception {
		Activity_makefriend_details details = open(Activity_makefriend_details.class, new Intent().putExtra("topic_id", 1));
		// With no login, the details screen starts the login screen and finishes itself.
		assertEquals(Activity_Login.class.getName(), started(details).getComponent().getClassName());
		assertTrue(details.isFinishing());
	}

	@Test
	public void aCommentsFaceIsDrawnBeforeTheFacePanelWasEverOpened() throws Exception {
		// A fresh process: no face list read yet (another test's emoji panel may have read it in this JVM).
		for (String list : new String[] {"mEmojisList", "mEmojiMap"}) {
			// The fields are private and static, so setAccessible is needed and set takes null as
			// its target.
			Field field = MyEmojiHepler.class.getDeclaredField(list);
			field.setAccessible(true);
			field.set(null, null);
		}
		// One comment holding a face code in brackets after one character.
		JSONObject topic = topic(login(member("13812000016", "租客016")), "好[开心]");
		Activity_makefriend_details details = open(Activity_makefriend_details.class, new Intent().putExtra("topic_id", topic.getInt("id")));
		MyListViewV1 comments = details.findViewById(R.id.mv_chat);
		until(() -> count(comments) == 1);
		CharSequence shown = ((TextView) row(comments, 0).findViewById(R.id.tv_replyer_content)).getText();
		assertEquals("好[开心]", shown.toString());
		// Spans that overlap index 2 to the end cover the bracketed code, which starts at index 1.
		// Exactly one ImageSpan there means that the face was drawn.
		assertEquals(1, ((Spanned) shown).getSpans(2, shown.length(), ImageSpan.class).length);
	}

	/** A topic of the member's in the first board, with these comments of the member's, oldest first. */
	private static JSONObject topic(JSONObject author, String... comments) throws Exception {
		// Board 1, empty title and files, stamped now, and neither essence nor top.
		JSONObject topic = add("topic", new JSONObject().put("plate_id", 1).put("topic_user_id", author.getInt("id")).put("title", "").put("content", "话题")
				.put("files", "").put("releasetime", AppServer.now()).put("is_essence", 0).put("is_top", 0));
		// Comments are added in argument order, each by the author and stamped now.
		for (String comment : comments)
			add("topic_comment", new JSONObject().put("topic_id", topic.getInt("id")).put("user_id", author.getInt("id"))
					.put("comment_content", comment).put("commenttime", AppServer.now()));
		return topic;
	}
}
