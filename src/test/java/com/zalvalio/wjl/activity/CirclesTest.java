package com.zalvalio.wjl.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.wjl.fragment.Fragment_quanzi_partjob;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import Fast.View.MyGridImageView;
import Fast.View.MyListViewV1;
import server.AppServer;

/** The circles: a topic posted with a picture, commented, liked and unliked by another member, deleted by its author. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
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
		Activity_makefriend_center center = open(Activity_makefriend_center.class, started(circles));
		center.findViewById(R.id.ll_right).performClick();
		Activity_send_topic send = open(Activity_send_topic.class, started(center));

		((EditText) send.findViewById(R.id.et_content)).setText("周末一起去做兼职吗");
		send.findViewById(R.id.add).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("从相册选择图片").performClick();
		File photo = folder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(send).receiveResult(started(send), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowDialog.getLatestDialog().findViewById(com.beltadex.R.id.okBtn).performClick();
		until(() -> ((ViewGroup) send.findViewById(R.id.ll_pics)).getChildCount() == 2);
		send.findViewById(R.id.ll_right).performClick();
		until(send::isFinishing);
		assertEquals("发表成功", toast());
		JSONObject topic = AppServer.rows("topic", "topic_user_id", author.getString("id")).get(0);
		assertTrue(topic.getString("files").startsWith("/Uploads/"));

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
		assertEquals("租客012: 算我一个", comment.nickname + ": " + comment.comment_content);
		details.findViewById(R.id.ll_zan).performClick();
		until(() -> "1".equals(text(details, "点赞数")));
		assertEquals("租客012等1人感觉很赞", text(details, "点赞人"));
		details.findViewById(R.id.ll_zan).performClick();
		until(() -> "0".equals(text(details, "点赞数")));
		assertEquals(View.GONE, details.findViewById(R.id.item_zan).getVisibility());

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
		assertTrue(AppServer.rows("topic", "id", topic.getString("id")).isEmpty());
	}

	@Test
	public void anEmptyTopicIsRefusedWithTheScreensMessage() throws Exception {
		JSONObject me = login(member("13812000013", ""));
		Activity_send_topic send = open(Activity_send_topic.class, new Intent().putExtra("plate_id", 1));
		refused(send, R.id.ll_right, "请输入内容");
		assertTrue(AppServer.rows("topic", "topic_user_id", me.getString("id")).isEmpty());
	}
}
