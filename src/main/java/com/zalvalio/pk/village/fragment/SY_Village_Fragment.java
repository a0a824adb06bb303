/*
 * Drives the village home tab: a banner of advertisements, shortcut rows, a customer-service dial
 * dialog and a scrolling latest-notice strip. onInit hides the left title button, asks for banners
 * at position "公寓" and, when a username is stored, asks for the newest notice. Both requests
 * answer with a state plus an info string that is parsed a second time into a list, and the
 * results are written straight into views. Failures and progress are ignored, so the banner and
 * notice simply keep what they showed before.
 */
package com.zalvalio.pk.village.fragment;

import Fast.Dialog.BaseDialog;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyBannerView;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.ShouYe_WebView1;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.pk.village.activity.Activity_My_Release;
import com.zalvalio.pk.village.activity.My_ShenHe;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.List;

public class SY_Village_Fragment extends MyFragment {

	@Override
	protected int setContentView() {
		return R.layout.fragment_village_sy;
	}

	@Override
	protected void onInit(View view) {
		__.get(R.id.lin_left).setVisibility(View.GONE);
		__.setText(com.beltadex.amap.R.id.title, "首页");
		// The banner request is sent on every init, even with no logged-in user; only the notice
		// below depends on the username.
		getAdvertisement("公寓");
		__.get("我的发布").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(currContext,
						Activity_My_Release.class));
			}
		});

		__.get("我的审核").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(currContext, My_ShenHe.class));
			}
		});

		__.get("客服").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BaseDialog dia = new BaseDialog(currContext,
						R.layout.dia_pone);
				dia.show();
				dia.currView.findViewById(R.id.quxiao).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dia.hide();
							}
						});
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				dia.currView.findViewById(R.id.queding).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 这是进行拨打电话的方法，
								dia.hide();
								Intent dialIntent = new Intent(
										Intent.ACTION_DIAL, Uri
												.parse("tel:400-000-0000"));
								startActivity(dialIntent);
							}
						});
			}
		});

		__.get("关闭").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the strip lasts until the next notice arrives, because success sets it
				// visible again.
				__.get("跑马文字").setVisibility(View.GONE);
			}
		});
		
		// Without a stored username no notice request is made, so the strip keeps its layout
		// visibility.
		if (!FastUtils.isNull(User_Common.getGYVerify(currContext).username))
			getLoastNews();
	}

	/**
	 * 查询最新通知接口
	 */
	private void getLoastNews() {
		// type=3 and the stored user_id pick which account's newest notice the server returns.
		String url = Constants.url
				+ "/Advertisements/getLastMassage?type=3" + "&id=" +
				User_Common.getGYVerify(currContext).user_id;
		Connect http = new Connect(currContext);
		http.get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				SY_Fragment.RunTextEntity entity = new SY_Fragment.RunTextEntity();
				JsonHelper.JSON(entity, result);
				// A state other than 0 and an empty list both leave the strip untouched.
				if (entity.state == 0) {
					ArrayList<SY_Fragment.RunTextEntity.RunText> runTexts = new ArrayList<>();
					JsonHelper.JSON(runTexts, SY_Fragment.RunTextEntity.RunText.class, entity.info);
					if (runTexts.size() == 0) {
						return;
					} else {
						__.get("跑马文字").setVisibility(View.VISIBLE);
						// Only the first entry is shown, even when the list holds several notices.
						__.setText(R.id.run_text, runTexts.get(0).send_content);
					}
				}
			}

			@Override
			public void progress(int current, int total) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int code, String message) {

			}
		});
	}

	public void getAdvertisement(String position) {
		Connect http = new Connect(currContext);
		// The position string goes into the query unchanged, with no URL encoding.
		http.get(CommonUtily.url + "/Advertisements/getAdvertisement?position=" + position, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				Advertisement advertisement = new Advertisement();
				JsonHelper.JSON(advertisement, result);
				if (advertisement.state == 0) {
					List<Advertisement.Info> info = new ArrayList<Advertisement.Info>();
					JsonHelper.JSON(info, Advertisement.Info.class, advertisement.info);
					// bindBanner is called only when state is 0, so a failed response leaves the
					// old banner as it was.
					bindBanner(info);
				}
			}

			@Override
			public void progress(int current, int total) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int code, String message) {

			}
		});
	}
	
	/**
	 * Styles the banner, sets the click handler and, if the list is not empty, replaces the image
	 * URLs; an empty list keeps the images already shown.
	 */
	private void bindBanner(final List<Advertisement.Info> info) {
        MyBannerView view = (MyBannerView) __.get(R.id.bannerView1);
        view.setCircleActiveColor("#FF691F");
        view.setCircleInActiveColor("#ffffff");
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.imageHelper.setImageSize(800, 600);

        // The listener holds this call's list, so a click at position 2 opens info.get(2).url in
        // ShouYe_WebView1; the list and the images must keep the same order.
        view.setBannerListener(new MyBannerView.MyBannerListener() {
            @Override
            public void Item_Switch(View view, int position) {

            }
            @Override
            public void Item_Click(View view, int position) {
                Intent intent = new Intent(currContext, ShouYe_WebView1.class);
                intent.putExtra("api_url", info.get(position).url);
                startActivity(intent);
            }
        });
        if (info.size() != 0) {
            view.clearImageUrl();
            for (Advertisement.Info i : info) {
                // Picture paths are relative; each one gets CommonUtily.url put in front.
                view.addImageUrl(CommonUtily.url + i.picture);
            }
            // Required after the URLs change, or the banner keeps drawing the old images.
            view.notifyDataSetChanged();
        }
    }

	@Override
	public void onClick(View v) {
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

	/**
	 * Mirrors the advertisement response: state 0 means success and info is a JSON array in text
	 * form, parsed again into Info items.
	 */
	public static class Advertisement {
		public int state;
		public String info;

		public static class Info {
			public int id;
			public String name;
			public String position;
			public String picture;
			public String url;
		}
	}

	public static class Info {
		public int id;
		public String name;
	}
}
