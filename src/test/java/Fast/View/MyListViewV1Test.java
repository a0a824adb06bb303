/*
 * Tests paging in MyListViewV1. A refresh loads page 1, the footer's more view asks for the next
 * page through onLoadMore, and nextPage(false) marks the last page, after which taps do nothing
 * and the footer shows NOMORE. load acts as a screen handling an answer: it adds three rows, then
 * calls nextPage and setDone. With answered false, onLoadMore only records the request and never
 * calls setDone, which lets the second test show that taps are ignored while a load is pending.
 * The third test checks that a row click reports data index 0 despite the refresh header, with
 * both adapter kinds.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.V2Adapter;
import Fast.Adapter.ViewHolder;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
public class MyListViewV1Test {
    /**
     * Records "refresh N" and "more N", with the page index as it was at each call.
     */
    private final List<String> loads = new ArrayList<String>();
    private final List<String> clicks = new ArrayList<String>();
    /**
     * Set by refreshed and read by the first test.
     */
    private V1Adapter<String> data;

    @Test
    public void aRefreshLoadsTheFirstPageAndTheFooterTheNextUntilTheLast() {
        MyListViewV1 list = refreshed(true);
        list.getMoreView().performClick();   // the footer asks for page 2, the last one
        idle();
        list.getMoreView().performClick();   // nothing more to ask for
        idle();

        // The second footer tap made no call, so there are only two loads.
        assertEquals("[refresh 1, more 2]", loads.toString());
        // Three rows for each of the two pages.
        assertEquals(6, data.getTrueCount());
        assertTrue(list.isPageLast());
        assertEquals(MyStatusView.Status.NOMORE, list.getMoreView().getStatus());
    }

    @Test
    public void aTapOnTheFooterWhileAPageLoadsIsIgnored() {
        MyListViewV1 list = refreshed(false);
        list.getMoreView().performClick();
        list.getMoreView().performClick();   // page 2 is still loading
        idle();

        // Without setDone the first load-more stays pending, so the second tap adds nothing.
        assertEquals("[refresh 1, more 2]", loads.toString());
    }

    @Test
    public void aTapOnTheFirstRowUnderTheRefreshHeaderGivesDataIndexZero() {
        MyListViewV1 list1 = list();
        V1Adapter<String> v1 = rows(list1);
        v1.add("a");
        v1.bindTo(list1);
        MyListViewV1 list2 = list();
        final Context context = list2.getContext();
        V2Adapter<String> v2 = new V2Adapter<String>(context);
        v2.bindListener(new V2Adapter.V2AdapterListener<String>() {
            public void Item_View(int type, ViewHolder holder, String src, int position) { }
            public View Item_MakeView(int type, ViewGroup parent, int position) { return new TextView(context); }
            public void Item_Click(ViewHolder holder, String src, int position) { clicks.add(src + "@" + position); }
            public int getViewTypeCount() { return 1; }
            public int getItemViewType(int position) { return 0; }
        });
        v2.add("b");
        v2.bindTo(list2);   // a V2Adapter on this list once threw ClassCastException
        idle();
        list1.performItemClick(list1.getChildAt(1), 1, 1);   // position 0 is the refresh header
        list2.performItemClick(list2.getChildAt(1), 1, 1);

        // List position 1 arrives as data index 0 with both adapters.
        assertEquals("[a@0, b@0]", clicks.toString());
    }

    private static MyListViewV1 list() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyListViewV1 list = new MyListViewV1(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        return list;
    }

    /** A list that loads more at its footer, after its refresh has loaded page 1; answered says whether a load-more gets its page. */
    private MyListViewV1 refreshed(final boolean answered) {
        final MyListViewV1 list = list();
        data = rows(list);
        // Mode.Both turns on load-more as well as refresh, which the footer taps need.
        list.setDoMode(MyRefreshLayout.Mode.Both);
        list.setAdapter(data);
        list.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            // Clearing first keeps a refresh from adding rows on top of older ones.
            public void onRefresh() { data.clear(); load(list, data, "refresh"); }
            public void onLoadMore() {
                if (answered) load(list, data, "more");
                else loads.add("more " + list.getPageIndex());
            }
        });
        // The first idle lets the list's initial refresh run, and setDoRefreshing(false) then ends
        // the refreshing state before the footer is used.
        idle();
        list.setDoRefreshing(false);
        idle();
        return list;
    }

    private V1Adapter<String> rows(MyListViewV1 list) {
        // Rows use an existing item layout, and Item_View leaves it as inflated.
        V1Adapter<String> data = new V1Adapter<String>(list.getContext(), R.layout.fast_dialog_mycitylocationdialog_item);
        data.bindListener(new V1Adapter.V1AdapterListener<String>() {
            public void Item_View(ViewHolder holder, String src, int position) { }
            public void Item_Click(ViewHolder holder, String src, int position) { clicks.add(src + "@" + position); }
        });
        return data;
    }

    /** What a screen does with a page from the server: two pages of three rows. */
    private void load(MyListViewV1 list, V1Adapter<String> data, String why) {
        // The index is read before nextPage, so it is the page being delivered: 1 on refresh, 2 on
        // the first load-more.
        int page = list.getPageIndex();
        loads.add(why + " " + page);
        for (int i = 0; i < 3; i++) data.add("row " + page + "." + i);
        data.notifyDataSetChanged();
        // page < 2 tells whether another page follows: true after page 1, false after page 2,
        // which makes page 2 the last.
        list.nextPage(page < 2);
        // setDone ends the pending load, so the footer accepts taps again.
        list.setDone();
    }

    private static void idle() {
        // One second of looper time per idle lets posted callbacks and animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
