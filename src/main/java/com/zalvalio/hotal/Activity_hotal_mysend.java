/*
 * Lists the jobs that the signed-in hotel account has published, loading them a page at a time
 * into a refreshable list of swipe rows. Each row can open the job's details, be deleted through a
 * POST, or be edited in the publishing screen. The list view's refresh and load-more callbacks
 * both call httpRequest, which clears the shared adapter `data` on a refresh and then appends the
 * new page. A successful delete, or a result code of 1 from the publishing screen, requests a
 * refresh, so the list is reloaded from the server. bindList must run before any request, because
 * httpRequest and the other callbacks read mv_collection_job.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;
import Fast.View.MySwipeLayout;

import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布
 */
public class Activity_hotal_mysend extends MyActivity {

	/**
	 * Row adapter created in bindList and filled by httpRequest; the delete and edit handlers read
	 * their item from each bound row.
	 */
	private V1Adapter<HotaljobEntity.Hotaljob> data;
	/**
	 * Null until bindList runs, which is why onActivityResult checks it before use.
	 */
	private MyListViewV1 mv_collection_job;

	@Override
	protected int setContentView() {
		return R.layout.activity_hotal_mysend;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的发布");
		// The right title-bar text becomes a visible publish button; clicks on its container
		// ll_right are routed to onClick.
		TextView tv_right = (TextView) __.get(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(15);
		tv_right.setText("发布");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));
	}

	@Override
	protected void setData() {
		// Both title-bar containers use this activity as their listener, so their clicks are
		// handled in onClick.
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.ll_left).setOnClickListener(this);
		bindList();
	}

	private void bindList() {
		data = new V1Adapter<HotaljobEntity.Hotaljob>(currContext, R.layout.item_my_parttime_job);
		data.bindListener(new V1Adapter.V1AdapterListener<HotaljobEntity.Hotaljob>() {

			@Override
			public void Item_Click(ViewHolder holder, HotaljobEntity.Hotaljob item, int position) {
			}

			@Override
			public void Item_View(ViewHolder view, final HotaljobEntity.Hotaljob src, int position) {
				// The cover URL is the CommonUtily base address followed by the relative path
				// stored in C_cover_pics.
				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url +src.C_cover_pics);
				// The suffix 市 is stripped from the city, so C_city "A市", C_area "B" and C_name
				// "C" give "[AB]C".
				view.setText("title", "[" + src.C_city.replace("市", "") + src.C_area + "]" + src.C_name);
				// substring(5, 10) keeps characters 5 through 9, so both values must be at least
				// 10 characters long or it throws; for a four-digit-year, year-month-day value
				// this is the month and day.
				view.setText("时间", src.B_work_time_start.substring(5, 10) + "至" + src.B_work_time_end.substring(5, 10));
				view.setText("时间1", src.B_work_long_start + "-" + src.B_work_long_end);
				// Shown after the yetCount text, giving the hired count over the wanted total.
				view.setText("总数", "/" + src.B_recruitment_number + "人");
				view.setText("费用", src.B_salary + "元/小时");
				view.setText("已招人数", src.yetCount+"");
				view.setText("工种", src.D_name);
				// Statuses 1, 2 and 3 each pick a badge image; any other value leaves the badge
				// image unchanged.
				view.get("状态").setVisibility(View.VISIBLE);

				if(src.B_status == 1){
					view.setImageResource("状态",R.drawable.sheng2);
				}
				if(src.B_status == 2){
					view.setImageResource("状态",R.drawable.sheng3);
				}
				if(src.B_status == 3){
					view.setImageResource("状态",R.drawable.shenghe1);
				}
				view.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_hotel_hotalinfo.class);
						// The details screen receives the job id as a string extra, not an int.
						intent.putExtra("job_part_info_id",src.B_id+"");
						startActivity(intent);
					}
				});
				final MySwipeLayout swipeLayout001 = (MySwipeLayout) view.get(R.id.view);
				// Row views are reused, so the swipe is closed on every bind to stop an open row
				// carrying over to another item.
				swipeLayout001.close();
				view.get(R.id.delete).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						remove(src.B_id);
					}
				});
				view.get(R.id.edit).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {						
						Intent intent = new Intent(currContext, Activity_hotal_sendjob.class);
						Bundle bundle = new Bundle();
						// The whole entity is passed, which is why Hotaljob implements
						// Serializable; request code 1 matches the new-job path in onClick.
						bundle.putSerializable("info", src);
						intent.putExtra("isEdit", true);
						intent.putExtras(bundle);
						startActivityForResult(intent,1);			
					}
				});

			}
		});
		mv_collection_job = (MyListViewV1) __.get(R.id.listview);
		// Both pull-to-refresh and load-more call httpRequest, which tells them apart with
		// isRefresh.
		mv_collection_job.setDoMode(MyRefreshLayout.Mode.Both);
		mv_collection_job.setDoLoadMoreWhenBottom(true);
		mv_collection_job.setDoRefreshing();
		mv_collection_job.setAdapter(data);
		mv_collection_job.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				httpRequest();
			}

			@Override
			public void onLoadMore() {
				httpRequest();
			}
		});
	}

	/**
	 * Posts the account credentials and the job id. A state of 0 shows success and reloads the
	 * list. Any other state, or an HTTP failure, shows a retry message. A parse error is only
	 * printed.
	 */
	private void remove(int job_part_info_id) {
		String url = Constants.url + "/Hotel/delJob";
		HttpParams data = new HttpParams();
		data.put("hotel_user_name", User_Common.getHotelVerify(currContext).username);
		data.put("password", User_Common.getHotelVerify(currContext).password);
		data.put("job_part_info_id", job_part_info_id);
		new Connect(currContext).post(url, data, new Connect.HttpListener() {

			@Override
			public void success(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					int str = jo.getInt("state");
					if (str == 0) {
						showToast("删除成功");
						mv_collection_job.setDoRefreshing();
					}else{
						showToast("删除失败，请重试");
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void progress(int progress, int max) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int state, String strMsg) {
				showToast("删除失败，请重试");
			}
		});
	}

	/**
	 * Response envelope: total is the server's count, and info holds the job array as a JSON
	 * string that is parsed a second time into Hotaljob items.
	 */
	public static class HotaljobEntity {

		public int total = 0;

		public String info = "";

		public static class Hotaljob implements Serializable {

			public int row_number = 0;

			public int B_id = 0;

			public String B_salary = "";

			public String B_recruitment_number = "";

			public String B_work_time_start = "";

			public String B_work_time_end = "";

			public String B_work_long_start = "";

			public String B_work_long_end = "";

			public int B_status = 0;

			public String C_name = "";

			public String C_city = "";

			public String C_area = "";

			public String C_cover_pics = "";

			public String C_address = "";

			public String C_longitude = "";

			public String C_latitude = "";

			public String D_name = "";

			public String job_type_id = "";

			public String work_notes = "";

			public String requirement_gender = "";

			public String requirement_education = "";

			public String requirement_age1 = "";

			public String requirement_age2 = "";

			public int yetCount = 0;

		}

	}

	/**
	 * Builds a GET URL from the URL-encoded credentials and the list's paging state; a page size
	 * of 10 on page 2 appends "&pageSize=10&pageIndex=2".
	 */
	private void httpRequest() {
		String url = Constants.url + "/Hotel/getPublishJobList?" + "hotel_user_name="
				+ Uri.encode(User_Common.getHotelVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getHotelVerify(currContext).password);
		url += String.format("&pageSize=%d&pageIndex=%d", mv_collection_job.getPageSize(), mv_collection_job.getPageIndex());
		Connect http = new Connect(currContext);
		http.get(url, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				HotaljobEntity bean = new HotaljobEntity();
				JsonHelper.JSON(bean, json);
				// A total of 0 hides the list and shows the empty view; only onActivityResult
				// switches them back.
				if(bean.total == 0){
					__.get("空视图").setVisibility(View.VISIBLE);
					mv_collection_job.setVisibility(View.GONE);
				}
				ArrayList<HotaljobEntity.Hotaljob> li = new ArrayList<HotaljobEntity.Hotaljob>();
				JsonHelper.JSON(li, HotaljobEntity.Hotaljob.class, bean.info);
				// On a refresh the old rows are dropped before the new page is added; a load-more
				// keeps them and appends.
				if (mv_collection_job.isRefresh()) {
					data.clear();
				}
				// A full page means more may follow: with a page size of 10, 10 rows allow another
				// load, and 7 rows end paging.
				mv_collection_job.nextPage(li.size() >= mv_collection_job.getPageSize() ? true : false);
				data.add(li);
				data.notifyDataSetChanged();
			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void finish() {
				// finish and fail both call setDone, so the refresh or load-more indicator stops
				// whatever the outcome.
				mv_collection_job.setDone();
			}

			@Override
			public void fail(int state, String strMsg) {
				mv_collection_job.setDone();
			}
		});
	}

	/**
	 * The left container closes the screen, and the right one opens the publishing screen with
	 * request code 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			Intent intent = new Intent(currContext, Activity_hotal_sendjob.class);
			startActivityForResult(intent,1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only resultCode is checked, not requestCode. Both new and edited jobs return here, and
		// the list is made visible again before it reloads.
		if (resultCode == 1) {
			if (mv_collection_job != null) {
				__.get("空视图").setVisibility(View.GONE);
				mv_collection_job.setVisibility(View.VISIBLE);
				mv_collection_job.setDoRefreshing();
			}			
		}
	}
}
