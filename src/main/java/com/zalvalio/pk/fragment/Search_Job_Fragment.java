/*
 * Shows a paged, pull-to-refresh list of part-time job postings from the server's
 * getJobRentInfoList endpoint, filtered by the search text given to the constructor, a job-type id
 * and two ordering flags. Three tabs at the top change those filters: the first fetches job types
 * and opens a drop-down grid to pick one, and the other two switch between distance and recency
 * ordering. Each filter change ends in bindlist, whose refresh listener issues the request. The
 * search text, list adapter and list view are static fields, so every instance of this fragment
 * shares them, and setcolor marks the active tab.
 */
package com.zalvalio.pk.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.BasePopupWindow;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Category_Search;
import com.zalvalio.pk.activity.Activity_Hotel_Info;
import com.zalvalio.utils.CommonUtily;

import java.util.ArrayList;
import java.util.List;

public class Search_Job_Fragment extends MyFragment {
	/**
	 * Null until the first job-type popup is shown; the first tab hides it if it exists.
	 */
	BasePopupWindow windowjob;
	/**
	 * The text is copied into the static search field only in onInit, so requests use whatever the
	 * most recently initialised instance stored.
	 */
	public Search_Job_Fragment(String search){
		this.searchcount=search;
	}
	public String searchcount="";
	@Override
	protected int setContentView() {
		return R.layout.fragment_search_job;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setData() {

	}

	@Override
	protected void onRefresh() {
	}

	@Override
	protected void onInit(View view) {
		// The first load uses the first tab highlighted, job type 0 and both ordering flags "0".
		setcolor(1,0,0);
		search=searchcount;
		__.get("全部兼职").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each successful getJobType builds a new BasePopupWindow, so the old one is
				// hidden first rather than left open under it.
				if (windowjob != null) {
					windowjob.hide();
				}

				setcolor(1, 0, 0);
				// Only the type popup is fetched here; the list reloads later, when a type is
				// picked in the grid.
				getJobType();
			}
		});
		__.get("离我最近").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setcolor(0, 1, 0);
				// Distance and recency ordering are set as opposites; a job-type pick leaves both
				// flags as they are.
				orderDis = "1";
				orderRel = "0";
				bindlist();
			}
		});
		__.get("最新发布").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setcolor(0, 0, 1);
				orderRel = "1";
				orderDis = "0";
				bindlist();
			}
		});
		bindlist();
	}

	@Override
	public void onClick(View v) {

	}

	public static String search = "";
	public String orderDis = "0";
	public String orderRel = "0";
	/**
	 * Sent as jobType; 0 is the id of the extra entry that getJobType puts first in the popup.
	 */
	public int id=0;
	// 绑定第一个列表
	public static V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo> data;
	public static MyListViewV1 v1;

	/**
	 * Builds a fresh adapter and re-wires the list on every call, then forces a refresh, so every
	 * filter change starts again from the first page.
	 */
	public void bindlist() {
		data = new V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo>(getActivity(),
				R.layout.item_sy_hotel);

		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		// 绑定事件
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.JobRentInfoList.Info.TableInfo>() {

			@Override
			public void Item_Click(ViewHolder holder,
					final SY_Fragment.JobRentInfoList.Info.TableInfo src, int position) {

			}

			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.JobRentInfoList.Info.TableInfo src,
					int position) {


				// The binding helper fills the row from src first; the explicit setText calls
				// below then overwrite the fields they format.
				data.viewBinding.set(view.convertView, src);

				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url
						+ src.C_cover_pics);
				// Null city and name become empty strings so the title concatenation and replace
				// below cannot fail on them.
				if(CommonUtily.isNull(src.C_city)){
					src.C_city="";
				}

				if(CommonUtily.isNull(src.C_name)){
					src.C_name="";
				}
				// Every occurrence of the character 市 is removed from the city before it is joined
				// with the area inside brackets and followed by the job name.
				view.setText("title", "["+src.C_city.replace("市", "")+src.C_area + "]"+ src.C_name);
				Log.i("test",String.valueOf(src.B_work_time_start));
				Log.i("test",String.valueOf(src.B_work_time_end));
				try {
					// substring(5, 10) keeps characters 5 to 9, so a value shaped like yyyy-MM-dd
					// HH:mm shows as MM-dd; a shorter or null value throws, and the catch shows
					// both raw values instead.
					view.setText("时间", src.B_work_time_start.substring(5, 10)+"至"+src.B_work_time_end.substring(5, 10));
				} catch (Exception e) {
					e.printStackTrace();
					view.setText("时间", src.B_work_time_start+"至"+src.B_work_time_end);
				}
				view.setText("时间1", src.B_work_long_start+"-"+src.B_work_long_end);
				view.setText("总数", "/"+src.B_recruitment_number+"人");
				view.setText("费用", src.B_salary+"元/小时");
				// Both fields are parsed as ints; with yetCount "10" and B_recruitment_number "10"
				// the post counts as full and the badge is shown.
				if(Integer.parseInt(src.yetCount)>=Integer.parseInt(src.B_recruitment_number)){
					view.get("状态").setVisibility(View.VISIBLE);
					view.setImageResource("状态", R.drawable.yzm);
				}else{
					view.get("状态").setVisibility(View.GONE);
				}
				view.get("lin").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The detail screen gets state "1" for a full post and "0" otherwise,
						// computed by the same test as the badge, plus B_id as job_part_info_id.
						Intent intent = new Intent(currContext,
								Activity_Hotel_Info.class);
						if(Integer.parseInt(src.yetCount)>=Integer.parseInt(src.B_recruitment_number)){
							intent.putExtra("state","1");
						}else{
							intent.putExtra("state","0");
						}
						
						intent.putExtra("job_part_info_id",src.B_id+"");
						startActivity(intent);
					
					}
				});

			}
		});

		// The page size of 10 is used both in the request URL and in the success handler's
		// load-more check.
		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);

		v1.setAdapter(data);
		// Refresh and load-more send the same request; only the list's page index differs, and the
		// success handler asks v1.isRefresh() whether to clear old rows.
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getJobRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, id + "",
						orderDis, orderRel, search);
			}

			@Override
			public void onLoadMore() {
				getJobRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, id + "",
						orderDis, orderRel, search);
			}
		});

		// Starts the refresh listener, which loads the first page.
		v1.setDoRefreshing();
	}

	/**
	 * Only search is URL-encoded; lat and log are read from SY_Fragment's static fields and
	 * citycode is left empty. finish hides the progress dialog and ends the list's loading state,
	 * and a failed request changes nothing else.
	 */
	public void getJobRentInfoList(final V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo> data,
			final MyListViewV1 v1, String lat, String log, String jobType,
			String orderDis, String orderRel, String search) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(
				CommonUtily.url + "/User/getJobRentInfoList?pageSize=" + v1.getPageSize()
						+ "&pageIndex=" + v1.getPageIndex() + "&log=" + log
						+ "&lat=" + lat + "&jobType=" + jobType + "&orderDis="
						+ orderDis + "&orderRel=" + orderRel + "&search="
						+ Uri.encode(search) + "&citycode=",
				new Connect.HttpListener() {

					@Override
					public void progress(int progress, int MaxProgress) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
						v1.setDone();
					}

					@Override
					public void fail(int responseCode, String msg) {

					}

					@Override
					public void success(String s) {
						SY_Fragment.JobRentInfoList s1 = new SY_Fragment.JobRentInfoList();
						JsonHelper.JSON(s1, s);
						// Clearing only on refresh makes load-more append the new page under the
						// rows already shown.
						if (v1.isRefresh()) {

							data.clear();
						}

						List<SY_Fragment.JobRentInfoList.Info> info = new ArrayList<SY_Fragment.JobRentInfoList.Info>();

						JsonHelper.JSON(info, SY_Fragment.JobRentInfoList.Info.class,
								s1.info);

						// The tab label counts rows in this response only, e.g. a full page gives
						// 兼职(10).
						if (Activity_Category_Search.t1 != null) {
							Activity_Category_Search.t1.setText("兼职("
									+ (info.size() > 0 ? info.get(0).Table.size() : 0) + ")");
						}

						// Visibility follows the number of Info entries, not rows, so an Info with
						// an empty Table still hides the empty view.
						if (info.size() == 0) {
							__.get("空视图").setVisibility(View.VISIBLE);
						} else {
							__.get("空视图").setVisibility(View.GONE);
						}
						// More pages are offered only when a full page came back. With a page size
						// of 10, 10 rows enable load-more and 9 end it.
						v1.nextPage(info.size() > 0 && info.get(0).Table.size() >= v1.getPageSize());
						if (info.size() > 0) {
							// Only the Table of the first Info entry is handed to the adapter; the
							// tab count and the paging check count its rows.
							data.add(info.get(0).Table);
							data.notifyDataSetChanged();
						}

					}
				});
	}
	/**
	 * Anchors a new popup under the 线条 view, plays the show animation on its inner lin layout,
	 * then fills its grid.
	 */
	public void showpop_job(List<Information_Fragment.JobType.Info> info) {
         windowjob=new BasePopupWindow(currContext,R.layout.pop_job,-1,-1);
        final Animation scaleAnimation = AnimationUtils.loadAnimation(currContext, R.anim.popshow_anim);
        windowjob.showAsDropDown(__.get("线条"));
        windowjob.currView.findViewById(R.id.lin).startAnimation(scaleAnimation);
        bindlistjob(windowjob,info);
	}

	/**
	 * Uses its own local adapter; the static list adapter named data is not touched.
	 */
	public void bindlistjob(final BasePopupWindow windowjob, List<Information_Fragment.JobType.Info> info) {
		V1Adapter<Information_Fragment.JobType.Info> data;
		data = new V1Adapter<Information_Fragment.JobType.Info>(currContext,
				R.layout.item_pop_job);

		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		// 绑定事件
		data.bindListener(new V1Adapter.V1AdapterListener<Information_Fragment.JobType.Info>() {

			@Override
			public void Item_Click(ViewHolder holder,
					Information_Fragment.JobType.Info jh_item, int position) {

			}

			@Override
			public void Item_View(ViewHolder view,
					final Information_Fragment.JobType.Info item,
					int position) {
				view.setText("t1", item.name);
					view.get("lin").setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A pick clears all three tab highlights, stores the type id, shows
							// its name on the first tab, closes the popup and rebuilds the list
							// with the new jobType.
							setcolor(0, 0, 0);
							id=item.id;
							__.setText(R.id.t1, item.name);
							windowjob.hide();
							bindlist();
						
						}
					});
			
				// The entry whose id matches the current filter gets the visible i1 marker and app
				// colour; all others get defcolor.
				if (id == item.id) {
					view.get("i1").setVisibility(View.VISIBLE);

					((TextView) view.get("t1")).setTextColor(getResources()
							.getColor(R.color.app_color));
				} else {
					view.get("i1").setVisibility(View.INVISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources()
							.getColor(R.color.defcolor));
				}

			}
		});

		MyGridView gridView = (MyGridView) windowjob.currView.findViewById(R.id.gridview);
		data.add(info);
		gridView.setAdapter(data);
	}
	/**
	 * On state 0 with at least one type, an entry with id 0 is put in front so the filter can be
	 * cleared; three types from the server give four cells. Any other state or an empty list shows
	 * a toast instead.
	 */
	public void getJobType() {
	
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url
				+ "/Hotel/getJobType",

		new Connect.HttpListener() {

			@Override
			public void progress(int progress, int MaxProgress) {

			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();

			}

			@Override
			public void fail(int responseCode, String msg) {

			}

			@Override
			public void success(String s) {
				Information_Fragment.JobType s1 = new Information_Fragment.JobType();
				JsonHelper.JSON(s1, s);
				if (s1.state == 0) {
					List<Information_Fragment.JobType.Info> info = new ArrayList<Information_Fragment.JobType.Info>();
					JsonHelper.JSON(info, Information_Fragment.JobType.Info.class, s1.info);
					if(info.size()>0){
						List<Information_Fragment.JobType.Info> infoall = new ArrayList<Information_Fragment.JobType.Info>();
						Information_Fragment.JobType.Info infoitem = new Information_Fragment.JobType.Info();
						infoitem.id=0;
						infoitem.name="全部兼职";
						infoall.add(infoitem);
						infoall.addAll(info);
					showpop_job(infoall);
					}else{
						UtilHelper.showToast(currContext, "暂无");
					}
					
					
				} else {
					UtilHelper.showToast(currContext, "暂无");
				}
			}
		});

	}
	
	/**
	 * Each argument styles one tab: 0 gives defcolor1 text with the xl_xia icon, any other value
	 * gives app_color text with xl_shang; setcolor(0, 0, 0) leaves no tab highlighted.
	 */
	public void setcolor(int id1,int id2,int id3){
		if(id1==0){
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(
					R.color.defcolor1));
			__.setImageResource(R.id.v1, R.drawable.xl_xia);
		}else{
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(
					R.color.app_color));
			__.setImageResource(R.id.v1, R.drawable.xl_shang);
		}
		if(id2==0){
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(
					R.color.defcolor1));
			__.setImageResource(R.id.v2, R.drawable.xl_xia);
		}else{
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(
					R.color.app_color));
			__.setImageResource(R.id.v2, R.drawable.xl_shang);
		}
		if(id3==0){
			((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(
					R.color.defcolor1));
			__.setImageResource(R.id.v3, R.drawable.xl_xia);
		}else{
			((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(
					R.color.app_color));
			__.setImageResource(R.id.v3, R.drawable.xl_shang);
		}
	}
}
