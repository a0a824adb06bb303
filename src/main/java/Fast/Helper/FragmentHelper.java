/*
 * Switches one container between fragments by position, creating each fragment the first time it
 * is shown and hiding all the others. Fragments are found again by a tag made of a random prefix,
 * chosen at construction, followed by the position.
 */
package Fast.Helper;

import Fast.Activity.BaseFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentHelper {
	private FragmentManager mFragmentManager = null;
	private String mFragmentTag = "";
	private OnFragmentListener mFragmentListener = null;

	public FragmentHelper(FragmentManager fragmentManager,
			OnFragmentListener fragmentListener) {
		mFragmentManager = fragmentManager;
		mFragmentListener = fragmentListener;
		int tagId = UtilHelper.getRndViewId();
		mFragmentTag = String.valueOf(tagId);
	}

	/**
	 * Example: prefix "57" and position 2 give the tag "572". A new fragment comes from the
	 * listener and is added to its container; an existing one is shown and told to refresh, which
	 * a freshly made one is not.
	 */
	public void showFragments(int position) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		this.hideFragments(transaction);
		BaseFragment objFragment = (BaseFragment) mFragmentManager
				.findFragmentByTag(mFragmentTag + position);
		if (objFragment == null) {
			objFragment = mFragmentListener.Item_MakeFragment(position);
			transaction.add(mFragmentListener.Item_ContentId(), objFragment,
					mFragmentTag + position);
		} else {
			transaction.show(objFragment);
			objFragment._OnRefresh();
		}
		transaction.commit();
	}

	// 隐藏所有Fragment
	@SuppressWarnings({ "rawtypes", "deprecation" })
	private void hideFragments(FragmentTransaction transaction) {
		// Hides every fragment in the manager, not only the ones this helper added.
		List fragments = mFragmentManager.getFragments();
		if (fragments == null) {
			return;
		}
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i) != null) {
				transaction.hide((Fragment) fragments.get(i));
			}
		}
	}

	public interface OnFragmentListener {
		public int Item_ContentId();

		public BaseFragment Item_MakeFragment(int curr_page);
	}
}
