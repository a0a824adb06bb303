/*
 * Lists short-term rental applications made against the apartment account's listings, with paging
 * by pull-down and scroll-to-bottom. bindlist sets up the adapter and list view and triggers the
 * first refresh. Each refresh or load-more calls getListData, which fetches one page, parses the
 * info string into Root items, and replaces or appends rows depending on the list's refresh state.
 * Item_View turns each item's numeric codes into readable text when the row is drawn.
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

//短租申请
public class Activity_Village_Message_lease extends BaseActivity {
	/**
	 * Filled only by getListData's success callback; bindlist must create it before the first
	 * refresh fires.
	 */
	private V1Adapter<RootEntity.Root> data;

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_message_job);
		__.setText(com.beltadex.amap.R.id.title, "短租申请");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindlist();

	}

	public void bindlist() {
		data = new V1Adapter<RootEntity.Root>(currContext, R.layout.notice_item);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<RootEntity.Root>() {

			@Override
			public void Item_View(ViewHolder view, RootEntity.Root src,
					int position) {
				data.viewBinding.set(view.convertView, src);
				view.setImageResource("图标", R.drawable.xx_03);

				data.viewBinding.set(view.convertView, src);
				// Codes 1 and 2 overwrite house_typename on the item itself. Any other code leaves
				// whatever the parsed JSON supplied, possibly null, which then prints as "null" in
				// the title.
				if (src.house_type == 1) {
					src.house_typename = "单身公寓";
				}
				if (src.house_type == 2) {
					src.house_typename = "一室一厅";
				}
				String rental_type;
				// Only 1 counts as shared. Every other value, including the field's default of 0,
				// is shown as a whole-unit rental.
				if (src.rental_type == 1) {
					rental_type = "合租";
				} else {
					rental_type = "整租";
				}
				// For example, house_type 2 with rental_type 1 builds a title saying the applicant
				// applied for the posted one-bedroom shared room and asking for a prompt review.
				view.setText("标题", src.full_name
						+ "申请了您发布的" + src.house_typename + "的" + rental_type
						+ "房，请尽快审核。");

				view.setText("内容", src.applicationtime);
			}

			@Override
			public void Item_Click(ViewHolder holder, RootEntity.Root root,
					int position) {

			}
		});
		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				getListData();
			}

			public void onLoadMore() {
				getListData();
			}
		});
		v1.setDoRefreshing();
	}

	private MyListViewV1 v1;

	private void getListData() {
		// The query is built by concatenation, with the encoded credentials placed directly in the
		// string. Only the paging suffix goes through String.format, using the list's current page
		// size (10) and index.
		String url = Constants.url + "/Apartment/getAllApplyList?"
				+ "apartment_user_name="
				+ Uri.encode(User_Common.getGYVerify(currContext).username) + "&"
				+ "password="
				+ Uri.encode(User_Common.getGYVerify(currContext).password)
				+ String.format("&pageSize=%d&pageIndex=%d", v1.getPageSize(), v1.getPageIndex());
		new Connect(currContext).get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				RootEntity entity = new RootEntity();
				JsonHelper.JSON(entity, result);
				ArrayList<RootEntity.Root> arraylis = new ArrayList<RootEntity.Root>();
				// The info field holds the application array as a JSON string, so it is parsed
				// separately into Root items.
				JsonHelper.JSON(arraylis,RootEntity.Root.class,
						entity.info);
				// The empty view follows only the rows of this page, so a load-more page with no
				// rows also shows it.
				if (arraylis.size() == 0) {
					__.get("空视图").setVisibility(View.VISIBLE);
				} else {
					__.get("空视图").setVisibility(View.GONE);
				}
				// Receiving at least pageSize rows lets the list request another page. Fewer rows,
				// such as 4 of 10, stops load-more.
				v1.nextPage(arraylis.size() >= v1.getPageSize());
				// On refresh the old rows are dropped before the new page is added. On load-more
				// they are kept and the page is appended.
				if (v1.isRefresh()) {
					data.clear();
				}
				data.add(arraylis);
				data.notifyDataSetChanged();
			}

			@Override
			public void progress(int current, int total) {

			}

			@Override
			public void finish() {
				v1.setDone();
			}

			@Override
			public void fail(int code, String message) {
				// Both the finish and fail callbacks stop the loading indicator; a failure leaves
				// the list unchanged and shows nothing.
				v1.setDone();
			}

		});
	}

	public static class RootEntity {
		public String info;
		public int total;

		public static class Root {
			public String full_name;
			public int rental_type = 0; // 1合租2整租
			public int house_type; // 1单身公寓 2一室一厅
			public String house_typename;
			public String applicationtime;
			public String gender;
			public String head_portrait;

		}
	}

}
