/*
 * Builds the "发现" tab: sets its title, hides the back button, and turns two entries into links.
 * The short-term rental entry opens Activity_All_DuanZu and the circle entry opens
 * Activity_quanzi, both through onClick.
 */
package com.zalvalio.wjl.fragment;

import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_All_DuanZu;
import com.zalvalio.wjl.activity.Activity_quanzi;

public class Fragment_find extends MyFragment {

	@Override
	protected int setContentView() {
		return R.layout.fragment_find;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {
		__.get(R.id.ll_duanzu).setOnClickListener(this);
		__.get(R.id.ll_quanzi).setOnClickListener(this);
		__.setText(R.id.tv_mid, "发现");
		__.get(R.id.btn_left).setVisibility(View.GONE);
	}

	@Override
	protected void onInit(View view) {

	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		// Both entries open their screen without checking for a logged-in user.
		switch (v.getId()) {
		case R.id.ll_duanzu:
			startActivity(Activity_All_DuanZu.class);
			break;
		case R.id.ll_quanzi:
			startActivity(Activity_quanzi.class);
			break;
		}
	}
}
