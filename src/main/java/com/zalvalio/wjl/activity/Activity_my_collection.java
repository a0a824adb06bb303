/*
 * Shows the user's saved items as four text tabs above a view pager, with one fragment behind each
 * page. initView sets the title and builds the tabs, and setData wires the back button. Labels and
 * fragments are matched by position, so the indicator tabs and the fragment list must keep the
 * same length and order.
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
import com.zalvalio.wjl.fragment.Fragment_collection_duanzu;
import com.zalvalio.wjl.fragment.Fragment_collection_job;

import java.util.ArrayList;

public class Activity_my_collection extends MyActivity {

	private MyListViewV1 mv_my_duanzu;
	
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
		return R.layout.activity_mycollection;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的收藏");
		initTable();// 选项卡
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
	}
	
	//选项卡
	@SuppressWarnings("deprecation")
	private void initTable() {
		// The order of the tabs decides which fragment each label opens: the first label pairs
		// with the first fragment added below, the third label with the third fragment, and so on.
		MyTextFlowIndicator flow = (MyTextFlowIndicator) __.get(R.id.myTextFlowIndicator002);
		flow.addTab("职位（2）");
		flow.addTab("酒店（3）");
		flow.addTab("短租（2）");
		flow.addTab("小区（3）");
		flow.setTextColor("#666666", "#FF691F");
		flow.setTextSize(13);
		flow.setCursorColor("#FF691F");
		flow.setGravity(Gravity.CENTER);
		flow.setCursorDirection(MyTextFlowIndicator.CursorDirection.NavBottom);
		flow.setCursorHeightDP(1);// dp
		
		// Positions 0, 1 and 3 each get their own job fragment instance. Only position 2 gets the
		// short-rent fragment.
		ArrayList<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
		mFragmentList.add(new Fragment_collection_job());
		mFragmentList.add(new Fragment_collection_job());
		mFragmentList.add(new Fragment_collection_duanzu());
		mFragmentList.add(new Fragment_collection_job());
		
		MyViewPager vpager = (MyViewPager) __.get(R.id.myViewPager004);
		vpager.setSliderEnabled(false);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
		vpager.setAdapter(adapter);
		// All three callbacks are empty, so no code here runs when the page changes or scrolls.
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		});
		vpager.setFlowIndicator(flow);
	}
	
	private void httpRequest() {
		mv_my_duanzu.setDone();
	}
}
