/*
 * Builds the app's home screen. It asks AMapLocationHepler for a location fix and stores the city
 * and coordinates, then builds the job list. Picking a city in MyCityLocationDialog rebuilds the
 * list the same way. The list is filled by two chained GET requests: pinned jobs come first, then
 * the regular page is appended to the same list before it reaches the adapter. Separately, onInit
 * loads the ad banner and, for a logged-in user, the newest message for the scrolling text strip.
 * Each response is parsed twice: first an envelope whose info field is a JSON string, then that
 * string into row objects.
 */
package com.zalvalio.pk.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.MyCityLocationDialog;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyBannerView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Hotel_Info;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.pk.activity.Activity_My_Job;
import com.zalvalio.pk.activity.Activity_My_lease;
import com.zalvalio.pk.activity.Activity_SY_Search;
import com.zalvalio.pk.activity.Activity_Sign;
import com.zalvalio.pk.activity.ShouYe_WebView1;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.ShareperferencesUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A MyFragment whose layout comes from setContentView and whose setup all happens in onInit;
 * initView, setData, onRefresh and onClick are empty.
 */
public class SY_Fragment extends MyFragment {
	/**
	 * Coordinates of the last fix, held as decimal strings and static so they outlive the fragment
	 * instance. They stay empty until the first fix, so a list built from the city dialog before
	 * then sends empty lat and log values.
	 */
	public static String Latitude = "";// 纬度
	public static String Longitude = "";// 经度
	private AMapLocationHepler mLocationHepler;

