/*
 * Supplies a ViewPager's pages straight from a caller's fragment list, kept by reference rather
 * than copied.
 */
package Fast.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments (BaseFragment pages): page i is the list's item i,
 * and the fragment manager keeps each page once made.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> mFragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance for this position, so each page is whatever object the
        // caller put in the list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of throwing.
        return mFragments == null ? 0 : mFragments.size();
    }
}
