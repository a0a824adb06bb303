package com.zalvalio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setScrollEnable(false)); pages then change only
 * through setCurrentItem, e.g. from the tab texts.
 */
public class NoCacheViewPager extends ViewPager {

	/** 页面切换监听 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private boolean scrollEnable = true;

	public NoCacheViewPager(Context context) {
		super(context);
	}

	public NoCacheViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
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
