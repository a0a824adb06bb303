/*
 * Builds a screen with two text tabs, "兼职" and "短租", over a view pager that holds one fragment per
 * tab, and links the tab indicator to the pager so the two stay in step. initView sets the title
 * and builds the tabs and pages. setData registers the back button, which onClick handles by
 * finishing.
 */
package com.zalvalio.wjl.activity;

import Fast.Activity.BaseFragment;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.View.MyListViewV1;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.wjl.fragment.Fragment_quanzi_duanzu;
import com.zalvalio.wjl.fragment.Fragment_quanzi_partjob;

import java.util.ArrayList;

public class Activity_quanzi  extends MyActivity{

	private MyListViewV1 mv_my_duanzu;
	private MyTextFlowIndicator flow;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_quanzi;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "圈子");
		 initTable();
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
	}
	
	/**
	 * Tab order has to match the order of datas: tab 0 goes with Fragment_quanzi_partjob and tab 1
	 * with Fragment_quanzi_duanzu. Adding or reordering a tab needs the same change to the
	 * fragment list.
	 */
	private   void initTable() {
		this.flow = (MyTextFlowIndicator)__.get(R.id.myTextFlowIndicator002);
		this.flow.addTab("兼职");
		this.flow.addTab("短租");
		flow.setTextColor("#666666", "#FF691F");
		flow.setTextSize(16);
		flow.setCursorColor("#FF691F");
		flow.setGravity(Gravity.CENTER);
		flow.setCursorDirection(MyTextFlowIndicator.CursorDirection.NavBottom);
		flow.setCursorHeightDP(1);
		
		ArrayList<BaseFragment> datas = new ArrayList<BaseFragment>();
		datas.add(new  Fragment_quanzi_partjob());
		datas.add(new Fragment_quanzi_duanzu());

		MyViewPager vpager = (MyViewPager)__.get(R.id.myViewPager004);
		vpager.setSliderEnabled(false);
		MyFragmentPagerAdapter adpater = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				datas);
		vpager.setAdapter(adpater);
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The indicator is attached only after the adapter is set, so both pages exist by the time
		// the tabs are linked to them.
		vpager.setFlowIndicator(this.flow);
	}

	/**
	 * Holds a response shape of a state code and an info string. Bankuai describes one board: an
	 * int id, then name, description, cover pictures, sort, attribute and unread count, all kept
	 * as strings.
	 */
	public static class BankuaiEntity {
		public int state;
		public String info;

		public static class Bankuai {
			public int id;
			public String plate_name;
			public String plate_description;
			public String plate_cover_pics;
			public String sort;
			public String plate_attr;
			public String no_read_cnt;
			
		}
	}
}
