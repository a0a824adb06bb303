package com.zalvalio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a NoCacheViewPager: one page for each fragment of the given list, in its order.
 */
public class MyViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private final List<? extends Fragment> fragments;

	public MyViewPagerFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
