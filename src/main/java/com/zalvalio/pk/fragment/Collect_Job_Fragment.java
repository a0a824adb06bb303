/*
 * Shows the user's saved part-time jobs as a paged list that supports pull-to-refresh and
 * load-more. Rows reuse SY_Fragment.JobRentInfoList types for both the envelope and the items.
 * bindlist wires the adapter and list, and both refresh and load-more call getJobCollect with the
 * stored credentials. getJobCollect fetches a page, writes the total into a label on
 * Activity_My_Collect and shows or hides the empty view. It then parses the rows and replaces or
 * extends the adapter's contents. Tapping a row opens Activity_Hotel_Info with the job id.
 */
package com.zalvalio.pk.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Hotel_Info;
import com.zalvalio.pk.activity.Activity_My_Collect;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.FastUtils;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class Collect_Job_Fragment extends MyFragment {

	@Override
	protected int setContentView() {
		return R.layout.fragment_collect_job;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onInit(View view) {
		bindlist();
	}

	@Override
	protected void setData() {

	}

	@Override
	protected void onRefresh() {

	}

	// list展示
	public void bindlist() {
		// Items are SY_Fragment's job entries drawn with the item_sy_hotel layout; the final
		// adapter is shared with the listeners and getJobCollect.
		final V1Adapter<SY_Fragment.JobRentInfoList.Info> data = new V1Adapter<>(currContext, R.layout.item_sy_hotel);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);// 加载默认图片
		data.imageHelper.setImageSize(300, 300);// 设置图片大小
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.JobRentInfoList.Info>() {
			@Override
			public void Item_Click(ViewHolder holder, SY_Fragment.JobRentInfoList.Info src, int position) {

			}

			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.JobRentInfoList.Info src, int position) {
				// 默认绑定数据
				data.viewBinding.set(view.convertView, src);

				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.C_cover_pics);

				// The title depends on C_area: with an area it reads [area]name, and without one
				// it shows 暂无 even when C_name is set.
				if (FastUtils.isNull(src.C_area)) {
					view.setText("title", "暂无");
				} else {
					view.setText("title", "[" + src.C_area + "]" + src.C_name);
				}

				LogUtils.LOGI("src.B_work_time_start: " + src.B_work_time_start);
				// Keeps the characters at indices 5 to 9 of the start and end values, joined by 至.
				// Both strings need at least 10 characters, and B_work_time_end must be non-null
				// whenever the start is, or substring throws.
				if (!FastUtils.isNull(src.B_work_time_start)) {
					view.setText("时间", src.B_work_time_start.substring(5, 10) + "至" + src.B_work_time_end.substring(5, 10));
				} else {
					view.setText("时间", "暂无");
				}

				// Only the start is checked; the line reads start-end and is left blank rather
				// than given a placeholder.
				if (FastUtils.isNull(src.B_work_long_start)) {
					view.setText("时间1", "");
				} else {
					view.setText("时间1", src.B_work_long_start + "-" + src.B_work_long_end);
				}

				if (FastUtils.isNull(src.B_recruitment_number)) {
					view.setText("总数", "暂无");
				} else {
					// Rendered with a leading slash and the 人 suffix, so 5 becomes /5人.
					view.setText("总数", "/" + src.B_recruitment_number + "人");
				}

				if (FastUtils.isNull(src.B_salary)) {
					view.setText("费用", "暂无");
				} else {
					// The salary is shown per hour, so 20 becomes 20元/小时.
					view.setText("费用", src.B_salary + "元/小时");
				}

				view.get("lin").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null or zero id does nothing on tap; any other id goes to
						// Activity_Hotel_Info in string form as job_part_info_id.
						if (!FastUtils.isNull(src.B_id) && src.B_id != 0) {
							Intent intent = new Intent(currContext, Activity_Hotel_Info.class);
							intent.putExtra("job_part_info_id", src.B_id + "");
							startActivity(intent);
						}
					}
				});

				// Statuses 1, 2 and 3 each pick a status image; any other value sets no image in
				// this method.
				if(src.A_status ==1 ) {
					view.setImageResource("状态", R.drawable.sheng2);
				}

				if(src.A_status ==2 ) {
					view.setImageResource("状态", R.drawable.sheng3);
				}

				if(src.A_status ==3) {
					view.setImageResource("状态", R.drawable.shenghe1);
				}

			}
		});

		// 绑定
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		// Ten rows per page; the same value is sent as pageSize and is the full-page threshold in
		// nextPage.
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Credentials are read again on every refresh and load-more, so each request uses
				// the login stored at that moment.
				getJobCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
			}

			@Override
			public void onLoadMore() {
				getJobCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
			}
		});
		// Comes after the adapter and listener are attached so the first refresh has both in
		// place.
		v1.setDoRefreshing();
	}

	// 获取列表
	public void getJobCollect(final V1Adapter<SY_Fragment.JobRentInfoList.Info> data, final MyListViewV1 v1, String user_name,
			String password) {
		// The dialog opened here is closed in finish.
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/User/getJobCollect?pageSize=" + v1.getPageSize()
				+ "&pageIndex=" + v1.getPageIndex() + "&user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password),
				new Connect.HttpListener() {
					@Override
					public void success(String json) {
						SY_Fragment.JobRentInfoList response = new SY_Fragment.JobRentInfoList();
						JsonHelper.JSON(response, json);
						// t1 may be null, so setText runs only when it is set; the text reads 职位
						// followed by the total in parentheses.
						if(Activity_My_Collect .t1!=null){
						Activity_My_Collect.t1.setText("职位" +"(" +response.total +")");
						}
						// The empty view follows the server's total: 0 shows it, any other total
						// hides it, whatever this page holds.
						if(response.total ==0){
							__.get("空视图").setVisibility(View.VISIBLE);
						}else{
							__.get("空视图").setVisibility(View.GONE);
						}
						// A refresh drops the old rows first, while a load-more keeps them and
						// appends.
						if (v1.isRefresh()) {
							data.clear();
						}

						List<SY_Fragment.JobRentInfoList.Info> info = new ArrayList<SY_Fragment.JobRentInfoList.Info>();
						// info is a JSON string inside the response and is parsed a second time
						// into item objects.
						JsonHelper.JSON(info, SY_Fragment.JobRentInfoList.Info.class, response.info);
						// With a page size of 10, a page of 10 rows allows another load and a page
						// of 4 ends paging.
						v1.nextPage(info.size() >= v1.getPageSize() ? true : false);
						if (info.size() > 0) {
							data.add(info);
							data.notifyDataSetChanged();
						}

					}

					@Override
					public void progress(int progress, int size) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
						// Ends the list's refreshing or loading state together with the dialog
						// dismissal.
						v1.setDone();
					}

					@Override
					public void fail(int error, String msg) {

					}
				});
	}

	@Override
	public void onClick(View v) {

	}
}
