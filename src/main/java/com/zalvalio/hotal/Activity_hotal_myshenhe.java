/*
 * Shows two review pages in a pager, a pending list and a statistics page, switched only by
 * tapping the two tab labels above it. onSelect colours the active label, and selecting the
 * statistics page calls its onRefresh each time it is selected.
 */
package com.zalvalio.hotal;

import Fast.Activity.BaseFragment;

import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.adapter.MyViewPagerFragmentAdapter;
import com.zalvalio.view.NoCacheViewPager;

import java.util.ArrayList;

/**
 * 我的审核
 */

public class Activity_hotal_myshenhe extends MyActivity {

	private NoCacheViewPager vpager;
	@Override
	protected int setContentView() {
		return R.layout.activity_hotal_myshenhe;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的审核");
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get("待审核").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab taps are the only way to change page, because initTable turns swiping off.
				vpager.setCurrentItem(0);
			}
		});
		__.get("统计").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vpager.setCurrentItem(1);
			}
		});
		initTable();
	}

	private void initTable() {
		ArrayList<BaseFragment> list = new ArrayList<>();
		list.add(new Fragment_hotal_myshenhe_daishenhe());
		list.add(new Fragment_hotal_myshenhe_tongji());
		vpager = (NoCacheViewPager) __.get(R.id.myViewPager004);
		vpager.setScrollEnable(false);
		// Colours the first tab before the adapter is set, to match page 0, which is the page
		// shown at start.
		onSelect(0);
		final MyViewPagerFragmentAdapter adapter = new MyViewPagerFragmentAdapter(getSupportFragmentManager(), list);
		vpager.setAdapter(adapter);
		vpager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onSelect(position);
				// the statistics page reloads each time it is shown
				if (position == 1) {
					// The cast holds because index 1 of the list is the statistics fragment; a
					// null item is skipped.
					Fragment_hotal_myshenhe_tongji item1 = (Fragment_hotal_myshenhe_tongji) adapter.getItem(position);
					if (item1 != null) {
						item1.onRefresh();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	protected void onSelect(int position) {
		// Position 0 highlights the pending tab; any other position highlights the statistics tab.
		if (position == 0) {
			((TextView) __.get("待审核")).setTextColor(getResources().getColor(R.color.app_color));
			((TextView) __.get("统计")).setTextColor(getResources().getColor(R.color.defcolor));
		} else {
			((TextView) __.get("待审核")).setTextColor(getResources().getColor(R.color.defcolor));
			((TextView) __.get("统计")).setTextColor(getResources().getColor(R.color.app_color));
		}
	}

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
}
