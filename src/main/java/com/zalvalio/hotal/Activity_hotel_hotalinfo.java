/*
 * Shows a job posting's details in two tabs: job info and hotel info. Each tab is a fragment built
 * from the job_part_info_id taken from the launching intent. _OnInit reads that id before
 * initTable, because both fragment constructors receive it. Swiping is disabled, so tabs change
 * only through the two header labels; each label recolors the headers through setcolor and moves
 * the pager to its page.
 */
package com.zalvalio.hotal;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.adapter.MyViewPagerFragmentAdapter;
import com.zalvalio.view.NoCacheViewPager;

import java.util.ArrayList;

public class Activity_hotel_hotalinfo extends BaseActivity {

	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

	}

	String job_part_info_id;

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_hotel_info);

		job_part_info_id = getIntent().getStringExtra("job_part_info_id");

		// 设置头部颜色 文字颜色
		setcolor(1, 0);
		__.setText(com.beltadex.amap.R.id.title, "职位详情");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		initTable();
	}

	@Override
	protected void _OnResume() {

	}

	// 初始化tablelayout
	private void initTable() {
		// 设置fragment
		final ArrayList<BaseFragment> pageViews = new ArrayList<BaseFragment>();

		// The order of adding fixes the page indices, job at 0 and hotel at 1, and the click
		// handlers below rely on them.
		pageViews.add(new Fragment_hotal_hotalinfo_job(job_part_info_id));
		pageViews.add(new Fragment_hotal_hotalinfo_jiudian(job_part_info_id));

		final NoCacheViewPager vpager = (NoCacheViewPager) __.get(R.id.myViewPager004);
		// With swiping off, the empty page-change callbacks lose nothing, because header colors
		// are set only by the label clicks.
		vpager.setScrollEnable(false);// 设置不可滑动

		MyViewPagerFragmentAdapter adapter = new MyViewPagerFragmentAdapter(getSupportFragmentManager(), pageViews);

		vpager.setAdapter(adapter);

		vpager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {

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

		// 设置点击监听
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
	 * 设置头部颜色，0 为未选中
	 */
	public void setcolor(int i, int w) {

		// Each argument is a flag for one tab. 0 gives defcolor1 text with a white underline; any
		// other value gives app_color for both. For example, setcolor(0, 1) highlights the second
		// tab only.
		if (i == 0) {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.get(R.id.v1).setBackgroundColor(getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
			__.get(R.id.v1).setBackgroundColor(getResources().getColor(R.color.app_color));
		}

		if (w == 0) {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.get(R.id.v2).setBackgroundColor(getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
			__.get(R.id.v2).setBackgroundColor(getResources().getColor(R.color.app_color));
		}
	}

}
