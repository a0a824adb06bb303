/*
 * Shared tab host for the role home screens: a subclass calls initHome from _OnInit with tab
 * names, two icon sets and the message tab index, and supplies fragments through makeFragment.
 * Selecting a tab updates the bar, swaps the fragment through FragmentHelper and, on the message
 * tab, calls refreshNews. Badge updates and a relayout are posted to the bar so they run after its
 * first layout has built the tabs.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragment;
import Fast.Helper.FragmentHelper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.view.TableIndicator;

/**
 * A role's home: the tab bar (TableIndicator) under the content, where FragmentHelper shows the
 * chosen tab's fragment; the first tab shows at start. The message tab's badge shows the unread
 * count its fragment reports through setNewsNumber, and showing that tab again reloads its counts.
 */
abstract class HomeActivity extends BaseActivity {
	private TableIndicator tableIndicator;
	private FragmentHelper fragmentHelper;
	/**
	 * Index of the message tab, used both by the selection listener and by the badge update.
	 */
	private int newsTab;

	/** 按 index 创建标签页 */
	protected abstract BaseFragment makeFragment(int index);

	/** 再次显示消息标签时刷新消息个数 */
	protected abstract void refreshNews();

	protected void initHome(int layout, String[] names, int[] checked, int[] unchecked, int newsTab) {
		this.newsTab = newsTab;
		setContentView(layout);
		setDbclickExitApp(true);
		tableIndicator = (TableIndicator) __.get(R.id.table_indicator);
		tableIndicator.setTableName(names);
		tableIndicator.setTableIce(checked, unchecked);
		fragmentHelper = new FragmentHelper(getSupportFragmentManager(), new FragmentHelper.OnFragmentListener() {
			@Override
			public int Item_ContentId() {
				return R.id.ll_view;
			}

			@Override
			public BaseFragment Item_MakeFragment(int curr_page) {
				// Fragment creation is handed to the subclass, which keeps the message fragment
				// from here.
				return makeFragment(curr_page);
			}
		});
		tableIndicator.setOnTopIndicatorListener(new TableIndicator.OnTopIndicatorListener() {
			@Override
			public void onIndicatorSelected(int index) {
				tableIndicator.setcheckedIndex(currContext, index);
				fragmentHelper.showFragments(index);
				// The refresh happens only when the message tab is selected.
				if (index == HomeActivity.this.newsTab)
					refreshNews();
			}
		});
		// The first tab is shown directly, without the selection listener, so refreshNews is not
		// called here.
		fragmentHelper.showFragments(0);
		// The bar adds its tabs during its first layout, which lays them out in no pass of its
		// own; a layout asked for after that pass places them.
		tableIndicator.post(new Runnable() {
			@Override
			public void run() {
				tableIndicator.requestLayout();
			}
		});
	}

	/** 消息标签上的未读个数，0 时隐藏 */
	public void setNewsNumber(final int number) {
		// The tab bar builds its tabs at its first layout, so the badge is set once that has run.
		tableIndicator.post(new Runnable() {
			@Override
			public void run() {
				TextView badge = (TextView) tableIndicator.getChildView(newsTab).findViewById(R.id.item_indicator);
				// Counts above 99 show as "99+": 150 shows "99+" and 7 shows "7".
				badge.setText(number > 99 ? "99+" : number + "");
				// Zero or a negative count hides the badge altogether.
				badge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
