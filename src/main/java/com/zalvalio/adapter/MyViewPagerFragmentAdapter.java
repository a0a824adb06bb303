package com.zalvalio.adapter;

import Fast.Adapter.MyFragmentPagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of a NoCacheViewPager: the framework's MyFragmentPagerAdapter, one page for each fragment
 * of the given list, in its order.
 */
public class MyViewPagerFragmentAdapter extends MyFragmentPagerAdapter {

	public MyViewPagerFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm, fragments);
	}
}
