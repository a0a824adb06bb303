/*
 * Shows a hotel user's pending job applications in a paged list, with two filter popups and
 * approve or reject buttons on each row. setData wires the two filter headers and calls bindlist.
 * bindlist builds a fresh adapter, sets up the list and triggers a refresh, which runs
 * requestHttp. requestHttp sends the stored credentials, the page position and the current jobType
 * and timeRange filters. Picking a popup item updates one filter and calls bindlist again, and
 * applyOk refreshes the list after a successful server reply, so all of these share the v1,
 * adapter, jobType and timeRange fields.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.BasePopupWindow;
import Fast.Dialog.BasePopupWindow.OnHideListener;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout.Mode;
import Fast.View.MyRefreshLayout.OnRefreshListener;

import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.hotal.Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe;
import com.zalvalio.pk.fragment.Information_Fragment;
import com.zalvalio.pk.fragment.Information_Fragment.JobType;
import com.zalvalio.pk.fragment.Information_Fragment.JobType.Info;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店-- 我的审核--待审核
 */
public class Fragment_hotal_myshenhe_daishenhe extends MyFragment {
	/**
	 * Sent as the jobtype query parameter; it holds the id of the chosen job-type item, and the
	 * prepended "全部职位" entry has id 0, so choosing it returns to no filter.
	 */
	int jobType = 0;// 职位类型，0不限
	/**
	 * Sent as the T query parameter; it holds the day count T of the chosen time option, so it is
	 * one of 0, 3, 30, 60 or 90.
	 */
	int timeRange = 0;// 时间范围，0不限
	/**
	 * Set to the id of whichever popup item was last tapped, for both filter kinds; only the
	 * job-type branch copies it into jobType.
	 */
	public int id;
	/**
	 * Only the most recent popup; each header tap hides it before a new one is built, and
	 * showpop_job overwrites the reference.
	 */
	private BasePopupWindow windowjob;
	private MyListViewV1 v1;
	/**
	 * Replaced on every bindlist call, so requestHttp and the row callbacks always fill and read
	 * the newest adapter.
	 */
	private V1Adapter<ShenheEntity.Shenhe> adapter;
	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_hotal_myshenhe_daishenhe;
	}

	@Override
	protected void onInit(View view) {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {
		// The job popup is not shown here: it appears only after getJobType gets a successful
		// server reply, so a failed request leaves the header highlighted with no popup.
		__.get("职位").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (windowjob != null) {
					windowjob.hide();
				}
				setcolor(1, 0);
				// 请求网络获取职位类型
				getJobType();
			}
		});

		__.get("天数").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (windowjob != null) {
					windowjob.hide();
				}
				setcolor(0, 1);
				// 设置时间范围
				List<Info> info2 = new ArrayList<Information_Fragment.JobType.Info>();
				for (int i = 0; i < 5; i++) {
					Info info = new Info();
					info.id = i;
					switch (i) {
					case 0:
						info.name = "不限";
						info.T = 0;
						info2.add(info);
						break;
					case 1:
						info.name = "3天以内";
						info.T = 3;
						info2.add(info);
						break;
					case 2:
						info.name = "1个月以内";
						info.T = 30;
						info2.add(info);
						break;
					case 3:
						info.name = "2个月以内";
						info.T = 60;
						info2.add(info);
						break;
					case 4:
						info.name = "3个月以内";
						info.T = 90;
						info2.add(info);
						break;

					default:
						break;
					}
				}
				// Type 2 sends selections into the timeRange branch of bindlistjob.
				showpop_job(info2, 2);// 参数2，代表时间类型
			}
		});
		bindlist();
	}

	public void showpop_job(List<Info> info, int type) {
		// A new window is created on every call; the earlier one is only hidden by the header
		// click handlers.
		windowjob = new BasePopupWindow(currContext, R.layout.pop_job, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final Animation scaleAnimation = AnimationUtils.loadAnimation(currContext, R.anim.popshow_anim);
		windowjob.showAsDropDown(__.get(R.id.ll_view));// 位于布局下方

		// Resets both headers to default color and down arrow when the popup closes, whether by
		// selection or otherwise.
		windowjob.setOnHideListener(new OnHideListener() {

			@Override
			public void onFinish() {
				setcolor(0, 0);
			}
		});
		windowjob.currView.findViewById(R.id.lin).startAnimation(scaleAnimation);
		bindlistjob(windowjob, info, type);
	}

	public void bindlistjob(final BasePopupWindow windowjob, final List<Info> info, final int type) {
		// Grid adapter for the popup; each item's checked look is recomputed from the current
		// filter fields every time it is drawn.
		final V1Adapter<Info> data = new V1Adapter<Info>(currContext, R.layout.item_pop_job);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1AdapterListener<Information_Fragment.JobType.Info>() {

			@Override
			public void Item_Click(ViewHolder arg0, Info arg1, int arg2) {

			}

			@Override
			public void Item_View(ViewHolder view, final Info src, int position) {
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setcolor(0, 0);
						id = src.id;
						if (type == 1) {// 透过参数type进行判断，是那种filter，时间还是职位类型
							jobType = id;
							__.setText(R.id.t1, src.name);
						} else {
							timeRange = src.T;
							__.setText(R.id.t2, src.name);
						}

						windowjob.hide();
						// Rebuilds the adapter and list setup and starts a refresh, so paging
						// restarts with the new filter values.
						bindlist();// 重新加载列表
					}
				});
				// Job items compare by id with jobType, time items by T with timeRange; e.g.
				// timeRange 30 marks only "1个月以内" as selected.
				if (type == 1 ? jobType == src.id : timeRange == src.T) {
					view.get("i1").setVisibility(View.VISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				} else {
					view.get("i1").setVisibility(View.INVISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}
		});

		MyGridView v1 = (MyGridView) windowjob.currView.findViewById(R.id.gridview);
		data.add(info);
		v1.setAdapter(data);
	}

	/**
	 * 获取职位
	 */

	public void getJobType() {
		// The progress dialog is closed in finish, which covers both success and failure.
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get((CommonUtily.url + "/Hotel/getJobType"), new HttpListener() {

			@Override
			public void success(String arg0) {
				JobType s = new JobType();
				JsonHelper.JSON(s, arg0);
				// Any state other than 0, or an empty job list, shows a toast and no popup.
				if (s.state == 0) {
					List<Info> info = new ArrayList<Information_Fragment.JobType.Info>();
					JsonHelper.JSON(info, Information_Fragment.JobType.Info.class, s.info);
					if (info.size() > 0) {
						// A "全部职位" item with id 0 is placed first so the user can clear the job
						// filter.
						List<Info> info1 = new ArrayList<Information_Fragment.JobType.Info>();
						Information_Fragment.JobType.Info i = new Information_Fragment.JobType.Info();
						i.id = 0;
						i.name = "全部职位";
						info1.add(i);
						info1.addAll(info);
						showpop_job(info1, 1);
					} else
						UtilHelper.showToast(currContext, "暂无");
				} else
					UtilHelper.showToast(currContext, "暂无");
			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
			}

			@Override
			public void fail(int arg0, String arg1) {

			}
		});
	}

	public void bindlist() {
		// Each call discards the old adapter and its items; the list repopulates through the
		// refresh started at the end.
		adapter = new V1Adapter<Fragment_hotal_myshenhe_daishenhe.ShenheEntity.Shenhe>(currContext, R.layout.item_hotal_myshenhe_daishenhe);
		adapter.imageHelper.setDefaultImageResId(R.drawable.default_img);
		adapter.imageHelper.setImageSize(300, 300);
		adapter.bindListener(new V1AdapterListener<ShenheEntity.Shenhe>() {

			@Override
			public void Item_Click(ViewHolder arg0, Shenhe arg1, int arg2) {

			}

			@Override
			public void Item_View(ViewHolder view, final Shenhe src, int position) {
				adapter.viewBinding.set(view.convertView, src);
				// alltime is a string from the server and is shown as-is inside the hours text.
				view.setText("时长", "累计完成" + src.alltime + "小时");
				view.setText("职业", src.job_type_name);
				view.setText(R.id.neakname, src.full_name);
				// birth_date is an int and is joined with education by a single space.
				view.setText(R.id.tv_arge_edu, src.birth_date + " " + src.education);
				adapter.imageHelper.displayImage(view.getImage(R.id.iv_header), Constants.url + src.head_portrait);
				// Only the exact string "男" selects the first icon; any other value, including
				// empty, shows the other one.
				if ("男".equals(src.gender)) {
					view.setImageResource(R.id.iv_sex, R.drawable.ger_nan);
				} else {
					view.setImageResource(R.id.iv_sex, R.drawable.ger_nv);
				}

				view.get("通过").setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row id is sent as a string; type 1 calls the approve endpoint and 2
						// the reject endpoint.
						applyOk(src.id + "", 1);
					}
				});
				view.get("不通过").setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						applyOk(src.id + "", 2);
					}
				});
				view.get(R.id.ll_item).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_hotal_personcenter.class);
						intent.putExtra("user_info_id", src.application_user_id);
						startActivity(intent);
					}
				});

			}
		});
		v1 = (MyListViewV1) __.get(R.id.listview);
		// Page size 10 is read back by requestHttp and used to decide whether another page exists.
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(Mode.Both);
		v1.setPageSize(10);
		v1.setAdapter(adapter);
		// Pull-to-refresh and load-more share requestHttp; which page is fetched depends only on
		// v1's page index.
		v1.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestHttp();

			}

			@Override
			public void onLoadMore() {
				requestHttp();
			}
		});

		// 触发刷新
		__.get("空视图").setVisibility(View.GONE);
		v1.setVisibility(View.VISIBLE);
		v1.setDoRefreshing();
	}

	/**
	 * 通过或者不通过
	 */
	private void applyOk(String applyid, final int type) {
		String url = "";
		// Any type other than 1 goes to the reject endpoint.
		if (type == 1) {// 通过
			url = Constants.url + "/Hotel/applyOk";
		} else {// 不通过
			url = Constants.url + "/Hotel/applyNo";
		}
		LogUtils.LOGI("applyid: " + applyid);
		HttpParams data = new HttpParams();
		// Credentials go in the POST body along with the application id.
		data.put("hotel_user_name", User_Common.getHotelVerify(currContext).username);
		data.put("password", User_Common.getHotelVerify(currContext).password);
		data.put("job_application_id", applyid);
		new Connect(currContext).post(url, data, new HttpListener() {
			@Override
			public void success(String arg0) {
				JSONObject object;
				try {
					object = new JSONObject(arg0);
					int result = object.getInt("state");
					// Only state 0 shows a toast and refreshes; other states, unparsable replies
					// and network failures give the user no feedback.
					if (0 == result) {
						if (type == 1) {
							showToast("通过成功");
						} else {
							showToast("操作成功");
						}
						v1.setDoRefreshing();// 刷新列表
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void progress(int arg0, int arg1) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int arg0, String arg1) {
			}

		});
	}

	@Override
	protected void onRefresh() {

	}

	private void requestHttp() {

		// The %s and %d slots take the encoded username and password, page size and page index,
		// while T and jobtype are appended directly, e.g. "&T=30&jobtype=0".
		String url = Constants.url + "/Hotel/getApplyList?hotel_user_name=%s&password=%s&pageSize=%d&pageIndex=%d"
				+ "&T=" + timeRange + "&jobtype=" + jobType;
		url = String.format(url, Uri.encode(User_Common.getHotelVerify(currContext).username), Uri.encode(User_Common.getHotelVerify(currContext).password), v1.getPageSize(), v1.getPageIndex());
		new Connect(currContext).get(url, new HttpListener() {
			@Override
			public void success(String arg0) {
				ShenheEntity entity = new ShenheEntity();
				JsonHelper.JSON(entity, arg0);
				// A zero total hides the list; only a later bindlist call shows it again.
				if (entity.total == 0) {// 空视图出现
					__.get("空视图").setVisibility(View.VISIBLE);
					v1.setVisibility(View.GONE);
				}
				ArrayList<Shenhe> arrayList = new ArrayList<Shenhe>();
				JsonHelper.JSON(arrayList, ShenheEntity.Shenhe.class, entity.info);
				// A refresh replaces the rows, while load-more appends to them.
				if (v1.isRefresh())
					adapter.clear();
				// More pages are assumed only when a full page came back, e.g. 10 rows with size
				// 10 means continue, 7 means stop.
				v1.nextPage(arrayList.size() >= v1.getPageSize() ? true : false);
				adapter.add(arrayList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void progress(int arg0, int arg1) {
			}

			@Override
			public void finish() {
				// Stops the list's loading indicator after every request, with fail doing the
				// same.
				v1.setDone();
			}

			@Override
			public void fail(int arg0, String arg1) {
				v1.setDone();
			}
		});
	}

	/**
	 * i controls the job header and w the time header; 0 gives the default color with a down
	 * arrow, any other value the app color with an up arrow.
	 */
	private void setcolor(int i, int w) {
		if (i == 0) {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v1, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v1, R.drawable.xl_shang);
		}
		if (w == 0) {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v2, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v2, R.drawable.xl_shang);
		}
	}

	/**
	 * The server reply carries a row count in total and the row array as a JSON string in info,
	 * which requestHttp parses into Shenhe objects.
	 */
	public static class ShenheEntity {
		public int total = 0;
		public String info = "";

		public static class Shenhe {

			public int row_number = 0;// 排号
			public int id = 0;// 申请记录id
			public String job_part_id = "";// 职位id
			public String application_time = "";// 申请时间
			public String application_user_id = "";// 申请人id
			public int status = 0;// 申请状态
			public String full_name = "";// 申请者名字
			/** 性别 */
			public String gender = "";
			public String head_portrait = "";// 头像地址
			/**
			 * Stored as a number and shown directly in the row text.
			 */
			public int birth_date = 0;
			public String education = "";// 教育程度
			public String job_type_name = "";// 职位名字
			public String alltime = "";// 累计完成多少小时
			public int house_type = 0;
			public int rental_type = 0;
		}
	}
}
