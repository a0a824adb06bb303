/*
 * Drives SwipeLayout rows inside several list types through SwipeAdapter using synthetic touch
 * events. Listener callbacks and item clicks are recorded as strings in events. Each row is built
 * in code from a 100 px wide bottom view and a full-width surface, both 60 px high. swipe sends a
 * slow horizontal gesture, and idle runs the main looper so settling frames finish before the
 * asserts.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.SwipeAdapter;
import Fast.Adapter.ViewHolder;
import Fast.View.SwipeLayout.SwipeLayout;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
public class SwipeLayoutTest {
    /**
     * Given to each row and returned as the adapter's swipe layout id, linking the adapter to the
     * rows built here.
     */
    private static final int SWIPE_ID = 0x7f0fff01;
    private final List<String> events = new ArrayList<String>();

    @Test
    public void aRowSwipedLeftOpensStaysOpenThroughLayoutAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeAdapter<String> adapter = adapter(activity);
        adapter.add("job1");
        adapter.add("job2");
        ListView list = new ListView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        adapter.bindTo(list);
        idle();
        MySwipeLayout row = (MySwipeLayout) list.getChildAt(0);
        row.addSwipeListener(new SwipeLayout.SwipeListener() {
            public void onStartOpen(SwipeLayout l) { events.add("startOpen"); }
            public void onOpen(SwipeLayout l) { events.add("open"); }
            public void onStartClose(SwipeLayout l) { events.add("startClose"); }
            public void onClose(SwipeLayout l) { events.add("close"); }
            public void onUpdate(SwipeLayout l, int left, int top) { }
            public void onHandRelease(SwipeLayout l, float xv, float yv) { events.add("release"); }
        });
        View surface = row.getChildAt(1);

        swipe(row, 300, 300 - 70);            // 70 of 100 px: more than half, so it settles open
        assertEquals(-100, surface.getLeft());
        list.requestLayout();                  // the adapter remembers the open row through layout
        idle();
        assertEquals(-100, surface.getLeft());

        swipe(row, 300, 300);                  // a tap on an open row closes it
        assertEquals(0, surface.getLeft());
        swipe(row, 300, 300);                  // a tap on a closed row is the list's item click
        swipe(row, 300, 300 - 40);             // too short a swipe falls back closed
        assertEquals(0, surface.getLeft());
        // The first tap, on the open row, records only the close pair. The second tap, on the
        // closed row, records a release and then the click. The 40 px swipe starts opening but
        // ends closed, because 40 is less than half of 100.
        assertEquals("[startOpen, release, open, startClose, close, release, click job1@0, startOpen, release, close]", events.toString());
    }

    @Test
    public void onAMyListViewV1ATapOnTheFirstRowGivesDataIndexZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeAdapter<String> adapter = adapter(activity);
        adapter.add("job1");
        MyListViewV1 list = new MyListViewV1(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        adapter.bindTo(list);   // this once threw ClassCastException
        idle();
        list.performItemClick(list.getChildAt(1), 1, 1);   // position 0 is the refresh header

        assertEquals("[click job1@0]", events.toString());
    }

    @Test
    public void onTheMultiColumnListATapOnAClosedRowIsItsItemClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeAdapter<String> adapter = adapter(activity);
        adapter.add("job1");
        MyWaterfall list = new MyWaterfall(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        list.setAdapter(adapter);
        adapter.bindItemClick(list);
        idle();
        // A plain tap at x 300 on the closed first row, with no horizontal movement.
        swipe(list.getChildAt(0), 300, 300);

        assertEquals("[click job1@0]", events.toString());
    }

    @Test
    public void aDragUpThatStartsOnARowScrollsTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeAdapter<String> adapter = adapter(activity);
        for (int i = 0; i < 30; i++) adapter.add("job" + i);
        ListView list = new ListView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        adapter.bindTo(list);
        idle();
        long t = SystemClock.uptimeMillis();
        // Starts at x 200, y 300 and moves straight up 20 px a step to y 100, with no horizontal
        // motion for the row to react to.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, 200, 300 - 20 * i, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 200, 100, 0));
        idle();

        // A first visible position above 0 shows the list, not the row, took the drag.
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void removingARowNotYetBuiltKeepsTheOpenRowAndCloseSwipeStillClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeAdapter<String> adapter = adapter(activity);
        for (int i = 0; i < 30; i++) adapter.add("job" + i);
        ListView list = new ListView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));   // room for 7 rows
        adapter.bindTo(list);
        idle();
        MySwipeLayout row = (MySwipeLayout) list.getChildAt(0);
        swipe(row, 300, 300 - 70);

        // Item 20 lies beyond the seven rows on screen, so no built row goes away.
        adapter.remove(20);
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(29, list.getCount());
        // Row 0 is still open after the data change and relayout.
        assertEquals(-100, row.getChildAt(1).getLeft());
        adapter.closeSwipe();
        idle();
        assertEquals(0, row.getChildAt(1).getLeft());
    }

    private SwipeAdapter<String> adapter(final Activity activity) {
        SwipeAdapter<String> adapter = new SwipeAdapter<String>(activity);
        adapter.bindListener(new SwipeAdapter.SwipeBaseAdapterListener<String>() {
            public int getSwipeLayoutResourceId() { return SWIPE_ID; }
            public void Item_View(int type, ViewHolder holder, String src, int position) { }
            public View Item_MakeView(int type, ViewGroup parent, int position) {
                MySwipeLayout row = new MySwipeLayout(activity);
                row.setId(SWIPE_ID);
                row.addView(new TextView(activity), new FrameLayout.LayoutParams(100, 60));   // "删除" behind
                row.addView(new TextView(activity), new FrameLayout.LayoutParams(-1, 60));    // the surface
                return row;
            }
            public void Item_Click(ViewHolder holder, String src, int position) { events.add("click " + src + "@" + position); }
            public int getViewTypeCount() { return 1; }
            public int getItemViewType(int position) { return 0; }
        });
        return adapter;
    }

    private static void swipe(View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // y 30 is the middle of a 60 px row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        for (int i = 1; i <= 4; i++) {
            // Four equal steps; 300 to 230 passes 282.5, 265, 247.5 and 230.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 30, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, toX, 30, 0));   // slow: let go, not flung
        idle();
    }

    private static void idle() {
        // Advances the main looper by one second, so posted work such as settle frames and layout
        // runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
