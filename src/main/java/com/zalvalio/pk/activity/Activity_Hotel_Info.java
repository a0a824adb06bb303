/*
 * Shows one job posting as two fragments in a pager: job details first, hotel details second.
 * job_part_info_id and state come from the launching intent. Job_Fragment gets both, while
 * Hotel_Fragment gets only the id. Swiping is turned off, so only the two tab labels change the
 * page, and each tap also recolours the tabs through setcolor.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.adapter.MyViewPagerFragmentAdapter;
import com.zalvalio.pk.fragment.Hotel_Fragment;
import com.zalvalio.pk.fragment.Job_Fragment;
import com.zalvalio.view.NoCacheViewPager;

import java.util.ArrayList;

public class Activity_Hotel_Info extends BaseActivity {
	String job_part_info_id;
	public String state;

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_hotel_info);
		job_part_info_id=getIntent().getStringExtra("job_part_info_id");
		state=getIntent().getStringExtra("state");
		// The first tab is highlighted before the pager exists, which matches the pager's starting
		// page 0.
		setcolor(1, 0);
		__.setText(com.beltadex.amap.R.id.title, "职位详情");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		initTable();
	}

	private void initTable() {
		ArrayList<BaseFragment> pageViews = new ArrayList<BaseFragment>();
		// The order of this list fixes the page indices: 0 is the job and 1 is the hotel. The tab
		// handlers below depend on these indices.
		pageViews.add(new Job_Fragment(job_part_info_id,state));
		pageViews.add(new Hotel_Fragment(job_part_info_id));
	
		// 得到ViewPager对象
		final NoCacheViewPager vpager = (NoCacheViewPager) __.get(R.id.myViewPager004);
		// With swiping off, the page can only move through the tab handlers, so the tab colours
		// never fall out of step with the shown page.
		vpager.setScrollEnable(false);
	
		MyViewPagerFragmentAdapter adapter = new MyViewPagerFragmentAdapter( getSupportFragmentManager(),pageViews);
		// 把装入了Fragment对象的ArrayList集合交给适配器
		vpager.setAdapter(adapter);

		// 监听ViewPager
		vpager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {
	
			//在页面变化之后才执行，可以根据页面选择进行相关操作
			@Override
			public void onPageSelected(int position) {
				
			}
			@Override
			//在屏幕滚动时执行，可以理解为一个动画监听,所以这里的动画处理逻辑可以放到这里面
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	
		__.get("职位信息").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setcolor(1, 0);
				vpager.setCurrentItem(0);
				
			}
		});
		__.get("酒店信息").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setcolor(0, 1);
				vpager.setCurrentItem(1);
			}
		});
	}
	/**
	 * An argument of 0 gives that tab defcolor1 text and a white underline; any other value gives
	 * app_color text and underline. For example, setcolor(0,1) highlights the hotel tab.
	 */
	public void setcolor(int first,int second){
		if (first==0) {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.get(R.id.v1).setBackgroundColor(getResources().getColor(com.beltadex.R.color.white));
		}else {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
			__.get(R.id.v1).setBackgroundColor(getResources().getColor(R.color.app_color));
		}
		if (second==0) {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.get(R.id.v2).setBackgroundColor(getResources().getColor(com.beltadex.R.color.white));
		}else {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
			__.get(R.id.v2).setBackgroundColor(getResources().getColor(R.color.app_color));
		}
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected void _OnResume() {
		
	}
	
}
