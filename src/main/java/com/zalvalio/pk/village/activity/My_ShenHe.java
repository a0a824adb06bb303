/*
 * Shows two tab labels over a pager that cannot be swiped and holds two fragments. Tapping a label
 * moves the pager to page 0 or 1. The pager's page-change listener then calls onSelect to recolor
 * the labels. The label handlers use vpager only on click, after initTable has assigned it.
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.adapter.MyViewPagerFragmentAdapter;
import com.zalvalio.pk.village.fragment.Fragment_myshenhe_daishenhe;
import com.zalvalio.pk.village.fragment.Fragment_myshenhe_tongji;
import com.zalvalio.view.NoCacheViewPager;

import java.util.ArrayList;

public class My_ShenHe extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.my_shenhe);
		__.setText(R.id.tv_mid, "我的审核");
		//返回
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(com.beltadex.amap.R.id.title, "我的审核");
		// Label index 0 maps to the first fragment added in initTable.
		__.get("待审核").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpager.setCurrentItem(0);
			}
		});
		__.get("统计").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vpager.setCurrentItem(1);
			}
		});
		// vpager stays null until this runs.
		initTable();
	}
	private NoCacheViewPager vpager;
	private void initTable() {
		// List order sets page indexes: the first fragment is page 0 and the second page 1,
		// matching the label handlers and onSelect.
		ArrayList<BaseFragment>  pageViews = new ArrayList<BaseFragment>();
		pageViews.add(new Fragment_myshenhe_daishenhe());// 待审核
		pageViews.add(new Fragment_myshenhe_tongji());// 统计
		vpager = (NoCacheViewPager)__.get(R.id.myViewPager004);
		// With swiping off, pages change only through label taps.
		vpager.setScrollEnable(false);
		// Highlights the first label up front, since the listener fires only when the page
		// changes.
		onSelect(0);
		MyViewPagerFragmentAdapter adapter = new MyViewPagerFragmentAdapter(getSupportFragmentManager(), pageViews);
		vpager.setAdapter(adapter);
		vpager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps label colors in step with the current page.
				onSelect(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	protected void onSelect(int position) {
		// Any position other than 0 highlights the second label.
		if(position==0){
			((TextView)__.get("待审核")).setTextColor(getResources().getColor(R.color.app_color));
			((TextView)__.get("统计")).setTextColor(getResources().getColor(R.color.defcolor));
		}else{
			((TextView)__.get("待审核")).setTextColor(getResources().getColor(R.color.defcolor));
			((TextView)__.get("统计")).setTextColor(getResources().getColor(R.color.app_color));
			
		}
	}

	@Override
	protected void _OnResume() {
		
	}
	
}
