/*
 * Keeps pages far from the shown one unmade. instantiateItem returns the shared NOT_MADE marker
 * instead of a fragment when a position lies more than the pager's offscreen limit from its
 * current item, and every other callback passes the marker over. getItemPosition answers
 * POSITION_NONE for the marker. So when NoCacheViewPager calls notifyDataSetChanged on a page
 * change, the pager drops the marker and asks instantiateItem again, now for a page in range.
 */
package com.zalvalio.adapter;

import Fast.Adapter.MyFragmentPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.zalvalio.view.NoCacheViewPager;

import java.util.List;

/**
 * Pages of a NoCacheViewPager: the framework's MyFragmentPagerAdapter, one page for each fragment
 * of the given list, in its order. A page away from the shown one stays unmade until it is shown.
 */
public class MyViewPagerFragmentAdapter extends MyFragmentPagerAdapter {

	/**
	 * Identity marker compared with == and !=; it is never a fragment, so the superclass must
	 * never receive it.
	 */
	private static final Object NOT_MADE = new Object();

	public MyViewPagerFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm, fragments);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NoCacheViewPager pager = (NoCacheViewPager) container;
		// Example: with current item 2 and limit 0 (NoCacheViewPager's default), position 2 is
		// made and positions 1 and 3 get NOT_MADE. The container must be a NoCacheViewPager, or
		// the cast throws ClassCastException.
		return Math.abs(position - pager.getCurrentItem()) > pager.getOffscreenPageLimit() ? NOT_MADE : super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != NOT_MADE) super.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != NOT_MADE) super.setPrimaryItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The marker owns no view, so no child view can belong to it.
		return object != NOT_MADE && super.isViewFromObject(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Made pages report POSITION_UNCHANGED, so a data-set change only replaces markers and
		// never rebuilds a made fragment.
		return object == NOT_MADE ? POSITION_NONE : POSITION_UNCHANGED;
	}
}
