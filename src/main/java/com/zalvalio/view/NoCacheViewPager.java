/*
 * Pager paired with MyViewPagerFragmentAdapter, whose instantiateItem reads this pager's
 * getOffscreenPageLimit and getCurrentItem. Selecting a page triggers notifyDataSetChanged, which
 * makes the adapter replace the new page's NOT_MADE marker with a real fragment. With swiping off,
 * the pager neither intercepts nor handles touches, so its children still receive them.
 */
package com.zalvalio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that caches no pages: with MyViewPagerFragmentAdapter a page's fragment is made only
 * when it is shown (or within a limit that setOffscreenPageLimit sets). Its swiping can be switched
 * off (setScrollEnable(false)); pages then change only through setCurrentItem, e.g. from the tab texts.
 */
public class NoCacheViewPager extends ViewPager {

	/** 页面切换监听 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private boolean scrollEnable = true;
	/** Pages made beside the shown one. */
	private int offscreen = 0;

	public NoCacheViewPager(Context context) {
		this(context, null);
	}

	public NoCacheViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A newly shown page that is not made yet is made now.
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Without this, a page first placed as a marker would stay blank after being
				// swiped to.
				if (getAdapter() != null) getAdapter().notifyDataSetChanged();
			}
		});
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		// Stored before super is called, so the adapter sees the limit that was asked for, even
		// when ViewPager raises it to its own minimum.
		offscreen = limit;
		super.setOffscreenPageLimit(limit);
	}

	@Override
	public int getOffscreenPageLimit() {
		return offscreen;
	}

	public void setScrollEnable(boolean enable) {
		scrollEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollEnable && super.onTouchEvent(ev);
	}
}
