/*
 * Tests MyBannerView's self-advancing carousel. Four entries are given, but the expected events
 * cycle through three positions, so the non-image "notes.txt" is not shown as a picture. The timer
 * advances one picture every 4500 ms of looper time. A leftward swipe moves to the next picture,
 * and a tap reports Item_Click with the position of the picture shown.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beltadex.R;
import com.zalvalio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyBannerViewTest {
    private final List<String> events = new ArrayList<String>();

    @Test
    public void theBannerFlowsRoundByItselfFollowsASwipeAndReportsClicksByPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyBannerView banner = new MyBannerView(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(480, 200));
        banner.setBannerListener(new MyBannerView.MyBannerListener() {
            public void Item_Switch(View v, int position) { events.add("show " + position); }
            public void Item_Click(View v, int position) { events.add("click " + position); }
        });
        banner.addImageUrl(new String[]{"http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg", "notes.txt", "http://127.0.0.1:9/c.png"});
        banner.notifyDataSetChanged();
        // This first 100 ms lets the first picture appear, producing "show 0".
        idle(100);
        idle(4500 * 3);                       // three turns of the timer: back to the first picture
        MyViewFlow flow = (MyViewFlow) banner.findViewById(R.id.viewflow);

        long t = SystemClock.uptimeMillis();  // a swipe to the left shows the next picture
        // A 300 px leftward drag within 150 ms on the 480 wide flow, enough to move one picture
        // on.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 100, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        // The swipe from 0 lands on picture 1, which the idle lets the flow report as "show 1".
        idle(100);
        t = SystemClock.uptimeMillis();       // and a tap on it is a click on that picture
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 100, 0));
        idle(100);

        // The timer gives 0, 1, 2, 0; the swipe gives 1; the tap clicks 1.
        assertEquals("[show 0, show 1, show 2, show 0, show 1, click 1]", events.toString());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
