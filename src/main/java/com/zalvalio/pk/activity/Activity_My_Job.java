/*
 * Lists the signed-in user's own part-time job records in a paged pull-to-refresh list. bindlist
 * builds the adapter and its per-row rendering, then attaches it to the list view and hooks both
 * refresh and load-more to getMyJobRent. getMyJobRent builds each request from the list view's
 * current page size and index, parses the reply, and either replaces or extends the adapter's
 * data. It then tells the list whether another page exists.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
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
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

import java.util.ArrayList;
import java.util.List;

public class Activity_My_Job extends BaseActivity {
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_my_job);
		__.setText(com.beltadex.amap.R.id.title, "我的兼职");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindlist();
	}
	public void bindlist(){
		// Each row is drawn from item_sy_hotel; the default image shows until or unless the cover
		// picture loads.
		final V1Adapter<SY_Fragment.JobRentInfoList.Info> data = new V1Adapter<SY_Fragment.JobRentInfoList.Info>(currContext, R.layout.item_sy_hotel);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.JobRentInfoList.Info>() {
			@Override
			public void Item_View(final ViewHolder view, final SY_Fragment.JobRentInfoList.Info src, int position) {
				// Binds the row's fields generically first; the explicit setText calls below then
				// override the title, time and price fields.
				data.viewBinding.set(view.convertView, src);
				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url+ src.C_cover_pics);
				view.get("状态").setVisibility(View.VISIBLE);
				// The city's "市" suffix is dropped and the area appended, so city "A市", area "B"
				// and name "N" give "[AB]N".
				view.setText("title", "["+src.C_city.replace("市", "")+ src.C_area+"]" + src.C_name);
				try {
					// Characters 5 to 9 of a "yyyy-MM-dd..." string give "MM-dd". A shorter or
					// null value throws, and the catch prints the raw values instead, which shows
					// "null" for a missing one.
					view.setText("时间", src.B_work_time_start.substring(5,10) + "至" + src.B_work_time_end.substring(5,10));
				} catch (Exception e) {
					e.printStackTrace();
					view.setText("时间", src.B_work_time_start + "至" + src.B_work_time_end);
				}
				view.setText("时间1",src.B_work_long_start + "-" +src.B_work_long_end);
				view.setText("总数", "/" + src.B_recruitment_number + "人");
				view.setText("费用", src.B_salary + "元/小时");
				view.get("lin").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext,Activity_Hotel_Info.class);
						// The id is turned into a string before being passed as the extra for the
						// detail screen.
						intent.putExtra("job_part_info_id", src.B_id + "");
						startActivity(intent);
					}
				});
				// Only status 1, 2 and 3 set an icon; any other value leaves whatever image the
				// row view already had, which with recycled views may come from an earlier row.
				if(src.A_status==1){
					view.setImageResource("状态", R.drawable.sheng2);
				}
				if(src.A_status==2){
					view.setImageResource("状态", R.drawable.sheng3);
				}
				if(src.A_status==3){
					view.setImageResource("状态", R.drawable.shenghe1);
				}
			}
			@Override
			public void Item_Click(ViewHolder holder,SY_Fragment.JobRentInfoList.Info src, int position) {

			}
		});
		final MyListViewV1 v1 = (MyListViewV1)__.get(R.id.listview);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		// Page size 10 is read back in getMyJobRent both for the request and for deciding whether
		// more pages exist.
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Refresh and load-more use the same call; whether the result replaces or extends
				// the list depends on v1.isRefresh() when the reply arrives.
				getMyJobRent(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
			}
			@Override
			public void onLoadMore() {
				getMyJobRent(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
			}
		});
		v1.setDoRefreshing();
	}

	/**
	 * The request takes its page number from v1.getPageIndex(), so the list view's paging state is
	 * what moves the query forward.
	 */
	public void getMyJobRent(final V1Adapter<SY_Fragment.JobRentInfoList.Info> data, final MyListViewV1 v1, String user_name, String password) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/User/getMyJobRent?pageSize=" + v1.getPageSize() + "&pageIndex=" + v1.getPageIndex()+"&user_name="+Uri.encode(user_name)+"&password="+Uri.encode(password),
				new Connect.HttpListener() {
					@Override
					public void success(String json) {
						SY_Fragment.JobRentInfoList s=new SY_Fragment.JobRentInfoList();
						JsonHelper.JSON(s,json);
						// The empty placeholder follows the server's total rather than the number
						// of rows returned in this page.
						if(s.total==0){
							__.get("空视图").setVisibility(View.VISIBLE);
						}else{
							__.get("空视图").setVisibility(View.GONE);
						}
						//清理之前的数据
						if (v1.isRefresh()) {
							data.clear();
						}
						// The items arrive as a nested field of the envelope and are parsed a
						// second time into typed rows. With page size 10, a reply of 7 rows makes
						// nextPage(false), ending load-more.
						List<SY_Fragment.JobRentInfoList.Info> info=new ArrayList<SY_Fragment.JobRentInfoList.Info>();
						JsonHelper.JSON(info,SY_Fragment.JobRentInfoList.Info.class,s.info);
						//如果返回的条目小于请求条目，说明没有更多数据
						v1.nextPage(info.size() >= v1.getPageSize());

						if (info.size() > 0) {
							//然后将本次的数据集添加到集合中去
							data.add(info);
							//通知adapter更新数据
							data.notifyDataSetChanged();
						}
					}
					@Override
					public void progress(int current, int total) {

					}
					@Override
					public void finish() {
						// setDone runs after failures too, so the list's refresh or load-more
						// indicator is always released.
						UtilHelper.hideProgressDialog();
						//数据请求完成后，要调用setDone();来重置
						v1.setDone();
					}
					@Override
					public void fail(int code, String message) {
					}
				});
	}
	@Override
	protected void _OnResume() {
	}
}
