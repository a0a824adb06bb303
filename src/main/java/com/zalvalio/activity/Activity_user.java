/*
 * Member role's home with five tabs, the message tab at index 3; its fragment is kept when created
 * so refreshNews reaches it.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseFragment;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.fragment.Information_Fragment;
import com.zalvalio.pk.fragment.Message_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.wjl.fragment.Fragment_find;
import com.zalvalio.wjl.fragment.Fragment_mine;

/** 会员首页: 首页/全部兼职/发现/消息/我的 */
public class Activity_user extends HomeActivity {
	private Message_Fragment message;

	@Override
	protected void _OnInit() {
		// The last argument makes index 3 the message tab, matching case 3 of makeFragment.
		initHome(R.layout.activity_main, new String[] { "首页", "全部兼职", "发现", "消息", "我的" },
				new int[] { R.drawable.nav01, R.drawable.nav02, R.drawable.nav03, R.drawable.nav04, R.drawable.nav05 },
				new int[] { R.drawable.nav1, R.drawable.nav2, R.drawable.nav3, R.drawable.nav4, R.drawable.nav5 }, 3);
	}

	@Override
	protected BaseFragment makeFragment(int index) {
		switch (index) {
		case 0:
			return new SY_Fragment();
		case 1:
			return new Information_Fragment();
		case 2:
			return new Fragment_find();
		case 3:
			// Kept so refreshNews calls the message fragment that is on screen.
			return message = new Message_Fragment();
		default:
			// Any index past 3, here 4, gives the mine tab.
			return new Fragment_mine();
		}
	}

	@Override
	protected void refreshNews() {
		message.refresh();
	}
}
