/*
 * Shows one topic with its author, text, images, like list and paged comments, and lets the user
 * comment, toggle a like or open the new-topic screen. setData wires the clicks and reads the
 * intent extras, then builds the emoji panel and the list before getData requests the topic and a
 * comment page. Each request goes through get_Request or post_Request with an integer code, and
 * onSuccess switches on it: 0 topic, 1 comments, 2 posted comment, 3 like added, 4 like check, 5
 * like removed. A like toggle takes two round trips: the check (4) picks add or cancel, and a
 * successful add or cancel refetches the topic to redraw the icon and counts.
 */
package com.zalvalio.wjl.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.MyGalleryDialog;
import Fast.Helper.JsonHelper;
import Fast.Http.HttpParams;
import Fast.View.MyEmojiLayout;
import Fast.View.MyEmojiTextView;
import Fast.View.MyGridImageView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 说明：帖子详情
 */

public class Activity_makefriend_details extends MyActivity {

	private MyEmojiLayout emoji;
	/**
	 * Read from the "topic_id" extra by getTopdata (0 when absent) and sent with every comment,
	 * like and comment-list request.
	 */
	private int topic_id;
	private MyListViewV1 mv_chat;
	private V1Adapter<CommendEntity.Commend> adapter;
	/**
	 * The "plate_id" extra, read in setData and passed on to the new-topic screen.
	 */
	private int id;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_comment:
			((EditText) __.get(R.id.et_chat)).requestFocus();
			InputMethodManager inputManager = (InputMethodManager) ((EditText) __.get(R.id.et_chat)).getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput((EditText) __.get(R.id.et_chat), 0);
			break;
		case R.id.ll_zan:
			isZaned();
			break;
		case R.id.btn_biaoqing:
			if (emoji.getVisibility() == View.VISIBLE) {
				emoji.setVisibility(View.GONE);
			} else {
				emoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_send:
			addCommend();
			break;
		case R.id.ll_right:
			// Without a saved username the login screen opens instead of the new-topic screen.
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				Intent intent = new Intent(currContext, Activity_send_topic.class);
				intent.putExtra("plate_id",id);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_makefriend_details;
	}

