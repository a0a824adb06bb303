/*
 * Tests MyWaterfall, a two-column list fed by V2Adapter. Each row is a TextView whose height
 * equals its Integer value, and the layout must place each row in whichever column is currently
 * shorter. Taps are dispatched as DOWN/UP pairs and must reach Item_Click with the right value and
 * position, both before and after setSelection scrolls the view.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.V2Adapter;
import Fast.Adapter.ViewHolder;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvalio.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MultiColumnListsTest {
    private Activity activity;
    private final List<String> clicks = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theWaterfallPutsEachRowInTheShorterColumnAndReportsTheRowTapped() {
        MyWaterfall fall = new MyWaterfall(activity);
        activity.setContentView(fall, new ViewGroup.LayoutParams(400, 100));
        final V2Adapter<Integer> data = new V2Adapter<Integer>(activity);   // each row is as tall as its number
        data.bindListener(new V2Adapter.V2AdapterListener<Integer>() {
            public void Item_View(int type, ViewHolder holder, Integer src, int position) {
                // A width of -1 is MATCH_PARENT, so each row fills its 200 px column.
                holder.convertView.setLayoutParams(new ViewGroup.LayoutParams(-1, src));
            }
            public View Item_MakeView(int type, ViewGroup parent, int position) { return new TextView(activity); }
            public void Item_Click(ViewHolder holder, Integer src, int position) { clicks.add(src + "@" + position); }
            public int getViewTypeCount() { return 1; }
            public int getItemViewType(int position) { return 0; }
        });
        for (int h : new int[]{100, 50, 80, 120, 30}) data.add(h);
        fall.setAdapter(data);
        // bindItemClick routes taps on the view to the adapter's Item_Click.
        data.bindItemClick(fall);
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder places = new StringBuilder();
        for (int i = 0; i < fall.getChildCount(); i++) {
            View v = fall.getChildAt(i);
            places.append(v.getLeft()).append(',').append(v.getTop()).append(',').append(v.getWidth()).append(' ');
        }
        // Trace on a 400 wide view: 100 goes left (tie at 0, left wins); 50 goes right (0 < 100);
        // 80 goes right at 50 (50 < 100); 120 goes left at 100 (100 < 130); 30 goes right at 130
        // (130 < 220). The columns end at 220 and 160.
        assertEquals("0,0,200 200,0,200 200,50,200 0,100,200 200,130,200 ", places.toString());

        tap(fall, 300, 60);                        // the 80 row, below the 50 one in the right column
        fall.setSelection(4);                      // scrolls as far as it can: 220 tall in 100
        // The maximum scroll is the 220 px tallest column minus the 100 px viewport, which is 120.
        assertEquals(120, fall.getScrollY());
        // At scroll 120, rows 0 (ending at 100) and 1 (ending at 50) are fully hidden, and row 2
        // (50–130) is the first still in view.
        assertEquals(2, fall.getFirstVisiblePosition());
        tap(fall, 100, 50);                        // 50 + 120 scrolled: the 120 row
        assertEquals("[80@2, 120@3]", clicks.toString());
    }

    /**
     * Both events share downTime t, and the UP comes 50 ms later, short enough to count as a tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
