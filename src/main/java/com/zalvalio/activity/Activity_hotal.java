/*
 * Hotel role's home with three tabs, the message tab at index 1, whose fragment is kept so
 * refreshNews reaches the instance on screen.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseFragment;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.hotal.Fragment_hotal_home;
import com.zalvalio.hotal.Fragment_hotal_message;
import com.zalvalio.hotal.Fragment_hotal_mine;

/** 酒店首页: 首页/消息/我的 */
public class Activity_hotal extends HomeActivity {
	private Fragment_hotal_message message;

	@Override
	protected void _OnInit() {
		// The last argument makes index 1 the message tab, matching case 1 of makeFragment.
		initHome(R.layout.activity_main, new String[] { "首页", "消息", "我的" },
				new int[] { R.drawable.nav01, R.drawable.nav04, R.drawable.nav05 },
				new int[] { R.drawable.nav1, R.drawable.nav4, R.drawable.nav5 }, 1);
	}

	@Override
	protected BaseFragment makeFragment(int index) {
		switch (index) {
		case 0:
			return new Fragment_hotal_home();
		case 1:
			// The created message fragment is kept here, so refreshNews works on the instance
			// shown.
			return message = new Fragment_hotal_message();
		default:
			return new Fragment_hotal_mine();
		}
	}

	@Override
	protected void refreshNews() {
		message.refresh();
	}
}
