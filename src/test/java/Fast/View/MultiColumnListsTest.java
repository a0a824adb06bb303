package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.V2Adapter;
import Fast.Adapter.ViewHolder;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltadex.R;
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
        activity.setContentView(fall, new ViewGroup.LayoutParams(400, 200));
        final V2Adapter<Integer> data = new V2Adapter<Integer>(activity);   // each row is as tall as its number
        data.bindListener(new V2Adapter.V2AdapterListener<Integer>() {
            public void Item_View(int type, ViewHolder holder, Integer src, int position) {
                holder.convertView.setLayoutParams(new ViewGroup.LayoutParams(-1, src));
            }
            public View Item_MakeView(int type, ViewGroup parent, int position) { return new TextView(activity); }
            public void Item_Click(ViewHolder holder, Integer src, int position) { clicks.add(src + "@" + position); }
            public int getViewTypeCount() { return 1; }
            public int getItemViewType(int position) { return 0; }
        });
        for (int h : new int[]{100, 50, 80, 120, 30}) data.add(h);
        TextView header = new TextView(activity);
        header.setLayoutParams(new ViewGroup.LayoutParams(-1, 40));
        fall.addHeaderView(header);
        fall.setAdapter(data);
        data.bindItemClick(fall);
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder places = new StringBuilder();
        for (int i = 0; i < fall.getChildCount(); i++) {
            View v = fall.getChildAt(i);
            places.append(v.getLeft()).append(',').append(v.getTop()).append(',').append(v.getWidth()).append(' ');
        }
        assertEquals("0,0,400 0,40,200 200,40,200 200,90,200 0,140,200 200,170,200 ", places.toString());

        tap(fall, 300, 100);                       // the 80 row, below the 50 one in the right column
        fall.setSelection(4);                      // scrolls as far as it can: 260 tall in 200
        assertEquals(60, fall.getScrollY());
        assertEquals(1, fall.getFirstVisiblePosition());
        tap(fall, 100, 100);                       // 100 + 60 scrolled: the 120 row
        assertEquals("[80@3, 120@4]", clicks.toString());
    }

    @Test
    public void gridHeadersFillAWholeRowAndAreLeftOutOfTheRowNumbers() {
        MyGridViewV1 grid = new MyGridViewV1(activity);
        grid.setNumColumns(2);
        activity.setContentView(grid, new ViewGroup.LayoutParams(400, 600));
        TextView header = new TextView(activity);
        header.setLayoutParams(new ViewGroup.LayoutParams(-1, 40));
        grid.addHeaderView(header);
        V1Adapter<String> data = new V1Adapter<String>(activity, R.layout.fast_dialog_mycitylocationdialog_item);
        data.bindListener(new V1Adapter.V1AdapterListener<String>() {
            public void Item_View(ViewHolder holder, String src, int position) { }
            public void Item_Click(ViewHolder holder, String src, int position) { clicks.add(src + "@" + position); }
        });
        data.add("a");
        data.add("b");
        data.add("c");
        data.bindTo(grid);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, grid.getHeaderViewCount());
        assertEquals(5, grid.getCount());
        assertEquals(400, header.getWidth());
        assertEquals(40, grid.getChildAt(2).getTop());
        for (int position = 0; position < 5; position++) {
            grid.performItemClick(grid.getChildAt(position), position, 0);
        }
        assertEquals("[a@2, b@3, c@4]", clicks.toString());
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