	@Override
	protected int setContentView() {
		return R.layout.fragment_sy;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.LOGI(getClass().getName() + " onresume");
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
	public void onClick(View v) {
	}

	@Override
	protected void onInit(View view) {
		// The listener is installed before startLocation so that the first fix reaches bindlist.
		initLocation();
		mLocationHepler.startLocation();
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyCityLocationDialog dlg = new MyCityLocationDialog(currContext);
				dlg.setOnSelectListener(

				new MyCityLocationDialog.OnSelectListener() {
					@Override
					public void onSelected(
							MyCityLocationDialog.CityLetters cityLetters) {
						// Choosing a city updates the label and the stored city, then rebuilds the
						// list. bindlist reads the city code back through
						// ShareperferencesUtils.getCity_code.
						__.setText(R.id.city, cityLetters.name);
						ShareperferencesUtils.updataCity(currContext,
								cityLetters.name);
						bindlist();
					}
				});
				dlg.show();
			}
		});
		__.get("搜索").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(currContext, Activity_SY_Search.class));
			}
		});
		__.get("我的兼职").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null or empty username counts as logged out and opens the login screen
				// instead. The two handlers below repeat this check.
				if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
					startActivity(new Intent(currContext, Activity_Login.class));
				} else {
					startActivity(new Intent(currContext, Activity_My_Job.class));
				}
			}
		});
		__.get("我的短租").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
					startActivity(new Intent(currContext, Activity_Login.class));
				} else {
					startActivity(new Intent(currContext, Activity_My_lease.class));
				}
			}
		});
		__.get("上下班签到").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
					startActivity(new Intent(currContext, Activity_Login.class));
				} else {
					startActivity(new Intent(currContext, Activity_Sign.class));
				}
			}
		});
		// 关闭
		__.get("关闭").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				__.get("跑马文字").setVisibility(View.GONE);
			}
		});
		getAdvertisement("用户");
		if (!FastUtils
				.isNull(User_Common.getVerify(currContext).username)) {
			getLoastNews();
		}
	}

	/**
	 * Requests the ads for one position. The info string is parsed into Advertisement.Info rows
	 * and passed to bindBanner only when state is 0. Any other state, and any HTTP failure, shows
	 * the same toast.
	 */
	public void getAdvertisement(String position) {
		Connect connect = new Connect(currContext);
		String url = CommonUtily.url
				+ "/Advertisements/getAdvertisement?position=" + position;
		connect.get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				Advertisement s = new Advertisement();
				JsonHelper.JSON(s, result);
				if (s.state == 0) {
					List<Advertisement.Info> info = new ArrayList<>();
					JsonHelper.JSON(info, Advertisement.Info.class, s.info);
					bindBanner(info);
				} else {
					UtilHelper.showToast(currContext, "账号或密码错误");
				}
			}

			@Override
			public void progress(int current, int progress) {

			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int arg0, String arg) {
				UtilHelper.showToast(currContext, "账号或密码错误");
			}
		});
	}

	public static class Advertisement {
		public int state;
		public String info;

		public static class Info {
			public int id;
			public String name;
			public String picture;
			public String url;
			public String position;
		}
	}

	/******************************** *Advertisement**begin *********************************************/
	private void bindBanner(final List<Advertisement.Info> info) {
		// Styles the banner and sends a tap on slide postion to ShouYe_WebView1, passing that ad's
		// url as api_url. It replaces the images only for a non-empty list, so an empty response
		// leaves the current slides.
		MyBannerView view = (MyBannerView) __.get(R.id.bannerView1);
		view.setCircleActiveColor("#FF691F");
		view.setCircleInActiveColor("#ffffff");
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 设置图片比例
		view.imageHelper.setImageSize(800, 600);
		view.setBannerListener(new MyBannerView.MyBannerListener() {
			@Override
			public void Item_Switch(View arg0, int postion) {

			}

			@Override
			public void Item_Click(View argv, int postion) {
				Intent intent = new Intent(currContext,
						ShouYe_WebView1.class);
				intent.putExtra("api_url", info.get(postion).url);
				startActivity(intent);
			}
		});
		if (info.size() != 0) {
			view.clearImageUrl();
			for (Advertisement.Info i : info) {
				// picture is joined to CommonUtily.url with no separator added.
				view.addImageUrl(CommonUtily.url + i.picture);
			}
			view.notifyDataSetChanged();
		}
	}

	/******************************** *Advertisement**end *********************************************/

	public static class Info {
		public int id;
		public String name;
	}

	/********************************
	 * 宾馆服务start
	 * 
	 *********************************************/
	public void bindlist() {

		// A fresh adapter and list setup is built on every call, which happens after each location
		// fix and after each city choice.
		final V1Adapter<JobRentInfoList.Info> data = new V1Adapter<JobRentInfoList.Info>(
				this.getActivity(), R.layout.item_sy_hotel);
		// 图片控制
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<JobRentInfoList.Info>() {

			@Override
			public void Item_View(final ViewHolder view,
					final JobRentInfoList.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url
						+ src.C_cover_pics);

				// 标题：市、区为空时置为空串，市名去掉“市”
				if (CommonUtily.isNull(src.C_city))
					src.C_city = "";
				if (CommonUtily.isNull(src.C_area))
					src.C_area = "";
				// For C_city "A市", C_area "B" and C_name "C" the title reads "[AB]C". replace
				// removes every 市 in the city name, not only a trailing one.
				view.setText("title",
						"[" + src.C_city.replace("市", "") + src.C_area + "]"
								+ src.C_name);
				// 时间
				view.setText(
						"时间",
						src.B_work_time_start.substring(5, 10) + "至"
								+ src.B_work_time_end.substring(5, 10));
				// The 时间 text takes characters 5 through 9 of each work time, so both strings need
				// at least ten characters or substring throws.
				view.setText("时间1", src.B_work_long_start + "-"
						+ src.B_work_long_end);
				// 总数
				view.setText("总数", "/" + src.B_recruitment_number + "人");
				// 金额
				view.setText("费用", src.B_salary + "元/小时");
				
				
				// Both counts arrive as strings and are parsed on each bind, so a null or
				// non-numeric value throws NumberFormatException. With yetCount "10" and
				// B_recruitment_number "10", the row counts as full and shows the yzm image.
				if (Integer.parseInt(src.yetCount) >= Integer
						.parseInt(src.B_recruitment_number)) {// 招聘已满
					view.get("状态").setVisibility(View.VISIBLE);
					view.setImageResource("状态", R.drawable.yzm);
				} else {
					view.get("状态").setVisibility(View.GONE);
				}
				
				view.get("lin").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(currContext,
								Activity_Hotel_Info.class);
						// The full test is repeated at click time. It passes state "1" when full
						// and "0" otherwise, along with B_id as a string.
						if(Integer.parseInt(src.yetCount) >= Integer
								.parseInt(src.B_recruitment_number)){
							intent.putExtra("state", "1");
						}else{
							intent.putExtra("state", "0");
						}
						
						intent.putExtra("job_part_info_id", src.B_id + "");
						startActivity(intent);
					}
				});
			}

			@Override
			public void Item_Click(ViewHolder view, JobRentInfoList.Info src,
					int position) {
			}
		});
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
		v1.addHeaderView(__.get("top"));
		v1.setDoLoadMoreWhenBottom(true);
		// Pull-to-refresh only, with page size 10. Refresh and load-more send the same request,
		// reading the stored city code and the static coordinates at call time.
		v1.setDoMode(MyRefreshLayout.Mode.OnlyRefresh);
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getJobRentInfoList(data, v1, Latitude, Longitude, "0", "0",
						"0", "", ShareperferencesUtils.getCity_code(currContext));
			}

			@Override
			public void onLoadMore() {
				getJobRentInfoList(data, v1, Latitude, Longitude, "0", "0",
						"0", "", ShareperferencesUtils.getCity_code(currContext));
			}
		});
		// 刷新
		v1.setDoRefreshing();
	}

	// 获取兼职列表订单
	public void getJobRentInfoList(final V1Adapter<JobRentInfoList.Info> data,
			final MyListViewV1 v1, final String lat, final String log, String jobType,
			String orderDis, String orderRel, String search,
			final String citycode) {
		// First of two chained requests. It fetches up to five pinned jobs for citycode, then
		// hands them to getJobRentInfoList1.
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		Connect connect = new Connect(currContext);
		String url = CommonUtily.url 
				+ "/User/getTopJobInfo?topNumber=5&citycode="+citycode;
		connect.get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				JobRentInfoList s = new JobRentInfoList();
				JsonHelper.JSON(s, result);
				// On a refresh the adapter is emptied here, before the second request starts, so
				// the rows added later replace the old list instead of extending it.
				if (v1.isRefresh()) {
					data.clear();
				}
				List<JobRentInfoList.Info> info = new ArrayList<JobRentInfoList.Info>();
				JsonHelper.JSON(info, JobRentInfoList.Info.class, s.info);
				// 置顶列表之后再追加普通列表
				getJobRentInfoList1(data, v1, info, lat, log,citycode);
			}

			@Override
			public void progress(int current, int progress) {
			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
				v1.setDone();
			}

			@Override
			public void fail(int arg0, String arg) {
			}
		});

	}

	// 获取兼职列表订单
	public void getJobRentInfoList1(final V1Adapter<JobRentInfoList.Info> data,
			final MyListViewV1 v1, final List<JobRentInfoList.Info> info1,
			String lat, String log,String citycode) {
		// Fetches page 1 of up to 20 regular jobs for citycode, lat and log. It appends them after
		// the pinned rows in info1 and adds the combined list to the adapter, so pinned jobs lead
		// the batch. If this request fails nothing is added, so the pinned rows are not shown
		// either.
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		Connect connect = new Connect(currContext);
		String url = CommonUtily.url
				+ "/User/getJobRentInfoList1?pageSize=20&pageIndex=1&citycode="
				+ citycode + "&lat=" + lat + "&log=" + log;
		connect.get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				JobRentInfoList s = new JobRentInfoList();
				JsonHelper.JSON(s, result);
				List<JobRentInfoList.Info> info = new ArrayList<JobRentInfoList.Info>();
				JsonHelper.JSON(info, JobRentInfoList.Info.class, s.info);
				info1.addAll(info);
				data.add(info1);
				data.notifyDataSetChanged();
			}

			@Override
			public void progress(int current, int progress) {
			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
				v1.setDone();
			}

			@Override
			public void fail(int arg0, String arg) {
			}
		});

	}

	/**
	 * Envelope for both job requests: info is a JSON string decoded into Info rows, and total is
	 * not read here.
	 */
	public static class JobRentInfoList {
		public String info;
		public int total;

		public static class Info {
			public int B_id;// 兼职/房源详情ID
			public String A_id; // 类型ID
			public int A_status; // 状态：1.兼职、2.短租
			public String B_work_time_start = ""; // 招聘/招租开始时间
			public String B_work_time_end = "";// 招聘/招租结束时间
			public String B_work_long_start; // 工作时长一:小时级别
			public String B_work_long_end; // 工作时长二
			public String B_recruitment_number; // 招聘/招租数量
			public String B_salary; // 工资/费用:小时
			public String C_cover_pics; // 封面图片
			public String C_name; // 名称
			public String D_name; // 名称地址
			public String C_area; // 区域
			public String C_city; // 市
			public String yetCount;// 已招聘/已出租数
			public List<TableInfo> Table;

			public static class TableInfo {
				public int B_id;// 兼职/房源详情ID
				public String A_id; // 类型ID
				public int A_status; // 状态：1.兼职、2.短租
				public String B_work_time_start = ""; // 招聘/招租开始时间
				public String B_work_time_end = "";// 招聘/招租结束时间
				public String B_work_long_start; // 工作时长一:小时级别
				public String B_work_long_end; // 工作时长二
				public String B_recruitment_number; // 招聘/招租数量
				public String B_salary; // 工资/费用:小时
				public String C_cover_pics; // 封面图片
				public String C_name; // 名称
				public String D_name; // 名称地址
				public String C_area; // 区域
				public String C_city; // 市
				public String yetCount;// 已招聘/已出租数
			}
		}

	}

	// ------------------------------------------消息提醒------------------------------------
	private void getLoastNews() {
		// Requests the latest type 1 message for the logged-in user id, using Constants.url as the
		// base. Only a state 0 response with at least one message reveals the 跑马文字 strip, showing
		// the first message's send_content.
		String url = Constants.url + "/Advertisements/getLastMassage?type=1"
				+ "&id=" + User_Common.getVerify(currContext).user_id;
		Connect connect = new Connect(currContext);
		connect.get(url, new Connect.HttpListener() {

			@Override
			public void progress(int current, int progress) {
			}

			@Override
			public void fail(int arg0, String arg) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void success(String arg) {

				RunTextEntity entity = new RunTextEntity();
				JsonHelper.JSON(entity, arg);
				if (entity.state == 0) {
					ArrayList<RunTextEntity.RunText> runTexts = new ArrayList<RunTextEntity.RunText>();
					JsonHelper.JSON(runTexts, RunTextEntity.RunText.class, entity.info);

					if (runTexts.size() != 0) {

						__.get("跑马文字").setVisibility(View.VISIBLE);
						__.setText(R.id.run_text, runTexts.get(0).send_content);
					}

				}
			}

		});
	}

	/**
	 * 消息通知
	 */
	public static class RunTextEntity {
		public int state = 0;
		public String info = "";

		public static class RunText {
			public int id = 0;
			public int send_user_id = 0;
			public int send_hotel_seller_id = 0;
			public int send_apartment_seller_id = 0;
			public int receive_user_id = 0;
			public int receive_hotel_seller_id = 0;
			public int receive_apartment_seller_id = 0;
			public String send_content = "";
			public String send_time = "";
			public int read_state = 0;
			public String mark = "";
		}
	}

	/********************************
	 * 宾馆服务end
	 * 
	 *********************************************/
	private void initLocation() {

		// Acts on a non-null fix only. It stops further location requests, shows and stores the
		// city, records the coordinates as strings, then builds the list.
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler.setLocationListener(new AMapLocationHepler.LocationListener() {
			@Override
			public void onLocation(AMapLocation mLocation) {
				if (mLocation != null) {
					// 停止定位请求
					mLocationHepler.stopLocation();

					__.setText(R.id.city, mLocation.getCity());
					ShareperferencesUtils.updataCity(currContext,
							mLocation.getCity());
					Latitude = mLocation.getLatitude() + "";
					Longitude = mLocation.getLongitude() + "";
					// The coordinates are set before bindlist because its refresh handler reads
					// Latitude and Longitude to build the request.
					bindlist();
				}

			}
		});

	}

	@Override
	public void onDestroy() {
		// Otherwise location stops only inside the callback, so this call covers the case where no
		// fix arrived. The null check covers destruction before onInit ran.
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}
}
