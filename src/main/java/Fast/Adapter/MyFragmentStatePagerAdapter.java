/*
 * Fragment pager adapter that leaves both page creation and the page count to a listener. The
 * three constructors differ only in the FragmentManager they use: one passed in, an activity's
 * support manager, or a fragment's child manager for pagers nested inside a fragment. The listener
 * must be set before the pager asks for pages. Without it the count is 0 and getItem returns null.
 */
package Fast.Adapter;

import Fast.Activity.BaseFragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	private MyFragmentStateAdapterListener mPagerAdapterListener;
	
	public MyFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public MyFragmentStatePagerAdapter(FragmentActivity fragmentActivity) {
		super(fragmentActivity.getSupportFragmentManager());
	}
	
	/**
	 * The child manager lets a pager nested in a fragment keep its pages scoped to that fragment.
	 */
	public MyFragmentStatePagerAdapter(BaseFragment baseFragment) {
		super(baseFragment.getChildFragmentManager());
	}
	
	public void setPagerAdapterListener(MyFragmentStateAdapterListener listener) {
		mPagerAdapterListener = listener;
	}
	
	public interface MyFragmentStateAdapterListener {
		BaseFragment Item_makeFragment(int position);
		int Item_Count();
	}

	@Override
	public BaseFragment getItem(int position) {
		BaseFragment baseFragment = null;
		// Each call asks the listener for a new fragment at the given position.
		if (mPagerAdapterListener != null) {
			baseFragment = mPagerAdapterListener.Item_makeFragment(position);
		}
		return baseFragment;
	}

	@Override
	public int getCount() {
		// 0 without a listener, so the pager shows no pages instead of asking for fragments.
		return mPagerAdapterListener != null ? mPagerAdapterListener.Item_Count() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
