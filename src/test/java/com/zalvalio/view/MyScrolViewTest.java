/*
 * Checks, in a Robolectric activity, that MyScrolView claims a slow upward drag that begins over
 * its child, so the drag scrolls the view instead of reaching the child.
 */
package com.zalvalio.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvalio.Screens;
import com.zalvalio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyScrolViewTest {
	@Test
	public void aSteadyVerticalDragOnAChildIsTakenByTheScrollView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyScrolView scroll = new MyScrolView(activity);
		LinearLayout content = new LinearLayout(activity);
		// The child is 2000 px tall inside a 400 px view, so there is content to scroll and the
		// drag has something to move.
		content.setMinimumHeight(2000);
		scroll.addView(content);
		activity.setContentView(scroll, new ViewGroup.LayoutParams(400, 400));
		Screens.idle();
		long t = SystemClock.uptimeMillis();
		boolean taken = scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		// Up to 20 moves of 10 px each, which is at most 200 px upward over 320 ms. The loop stops
		// at the first move the view intercepts.
		for (int i = 1; i <= 20 && !taken; i++)   // 10 px each 16 ms
			taken = scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 200, 300 - 10 * i, 0));
		assertTrue(taken);
	}
}
