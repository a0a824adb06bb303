/*
 * Checks that a MyViewFlowIndicator attached to MyViewPager before the adapter is set still learns
 * the page count and follows paging. Five blank pages go into a 480 by 200 pager with the dots
 * below it. One left swipe is sent as raw touch events, and the test then asserts the pager's
 * current item and the dots' measured width.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.MyPagerAdapter;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyViewPagerTest {

    @Test
    public void dotsSetBeforeThePagesFollowTheFirstSwipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyViewPager pager = new MyViewPager(activity);
        MyViewFlowIndicator dots = new MyViewFlowIndicator(activity);
        // The indicator is attached while the pager has no adapter yet; this order is what the
        // test covers.
        pager.setFlowIndicator(dots);
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 5; i++) pages.add(new View(activity));
        pager.setAdapter(new MyPagerAdapter<View>(pages));
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(pager, new LinearLayout.LayoutParams(480, 200));
        screen.addView(dots, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        // Running the queued layout gives the pager its 480 px width before touches arrive.
        shadowOf(Looper.getMainLooper()).idle();

        // The finger moves from x 400 to 100 in 150 ms, 300 px of the 480 px page, which is enough
        // to turn to page 1.
        long t = SystemClock.uptimeMillis();    // a swipe to the left
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        // 5·8 + 4·4 + 1 is 57 px; the width counts five dots, so the page count from the later
        // setAdapter reached the indicator.
        assertEquals(5 * 8 + 4 * 4 + 1, dots.getWidth());   // five dots of radius 4, 4 apart
    }
}
