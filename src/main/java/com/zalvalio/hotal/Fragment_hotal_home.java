/*
 * Builds the hotel-side home screen: an advertisement banner, three shortcut entries that need a
 * stored hotel login, a service-hotline dialog and a notice bar. onInit wires the click handlers
 * and always requests the banner. It asks for the latest message only when a hotel username is
 * stored, since that request sends the account's user_id. Both responses are parsed twice: first
 * into a wrapper with state and a JSON string info, then info into a list of rows. The banner
 * click handler keeps the parsed list, so tapping image n opens the url of the n-th advertisement
 * in a web view.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.BaseDialog;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyBannerView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.pk.activity.ShouYe_WebView1;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_hotal_home extends MyFragment
{
	public static String Latitude = "";
	public static String Longitude = "";

	@Override
	protected int setContentView()
	{
		return R.layout.fragment_hotal_home;
	}

	@Override
	protected void onInit(View view)
	{

		__.get("我的审核").setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty stored username means no hotel login, so the entry opens the login
				// screen instead of its target; the next two entries use the same check.
				if (CommonUtily.isNull(User_Common.getHotelVerify(currContext).username))
				{
					startActivity(new Intent(currContext,Activity_Login.class));
				}
				else
				{
					startActivity(new Intent(currContext, Activity_hotal_myshenhe.class));
				}
			}
		});

		__.get("考勤记录").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtily.isNull(User_Common.getHotelVerify(currContext).username)) {
					startActivity(new Intent(currContext,Activity_Login.class));
				} else {
					startActivity(new Intent(currContext, Activity_hotal_sign.class));
				}
			}
		});

		__.get("我的发布").setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (CommonUtily.isNull(User_Common.getHotelVerify(currContext).username))
				{
					startActivity(new Intent(currContext,Activity_Login.class));
				}
				else
				{
					startActivity(new Intent(currContext, Activity_hotal_mysend.class));
				}
			}
		});

		__.get("服务热线").setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel only hides the dialog. Confirm hides it and opens the dialer with the
				// number filled in; ACTION_DIAL does not place the call itself, so the user still
				// confirms in the dialer.
				final BaseDialog dia = new BaseDialog(currContext, R.layout.dia_pone);
				dia.show();
				dia.currView.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dia.hide();
					}
				});
				dia.currView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dia.hide();
						Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
						startActivity(it);
					}
				});
			}
		});

		__.get("关闭").setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This hides the notice bar only on this view; a later successful getLoastNews
				// sets it visible again.
				__.get("跑马文字").setVisibility(View.GONE);

			}
		});

		getAdvertisement("酒店");
		if (!FastUtils.isNull(User_Common.getHotelVerify(currContext).username))
		{
			getLoastNews();
		}
	}

	/** 首页轮播图 */
	public void getAdvertisement(String position)
	{
		new Connect(currContext).get(CommonUtily.url + "/Advertisements/getAdvertisement?position=" + position, new Connect.HttpListener()
		{

			@Override
			public void success(String arg0)
			{
				Advertisement s = new Advertisement();
				JsonHelper.JSON(s, arg0);
				// State 0 is the only case that reaches the banner; any other state falls to the
				// toast.
				if (s.state == 0)
				{
					List<Advertisement.Info> info = new ArrayList<Advertisement.Info>();
					JsonHelper.JSON(info, Advertisement.Info.class, s.info);
					bindBanner(info);
				}
				else
				{
					UtilHelper.showToast(currContext, "账号或密码错误");
				}
			}

			@Override
			public void progress(int arg0, int arg1)
			{

			}

			@Override
			public void finish()
			{

			}

			@Override
			public void fail(int arg0, String arg1)
			{
				UtilHelper.showToast(currContext, "账号或密码错误");
			}
		});
	}

	/** 首页轮播图 */
	public static class Advertisement
	{
		public int state;
		public String info;

		public static class Info
		{
			public int id;
			public String name;
			public String position;
			public String url;
			public String picture;
		}
	}

	private void bindBanner(final List<Advertisement.Info> info)
	{
		MyBannerView view = (MyBannerView) __.get(R.id.bannerView1);

		// These set the page-indicator dots: orange for the current image, white for the others.
		view.setCircleActiveColor("#FF691F");
		view.setCircleInActiveColor("#ffffff");
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.imageHelper.setImageSize(800, 600);
		view.setBannerListener(new MyBannerView.MyBannerListener()
		{

			@Override
			public void Item_Switch(View image, int position)
			{
			}

			@Override
			public void Item_Click(View imageView, int position)
			{
				Intent intent = new Intent(currContext, ShouYe_WebView1.class);
				// position indexes the same list the images were added from, in the same order, so
				// image n maps to info.get(n).
				intent.putExtra("api_url", info.get(position).url);
				startActivity(intent);
			}

		});
		// An empty result leaves the banner's existing images in place; only a non-empty list
		// clears and reloads them.
		if (info.size() != 0)
		{
			view.clearImageUrl();
			for (Advertisement.Info i : info)
			{

				// picture is appended to the base URL, so it must hold a server-relative path.
				view.addImageUrl(CommonUtily.url + i.picture);
			}
			view.notifyDataSetChanged();
		}
	}

	public static class Info
	{
		public int id;
		public String name;
	}

	@Override
	protected void initView()
	{
		// The back control is hidden, and only the title is set on this screen.
		__.get(R.id.ll_left).setVisibility(View.GONE);
		__.setText(R.id.tv_mid, "淘工网酒店版");
	}

	@Override
	protected void setData()
	{

	}

	@Override
	protected void onRefresh()
	{

	}

	@Override
	public void onClick(View v)
	{

	}

	
	public void bindlist()
	{

		V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo> data = new V1Adapter<SY_Fragment.JobRentInfoList.Info.TableInfo>(getActivity(), R.layout.item_sy_hotel);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);

		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.JobRentInfoList.Info.TableInfo>()
		{

			@Override
			public void Item_View(ViewHolder view, SY_Fragment.JobRentInfoList.Info.TableInfo src, int position)
			{
			}

			@Override
			public void Item_Click(ViewHolder holder, SY_Fragment.JobRentInfoList.Info.TableInfo item, int position)
			{
			}
		});

		MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
		// The view found by "top" becomes the list's header, so it scrolls with the rows; refresh
		// and load-more are both disabled.
		v1.addHeaderView(__.get("top"));
		v1.setDoMode(MyRefreshLayout.Mode.Disabled);

		v1.setAdapter(data);

	}

	private void getLoastNews()
	{
		// The request identifies the account by its stored user_id, passed together with a type
		// parameter of 2.
		String url = Constants.url + "/Advertisements/getLastMassage?type=" + 2 + "&id=" + User_Common.getHotelVerify(currContext).user_id;

		new Connect(currContext).get(url, new Connect.HttpListener()
		{

			@Override
			public void success(String arg0)
			{
				SY_Fragment.RunTextEntity entity = new SY_Fragment.RunTextEntity();

				JsonHelper.JSON(entity, arg0);

				if (entity.state == 0)
				{
					ArrayList<SY_Fragment.RunTextEntity.RunText> runTexts = new ArrayList<SY_Fragment.RunTextEntity.RunText>();
					JsonHelper.JSON(runTexts, SY_Fragment.RunTextEntity.RunText.class, entity.info);

					// Only the first message is shown. An empty list leaves the notice bar at its
					// current visibility.
					if (runTexts.size() != 0)
					{
						__.get("跑马文字").setVisibility(View.VISIBLE);
						__.setText(R.id.run_text, runTexts.get(0).send_content);
					}
				}
			}

			@Override
			public void progress(int arg0, int arg1)
			{

			}

			@Override
			public void finish()
			{

			}

			@Override
			public void fail(int arg0, String arg1)
			{

			}
		});
	}
}