	@Override
	protected void initView() {
		showLoadingLayout();
		__.setText(R.id.tv_mid, "话题详情");
		TextView tv_right = (TextView) __.get(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(14);
		tv_right.setText("发话题");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));

	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.btn_send).setOnClickListener(this);
		__.get(R.id.ll_zan).setOnClickListener(this);
		__.get(R.id.ll_comment).setOnClickListener(this);
		__.get(R.id.btn_biaoqing).setOnClickListener(this);
		// With "isComment" true the comment box takes focus as soon as the screen is set up.
		boolean isComment = getIntent().getBooleanExtra("isComment", false);
		id = getIntent().getIntExtra("plate_id", 0);
		if (isComment) {
			((EditText) __.get(R.id.et_chat)).requestFocus();
		}
		// bindEmoji and bindList must run before getData, because the response handlers use emoji
		// and getComment reads mv_chat's page size and index.
		bindEmoji();
		bindList();
		getData();
	}

	/**
	 * Also the load-more callback, so each page load refetches the topic as well as the next
	 * comment page. Without a saved username it opens login and closes this screen.
	 */
	private void getData() {
		if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
			startActivity(new Intent(currContext, Activity_Login.class));
			finish();
		} else {
			// getTopdata runs first because it sets topic_id, which getComment puts into its URL.
			getTopdata();
			getComment();
		}
	}

	// 获取帖子信息
	private void getTopdata() {
		topic_id = getIntent().getIntExtra("topic_id", 0);
		String url = Constants.url + "/User/getTopicInfo?topic_id=" + topic_id
				+ "&user_name=" + Uri.encode(User_Common.getVerify(currContext).username)
				+ "&password=" + Uri.encode(User_Common.getVerify(currContext).password);
		get_Request(url, null, 0);
	}

	// 获取评论列表
	private void getComment() {
		String url2 = Constants.url + "/User/getTopicComment?topic_id="
				+ topic_id + "&pageSize=%d&pageIndex=%d";
		// Fills the two %d placeholders from the list; for example, page size 10 and index 2 give
		// pageSize=10&pageIndex=2.
		url2 = String.format(url2, mv_chat.getPageSize(),
				mv_chat.getPageIndex());
		get_Request(url2, null, 1);
	}

	private void bindList() {
		adapter = new V1Adapter<>(currContext,
				R.layout.item_chat);
		adapter.bindListener(new V1Adapter.V1AdapterListener<CommendEntity.Commend>() {

			@Override
			public void Item_View(ViewHolder holder, CommendEntity.Commend obj, int index) {
				holder.setText(R.id.tv_replyer, obj.nickname + ":");
				MyEmojiTextView tv_replyer_content = (MyEmojiTextView) holder
						.get(R.id.tv_replyer_content);
				tv_replyer_content.setText(obj.comment_content);
			}

			@Override
			public void Item_Click(ViewHolder holder, CommendEntity.Commend obj, int index) {

			}
		});
		mv_chat = (MyListViewV1) __.get(R.id.mv_chat);
		// The topic body layout becomes the list header, so it scrolls above the comments.
		mv_chat.addHeaderView(__.get(R.id.ll_view));
		// Only load-more is enabled; onRefresh is left empty.
		mv_chat.setDoMode(MyRefreshLayout.Mode.OnlyLoadMore);
		mv_chat.setDoLoadMoreWhenBottom(true);
		mv_chat.setAdapter(adapter);
		mv_chat.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * 描述：更新主楼数据
	 * 
	 * @param info1
	 *            the info1
	 */
	private void upData(root.info1_StrModel info1) {
		// The like icon and like-count colour follow is_my_zan: 0 gives the unliked icon and
		// default colour, any other value the liked icon and app colour. The views below are
		// looked up by their text tags.
		if (!FastUtils.isNull(info1)) {
			if (info1.is_my_zan == 0) {
				__.setImageResource(R.id.iv_zan, R.drawable.ht_zan);
				((TextView) __.get("点赞数")).setTextColor(getResources().getColor(
						R.color.defcolor2));
			} else {
				__.setImageResource(R.id.iv_zan, R.drawable.ht_dzr);
				((TextView) __.get("点赞数")).setTextColor(getResources().getColor(
						R.color.app_color));
			}
			// 用户昵称
			__.setText("标题", info1.nickname);
			// 内容描述
			__.setText("内容", info1.topic_content);
			// 时间
			__.setText("时间", info1.release_time);
			// 评论数
			__.setText("评论数", info1.comment_cnt + "");
			// 点赞数
			__.setText("点赞数", info1.zan_cnt + "");
			// 用户头像
			_imageHelper.displayImage(__.getImage("头像"), Constants.url + info1.head_portrait, 400, 300, R.drawable.default_img);
			// 图片
			bindPic(info1.topic_files);
		}
	}

	// 图片
	private void bindPic(String pics) {
		MyGridImageView grid = (MyGridImageView) __.get(R.id.gridImageView1);
		// Clearing first keeps a refetched topic from adding its images to those already shown.
		grid.clearImageUrl();
		// Each non-empty piece of the split string becomes an image URL prefixed with the server
		// address; empty pieces are skipped.
		String[] splitString = FastUtils.splitString(pics);
		for (int i = 0; i < splitString.length; i++) {
			LogUtils.LOGI("图片：" + splitString[i]);
			if (!FastUtils.isNull(splitString[i])) {
				grid.addImageUrl(Constants.url + splitString[i]);
			}
		}
		grid.notifyDataSetChanged();
		grid.setGridImageListener(new MyGridImageView.MyGridImageListener() {

			@Override
			public void onClick(String url, int pos) {
				// A tap opens the gallery at the tapped position, loaded with every URL in the
				// grid.
				showGalleryDlg(grid, pos);
			}
		});
	}

	private void showGalleryDlg(MyGridImageView grid, int pos) {
		MyGalleryDialog picDlg = new MyGalleryDialog(currContext);
		picDlg.setSelection(pos);
		picDlg.addAllUrl(grid.getAllUrls());
		picDlg.show();
	}

	// 回复帖子
	private void addCommend() {
		HttpParams data = new HttpParams();
		data.put("topic_id", topic_id);
		data.put("user_name", User_Common.getVerify(currContext).username);
		data.put("password", User_Common.getVerify(currContext).password);
		String text = __.getText(R.id.et_chat);
		// Only an exactly empty string is rejected here; any other text is posted and its reply
		// lands in onSuccess case 2.
		if ("".equals(text)) {
			showToast("请输入评论内容");
		} else {
			data.put("comment_content", text);
			post_Request(Constants.Comment_url, data, "正在评论", 2);
		}
	}

	// 判断是否点过赞
	private void isZaned() {
		// Sent with result code 4; the reply decides whether addZan or canncelZan follows.
		String url = Constants.url + "/User/isTpZan?user_name="
				+ Uri.encode(User_Common.getVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getVerify(currContext).password) + "&topic_id="
				+ topic_id;
		get_Request(url, null, 4);
	}

	// 添加点赞
	private void addZan() {
		HttpParams data = new HttpParams();
		data.put("topic_id", topic_id);
		data.put("user_name", User_Common.getVerify(currContext).username);
		data.put("password", User_Common.getVerify(currContext).password);
		data.put("zanid", 0);
		post_Request(Constants.Zan_url, data, "赞帖子中", 3);
	}

	// 取消点赞
	private void canncelZan() {
		HttpParams data = new HttpParams();
		data.put("topic_id", topic_id);
		data.put("user_name", User_Common.getVerify(currContext).username);
		data.put("password", User_Common.getVerify(currContext).password);
		post_Request(Constants.Zan_cancel_url, data, "正在取消赞", 5);
	}

	@Override
	protected void onSuccess(String retult, int code) {
		hideLoadingLayout();
		switch (code) {
		case 0: // 获取主楼数据
			root name = new root();
			// Two-stage parse: the outer root holds state, with info1 and info2 as JSON strings
			// that are each parsed again into their own models.
			JsonHelper.JSON(name, retult);
			if (name.state == 0) {
				root.info1_StrModel info1 = new root.info1_StrModel();
				JsonHelper.JSON(info1, name.info1);

				ArrayList<root.info2_StrArray> info2 = new ArrayList<root.info2_StrArray>();
				JsonHelper.JSON(info2, root.info2_StrArray.class, name.info2);
				upData(info1);
				upZanlist(info2);// 点赞列表数据
				// The emoji panel is hidden once the topic has loaded.
				emoji.setVisibility(View.GONE);
			}
			break;
		case 1: // 获取评论列表
			CommendEntity patient = new CommendEntity();
			JsonHelper.JSON(patient, retult);
			if (patient.state == 0) {
				ArrayList<CommendEntity.Commend> commends = new ArrayList<CommendEntity.Commend>();
				JsonHelper.JSON(commends, CommendEntity.Commend.class, patient.info);
				// A plain load, as opposed to load-more, drops the old comments so this page
				// replaces them instead of extending them.
				if (!mv_chat.isLoadMore()) {
					adapter.clear();
				}
				// Tells the list whether a full page came back; with page size 10, 10 comments
				// give true and 7 give false.
				mv_chat.nextPage(commends.size() >= mv_chat.getPageSize());
				adapter.add(commends);
				adapter.notifyDataSetChanged();
			}
			// setDone runs whatever the state, ending the list's loading state.
			mv_chat.setDone();
			break;
		case 2:// 评论帖子
			((EditText) __.get(R.id.et_chat)).setText("");
			// Goes back to page 1 and reloads, so the topic's counts and the first comment page
			// are fetched again.
			mv_chat.setPageIndex(1);
			getData();
			break;
		case 3:// 点赞
			try {
				JSONObject o = new JSONObject(retult);
				if (o.getInt("state") == 0) {
					getTopdata();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:// 判断是否点过赞
			try {
				JSONObject o = new JSONObject(retult);
				// State 0 leads to addZan; any other state leads to canncelZan.
				if (o.getInt("state") == 0) {
					addZan();
				} else {
					canncelZan();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:// 取消赞
			try {
				JSONObject o = new JSONObject(retult);
				if (o.getInt("state") == 0) {
					getTopdata();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	private void bindEmoji() {
		emoji = (MyEmojiLayout) __.get(R.id.myEmojiLayout1);
		// Picked emoji are inserted into the comment box.
		emoji.setEditText((EditText) __.get(R.id.et_chat));
		emoji.setEmojiStyle(1);
	}

	/**
	 * 描述：初始化点赞人列表
	 * 
	 * @param info2
	 *            点赞人列表
	 */
	private void upZanlist(ArrayList<root.info2_StrArray> info2) {
		// Nicknames are joined with "、" and followed by the count; for example, A and B give
		// "A、B等2人感觉很赞". An empty list hides the whole row.
		if (info2.size() != 0) {
			__.get(R.id.item_zan).setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < info2.size(); i++) {
				if(info2.size()>1){
					if(i>=1){
						sb.append("、");
					}
				}
				sb.append(info2.get(i).nickname);
			}
			__.setText("点赞人", sb.toString() + "等" + info2.size() + "人感觉很赞");
		} else {
			__.get(R.id.item_zan).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFail(int retultcode, String retult, int code) {
		if (code == 0) {
			// On failure the topic request hides the emoji panel and the comment request ends the
			// list's loading state.
			emoji.setVisibility(View.GONE);
		}
		if (code == 1) {
			mv_chat.setDone();
		}
	}

	/**
	 * Outer reply of the topic request; info1 and info2 hold nested JSON that onSuccess parses
	 * separately.
	 */
	public static class root {
		public int state = 0;
		public String info1 = "";
		public String info2 = "";

		public static class info1_StrModel {
			public int user_id = 0;// 用户id
			public String nickname = "";// 用户昵称
			public String head_portrait = "";// 列表页头像
			public int topic_id = 0;// 主键id
			public String topic_title = "";// 标题
			public String topic_content = "";// 描述
			public String topic_files = "";// 图片
			public String release_time = "";// 时间
			public int comment_cnt = 0;// 评论数
			public int zan_cnt = 0;// 赞数
			/**
			 * upData treats 0 as not liked by the current user and any other value as liked.
			 */
			public int is_my_zan = 0;// 是否点过赞
		}

		public static class info2_StrArray {
			public String nickname;// 用户昵称
		}
	}

	/**
	 * Comment-list reply; info holds the JSON array of comments parsed in onSuccess case 1.
	 */
	public static class CommendEntity {
		public int state = 0;
		public String info = "";

		public static class Commend {
			public int id = 0;
			public String comment_content = "";
			public String commenttime = "";
			public String nickname = "";
		}
	}
}
