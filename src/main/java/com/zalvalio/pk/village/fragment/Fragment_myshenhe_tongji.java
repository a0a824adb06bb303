/*
 * Shows per-listing application counts for the apartment account. onInit calls bindlist, which
 * sets up a refresh-only list and starts a refresh whose listener calls requestHttp. requestHttp
 * sends the URL-encoded username and password. On state 0 it parses info into rows showing title,
 * typevalue, applycount and passcount, clearing the old rows whenever v1 reports a refresh.
 */
package com.zalvalio.pk.village.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

/**
 * 统计
 */
public class Fragment_myshenhe_tongji extends MyFragment
{

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected int setContentView()
	{
		return R.layout.fragment_myshenhe_tongji;
	}

	@Override
	protected void onInit(View view)
	{
		// The list is bound in onInit, so the counts load as soon as the view is set up.
		bindlist();
	}

	@Override
	protected void initView()
	{

	}

	@Override
	protected void onRefresh()
	{

	}

	@Override
	protected void setData()
	{

	}

	@Override
	public void _OnResume()
	{
		super._OnResume();
	}

	public void bindlist()
	{
		data = new V1Adapter<root.info_StrArray>(currContext, R.layout.item_hotal_myshenhe_tongji);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<root.info_StrArray>()
		{
			@Override
			public void Item_View(ViewHolder view, final root.info_StrArray src, final int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("职位", src.title);
				// The counts are ints, so each is concatenated with an empty string before being
				// set as text.
				view.setText("招聘人数", src.typevalue+"");
				view.setText("报名人数", src.applycount+"");
				view.setText("已通过", src.passcount+"");
				view.get(R.id.ll_item).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

					}
				});
			}
			@Override
			public void Item_Click(ViewHolder view, root.info_StrArray src, int position)
			{

			}
		});
		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setDoLoadMoreWhenBottom(true);
		// Refresh only: onLoadMore is empty and the request carries no page parameters, so the
		// whole set arrives in one response.
		v1.setDoMode(MyRefreshLayout.Mode.OnlyRefresh);
		v1.setPageSize(10);
		v1.setAdapter(data);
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
			}
		});
		v1.setDoRefreshing();
	}

	private MyListViewV1 v1;

	/**
	 * A non-zero state leaves the rows and the empty view as they were; finish and fail both stop
	 * the refresh indicator.
	 */
	private void requestHttp()
	{
		String bindapartment = Constants.url + "/Apartment/stat?apartment_user_name="+Uri.encode(User_Common.getGYVerify(currContext).username)+
				"&password=" + Uri.encode(User_Common.getGYVerify(currContext).password);
		new Connect(currContext).get(bindapartment,
				new Connect.HttpListener()
				{
					@Override
					public void success(String response)
					{
						root root = new root();
						JsonHelper.JSON(root, response);
						if(root.state == 0)
						{
							ArrayList<root.info_StrArray> info_StrArrays = new ArrayList<root.info_StrArray>();
							JsonHelper.JSON(info_StrArrays, root.info_StrArray.class, root.info);
							// The empty view follows the size of this response, since the wrapper
							// has no total field.
							if(info_StrArrays.size() == 0)
								__.get("空视图").setVisibility(View.VISIBLE);
							else
								__.get("空视图").setVisibility(View.GONE);
							if(v1.isRefresh())
								data.clear();
							data.add(info_StrArrays);
							data.notifyDataSetChanged();
						}
					}

					@Override
					public void progress(int current, int total)
					{
					}

					@Override
					public void finish()
					{
						v1.setDone();
					}

					@Override
					public void fail(int code, String message)
					{
						v1.setDone();
					}
				});
	}
	private V1Adapter<root.info_StrArray> data;

	/**
	 * Response wrapper: state 0 marks success, and info is the text parsed into info_StrArray
	 * rows.
	 */
	public static class root
	{
		public int state = 0;
		public String info = "";
		public static class info_StrArray
		{
			public String title = "";
			public String house_type = "";
			/**
			 * typevalue is shown under the 招聘人数 key, applycount under 报名人数 and passcount under
			 * 已通过.
			 */
			public int typevalue = 0;
			public int applycount = 0;
			public int passcount = 0;
		}
	}

}
