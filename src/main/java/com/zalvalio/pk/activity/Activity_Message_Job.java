/*
 * Shows the job messages of the user held by User_Common in a paged list with pull-to-refresh and
 * load-more. _OnInit sets the layout, title and back button, then calls bindlist, which builds the
 * adapter and list view and sends both gestures to getListData. getListData requests one page from
 * /User/getJobMsg and parses the reply in two passes. It then replaces the rows on a refresh or
 * appends them on load-more. The data and v1 fields are assigned only in bindlist and read by
 * every callback, so bindlist must run before any fetch.
 */
package com.zalvalio.pk.activity;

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

public class Activity_Message_Job extends BaseActivity
{
	@Override
	protected void _OnInit()
	{
		setContentView(R.layout.activity_message_job);
		__.setText(com.beltadex.amap.R.id.title, "职位申请");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		bindlist();
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Assigned only in bindlist; getListData and its callbacks read both fields, so neither may be
	 * used before bindlist runs.
	 */
	private V1Adapter<JobInfnEntity.JobInfo> data;
	private MyListViewV1 v1;

	public void bindlist()
	{
		data = new V1Adapter<JobInfnEntity.JobInfo>(currContext, R.layout.item_hotal_message_xitong);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);

		data.bindListener(new V1Adapter.V1AdapterListener<JobInfnEntity.JobInfo>()
		{
			@Override
			public void Item_View(ViewHolder view, JobInfnEntity.JobInfo src, int position)
			{
				data.viewBinding.set(view.convertView, src);

				view.getImage("图标").setImageResource(R.drawable.xx_01);
				view.setText("标题", src.send_content);
				view.setText("时间", src.sendtime);
			}

			@Override
			public void Item_Click(ViewHolder holder, JobInfnEntity.JobInfo item, int position)
			{
			}

		});

		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				getListData();
			}

			@Override
			public void onLoadMore()
			{
				getListData();
			}
		});
		// Called last so the adapter and refresh listener are already attached when the list
		// enters its refreshing state.
		v1.setDoRefreshing();
	}

	@Override
	protected void _OnResume()
	{
	}

	private void getListData()
	{

		String url = Constants.url + "/User/getJobMsg?user_name=" + Uri.encode(User_Common.getVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getVerify(currContext).password);
		// With a page size of 10 this appends "&pageSize=10&pageIndex=" followed by the list's
		// current page index.
		url += String.format("&pageSize=%d&pageIndex=%d", v1.getPageSize(), v1.getPageIndex());
		new Connect(currContext).get(url, new Connect.HttpListener()
		{
			@Override
			public void success(String result)
			{
				JobInfnEntity entity = new JobInfnEntity();
				JsonHelper.JSON(entity, result);
				// Only state 0 changes anything; any other state leaves the rows and the empty
				// view as they were.
				if (entity.state == 0)
				{
					ArrayList<JobInfnEntity.JobInfo> arraylis = new ArrayList<JobInfnEntity.JobInfo>();
					// The first parse keeps info as text, and this second pass turns it into
					// JobInfo objects.
					JsonHelper.JSON(arraylis, JobInfnEntity.JobInfo.class, entity.info);
					// The empty view appears only when a refresh returns nothing; an empty
					// load-more page hides it, so earlier rows stay visible.
					if (arraylis.size() == 0 && v1.isRefresh())
					{
						__.get("空视图").setVisibility(View.VISIBLE);
					}
					else
					{
						__.get("空视图").setVisibility(View.GONE);
					}
					// True only for a full page: 10 rows gives true, 7 gives false.
					v1.nextPage(arraylis.size() >= v1.getPageSize() ? true : false);
					if (v1.isRefresh())
					{
						data.clear();
					}
					data.add(arraylis);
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

	public static class JobInfnEntity
	{
		public String info;
		public int state;

		public static class JobInfo
		{
			public String address;
			public String cover_pics;
			public String name;
			public String read_state;
			public String send_content;
			public String send_hotel_seller_id;
			public String sendtime;
		}
	}

}
