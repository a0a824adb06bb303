/*
 * Lists pending applications for an apartment account, filtered by a room-type choice and a
 * day-range choice, and lets the user approve or reject each one. setData wires the two filter
 * headers, and each opens a drop-down popup through showpop_job. The popup rows, built in
 * bindlistjob, store the chosen id in jobType or dayRange and then call bindlist again. bindlist
 * builds a fresh adapter and list setup and starts a refresh, which calls requestHttp with the
 * current filters, credentials and page position. applyOk posts an approval or rejection for one
 * application and refreshes the list when the state is 0.
 */
package com.zalvalio.pk.village.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.BasePopupWindow;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.hotal.Fragment_hotal_myshenhe_daishenhe;
import com.zalvalio.pk.fragment.Information_Fragment;
import com.zalvalio.pk.village.activity.Activity_Village_UserInfo;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_myshenhe_daishenhe extends MyFragment
{

	/**
	 * Popup currently shown for a filter; it is kept so that a header tap can hide the previous
	 * popup before a new one is created.
	 */
	private BasePopupWindow windowjob;

	/**
	 * Selected room-type id, sent as houseType; it starts at 0, the id of the 全部房型 entry.
	 */
	int jobType = 0;
	/**
	 * Selected day-range id, sent as T; the ids are day counts (3, 30, 60, 90), or 0 for 不限.
	 */
	int dayRange = 0;
	/**
	 * Last id picked in either popup; each row tap writes it and then copies it into dayRange or
	 * jobType.
	 */
	public int id = 0;

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected int setContentView()
	{
		return R.layout.fragment_myshenhe_daishenhe;
	}

	@Override
	protected void onInit(View view)
	{
	}

	@Override
	protected void initView()
	{
	}

	@Override
	protected void onRefresh()
	{
	}

	/**
	 * Wires the two filter headers and starts the first list load; the two listeners differ only
	 * in their option list and the type passed to showpop_job.
	 */
	@Override
	protected void setData()
	{
		__.get("房型").setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides any popup still open from the other header, so only one is shown at a
				// time.
				if(windowjob != null)
					windowjob.hide();
				// Highlights the first header (t1/v1) and resets the second; see setcolor.
				setcolor(1, 0);
				List<Information_Fragment.JobType.Info> info1 = new ArrayList<>();
				Information_Fragment.JobType.Info info = new Information_Fragment.JobType.Info();
				info.id = 0;
				info.name = "全部房型";
				Information_Fragment.JobType.Info info2 = new Information_Fragment.JobType.Info();
				info2.id = 1;
				info2.name = "单身公寓";
				Information_Fragment.JobType.Info info3 = new Information_Fragment.JobType.Info();
				info3.id = 2;
				info3.name = "一室一厅";
				info1.add(info);
				info1.add(info2);
				info1.add(info3);
				// Type 2 sends a row tap to jobType and label t1; any type other than 1 takes that
				// branch.
				showpop_job(info1, 2);
			}
		});
		__.get("天数").setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(windowjob != null)
					windowjob.hide();
				// Highlights the second header (t2/v2) instead of the first.
				setcolor(0, 1);
				List<Information_Fragment.JobType.Info> info2 = new ArrayList<>();
				Information_Fragment.JobType.Info info20 = new Information_Fragment.JobType.Info();
				info20.id = 0;
				info20.name = "不限";
				Information_Fragment.JobType.Info info21 = new Information_Fragment.JobType.Info();
				// Ids here are day counts, so 3 stands for the 3天以内 entry and 90 for 3个月以内; the
				// value goes straight into the T query parameter.
				info21.id = 3;
				info21.name = "3天以内";
				Information_Fragment.JobType.Info info22 = new Information_Fragment.JobType.Info();
				info22.id = 30;
				info22.name = "1个月内";
				Information_Fragment.JobType.Info info222 = new Information_Fragment.JobType.Info();
				info222.id = 60;
				info222.name = "2个月内";
				Information_Fragment.JobType.Info info2222 = new Information_Fragment.JobType.Info();
				info2222.id = 90;
				info2222.name = "3个月以内";
				info2.add(info20);
				info2.add(info21);
				info2.add(info22);
				info2.add(info222);
				info2.add(info2222);
				// Type 1 sends the choice to dayRange and label t2.
				showpop_job(info2, 1);
			}
		});
		bindlist();
	}

	/**
	 * Creates a new full-size popup on each call, anchors it below ll_view, animates its inner lin
	 * panel and then fills its grid.
	 */
	public void showpop_job(final List<Information_Fragment.JobType.Info> info, final int type)
	{
		windowjob = new BasePopupWindow(currContext, R.layout.pop_job, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Animation popanim = AnimationUtils.loadAnimation(currContext, R.anim.popshow_anim);
		windowjob.showAsDropDown(__.get(R.id.ll_view));
		windowjob.currView.findViewById(R.id.lin).startAnimation(popanim);
		bindlistjob(windowjob, info, type);
	}

	/**
	 * Fills the popup grid with one row per option; the windowjob parameter shadows the field, so
	 * each row hides the popup it belongs to.
	 */
	public void bindlistjob(final BasePopupWindow windowjob, final List<Information_Fragment.JobType.Info> info, final int type)
	{
		final  V1Adapter<Information_Fragment.JobType.Info> data = new V1Adapter<Information_Fragment.JobType.Info>(currContext, R.layout.item_pop_job);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<Information_Fragment.JobType.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final Information_Fragment.JobType.Info src, final int position)
			{
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Both headers return to the defcolor1 text and down arrow once a choice
						// is made.
						setcolor(0, 0);
						id = src.id;
						if(type == 1)
						{
							dayRange = id;
							__.setText(R.id.t2, src.name);
						}
						else
						{
							jobType = id;
							__.setText(R.id.t1, src.name);
						}
						// The list is rebuilt after the popup closes; bindlist starts the refresh
						// that calls requestHttp with the updated jobType or dayRange.
						windowjob.hide();
						bindlist();
					}
				});
				// Marks the row that matches the current selection for this popup's type; for
				// example, with dayRange 30 only the 1个月内 row shows i1 and app_color text.
				if((type == 1 ? dayRange : jobType) == src.id)
				{
					view.get("i1").setVisibility(View.VISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				}
				else
				{
					view.get("i1").setVisibility(View.INVISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}
			@Override
			public void Item_Click(ViewHolder view, Information_Fragment.JobType.Info src, int position)
			{

			}
		});
		MyGridView v1 = (MyGridView) windowjob.currView.findViewById(R.id.gridview);
		data.add(info);
		v1.setAdapter(data);
	}

	/**
	 * Fetches job types, puts an id-0 entry first and shows the list in the filter popup; a
	 * non-zero state or an empty list only shows a toast.
	 */
	public void getJobType()
	{
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/Hotel/getJobType",
				new Connect.HttpListener()
				{
					@Override
					public void success(String response)
					{
						Information_Fragment.JobType info_ = new Information_Fragment.JobType();
						JsonHelper.JSON(info_, response);
						if(info_.state == 0)
						{
							List<Information_Fragment.JobType.Info> info = new ArrayList<Information_Fragment.JobType.Info>();
							// info_.info is parsed a second time, into a list of Info entries.
							JsonHelper.JSON(info, Information_Fragment.JobType.Info.class, info_.info);
							if(info.size() > 0)
							{
								List<Information_Fragment.JobType.Info> info2 = new ArrayList<Information_Fragment.JobType.Info>();
								Information_Fragment.JobType.Info info0 = new Information_Fragment.JobType.Info();
								info0.id = 0;
								info0.name = "全部职位";
								info2.add(info0);
								info2.addAll(info);
								showpop_job(info2, 1);
							}
							else
								UtilHelper.showToast(currContext, "暂无");
						}
						else
							UtilHelper.showToast(currContext, "暂无");
					}

					@Override
					public void progress(int current, int total)
					{
					}

					@Override
					public void finish()
					{
						// Closes the progress dialog opened before the request.
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String message)
					{
					}
				});
	}


	/**
	 * Replaces the adapter and reconfigures the list on every call, then setDoRefreshing starts a
	 * refresh whose listener calls requestHttp. Pages hold 10 rows, and refresh and load-more both
	 * use the same request, which reads the page size and index from v1.
	 */
	public void bindlist()
	{
		adapter = new V1Adapter<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe>(currContext, R.layout.item_sh_item);
		adapter.imageHelper.setDefaultImageResId(R.drawable.default_img);
		adapter.imageHelper.setImageSize(300, 300);
		adapter.bindListener(new V1Adapter.V1AdapterListener<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe>()
		{
			@Override
			public void Item_View(ViewHolder view, final Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe src, final int position)
			{
				adapter.viewBinding.set(view.convertView, src);
				view.setText(R.id.neakname, src.full_name);
				// The image URL is Constants.url with head_portrait appended directly.
				adapter.imageHelper.displayImage(view.getImage(R.id.iv_header), Constants.url + src.head_portrait);
				// Any gender other than the exact string 男, including an empty one, shows the
				// ger_nv icon.
				if("男".equals(src.gender))
				{
					view.setImageResource(R.id.iv_sex, R.drawable.ger_nan);
				}
				else
				{
					view.setImageResource(R.id.iv_sex, R.drawable.ger_nv);
				}
				view.setText("学历", src.education);
				view.get("通过").setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Type 1 posts to the applyOk endpoint and type 2 to applyNo, both keyed
						// by the application id.
						applyOk(src.id + "", 1);
					}
				});
				view.get("不通过").setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						applyOk(src.id + "", 2);
					}
				});
				view.get(R.id.ll_item).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Opens the applicant's profile, passing application_user_id rather than
						// the application id.
						Intent intent = new Intent(currContext, Activity_Village_UserInfo.class);
						intent.putExtra("user_info_id",src.application_user_id);
						startActivity(intent);
					}
				});
			}

			@Override
			public void Item_Click(ViewHolder view, Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe src, int position)
			{

			}
		});
		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setDoLoadMoreWhenBottom(true);
		// Pull-to-refresh and load-more are both enabled; both listeners call requestHttp, which
		// tells them apart through v1.isRefresh().
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);
		v1.setAdapter(adapter);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				requestHttp();
			}

			@Override
			public void onLoadMore()
			{
				requestHttp();
			}
		});
		v1.setDoRefreshing();
	}

	private MyListViewV1 v1;
	private V1Adapter<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe> adapter;

	/**
	 * Posts the account username and password with the application id, to applyOk for type 1 or to
	 * applyNo otherwise. On state 0 it shows a toast and refreshes the list. A failure, a non-zero
	 * state or an unparsable response shows no message.
	 */
	private void applyOk(String applyid, final int type)
	{
		String urls = "";
		if(type == 1)
		{
			urls = Constants.url + "/Apartment/applyOk";
		}
		else
		{
			urls = Constants.url + "/Apartment/applyNo";
		}
		LogUtils.LOGI("applyid: " + applyid);
		HttpParams params = new HttpParams();
		params.put("apartment_user_name", User_Common.getGYVerify(currContext).username);
		params.put("password", User_Common.getGYVerify(currContext).password);
		params.put("short_rent_application_id", applyid);
		new Connect(currContext).post(urls, params,new Connect.HttpListener()
		{
			@Override
			public void success(String response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("state") == 0)
					{
						if(type == 1)
						{
							showToast("通过成功");
						}
						else
						{
							showToast("操作成功");
						}
						// Refreshing runs requestHttp again, and the adapter is cleared there
						// because isRefresh is true.
						v1.setDoRefreshing();
					}
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void progress(int current, int total)
			{

			}

			@Override
			public void finish()
			{
			}

			@Override
			public void fail(int code, String message)
			{
			}
		});
	}

	/**
	 * Builds the list URL from the URL-encoded username and password, the page size and index from
	 * v1, and the current filters. For example, dayRange 30 and jobType 2 make the URL end in
	 * &T=30&houseType=2.
	 */
	private void requestHttp()
	{
		// dayRange and jobType are concatenated in before formatting, so String.format fills only
		// the two %s and two %d slots.
		String bindapartment = Constants.url + "/Apartment/getApplyList?apartment_user_name=%s&password=%s" +
				"&pageSize=%d&pageIndex=%d&T=" + dayRange + "&houseType=" + jobType;
		String formats = String.format(bindapartment, Uri.encode(User_Common.getGYVerify(currContext).username),
				Uri.encode(User_Common.getGYVerify(currContext).password), v1.getPageSize(), v1.getPageIndex());
		new Connect(currContext).get(formats,
				new Connect.HttpListener()
				{
					@Override
					public void success(String response)
					{
						// This class's ShenheEntity carries total and the raw info text, and info
						// is then parsed into Shenhe rows from Fragment_hotal_myshenhe_daishenhe.
						ShenheEntity shenheEntity = new ShenheEntity();
						JsonHelper.JSON(shenheEntity, response);
						ArrayList<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe> shenhes = new ArrayList<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe>();
						JsonHelper.JSON(shenhes, Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe.class, shenheEntity.info);
						// A refresh drops the old rows; a load-more appends the new page to them.
						if(v1.isRefresh())
							adapter.clear();
						// The empty view follows the server total rather than this page's size, so
						// an empty later page leaves it hidden.
						if(shenheEntity.total == 0)
							__.get("空视图").setVisibility(View.VISIBLE);
						else
							__.get("空视图").setVisibility(View.GONE);
						// Tells v1 whether a full page came back: 10 rows against a page size of
						// 10 gives true, and 7 rows gives false.
						v1.nextPage(shenhes.size() >= v1.getPageSize());
						adapter.add(shenhes);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void progress(int current, int total)
					{
					}

					@Override
					public void finish()
					{
						// setDone runs in finish and again in fail, so the refresh or load-more
						// indicator stops either way.
						v1.setDone();
					}

					@Override
					public void fail(int code, String message)
					{
						v1.setDone();
					}
				});
	}

	/**
	 * Each argument controls one header, a for t1/v1 and b for t2/v2: 0 gives defcolor1 text and
	 * the xl_xia arrow, and any other value gives app_color text and the xl_shang arrow.
	 */
	private void setcolor(int a, int b)
	{
		if(a == 0)
		{
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v1, R.drawable.xl_xia);
		}
		else
		{
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v1, R.drawable.xl_shang);
		}
		if(b == 0)
		{
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v2, R.drawable.xl_xia);
		}
		else
		{
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v2, R.drawable.xl_shang);
		}
	}

	/**
	 * Response wrapper for the list call: total drives the empty view, and info is the text that
	 * is parsed into rows.
	 */
	public static class ShenheEntity
	{
		public int total = 0;
		public String info = "";

		public static class Shenhe
		{
			public int row_number = 0;
			public int id = 0;
			public String job_part_id = "";
			public String application_time = "";
			public String application_user_id = "";
			public int status = 0;
			public String full_name = "";
			public String gender = "";
			public String head_portrait = "";
			public int birth_date = 0;
			public String education = "";
			public String job_type_name = "";
			public String alltime = "";
		}
	}
}
