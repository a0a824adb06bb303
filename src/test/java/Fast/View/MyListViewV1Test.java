package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;

import android.app.Activity;
import android.os.Looper;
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
public class MyListViewV1Test {
    private final List<String> loads = new ArrayList<String>();

    @Test
    public void aRefreshLoadsTheFirstPageAndTheFooterTheNextUntilTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MyListViewV1 list = new MyListViewV1(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        final V1Adapter<String> data = new V1Adapter<String>(activity, R.layout.fast_dialog_mycitylocationdialog_item);
        data.bindListener(new V1Adapter.V1AdapterListener<String>() {
            public void Item_View(ViewHolder holder, String src, int position) { }
            public void Item_Click(ViewHolder holder, String src, int position) { }
        });
        list.setDoMode(MyRefreshLayout.Mode.Both);
        list.setAdapter(data);
        list.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            public void onRefresh() { data.clear(); load(list, data, "refresh"); }
            public void onLoadMore() { load(list, data, "more"); }
        });
        idle();
        list.setDoRefreshing(false);
        idle();
        list.getMoreView().performClick();   // the footer asks for page 2, the last one
        idle();
        list.getMoreView().performClick();   // nothing more to ask for
        idle();

        assertEquals("[refresh 1, more 2]", loads.toString());
        assertEquals(6, data.getTrueCount());
        assertTrue(list.isPageLast());
        assertEquals(MyStatusView.Status.NOMORE, list.getMoreView().getStatus());
    }

    /** What a screen does with a page from the server: two pages of three rows. */
    private void load(MyListViewV1 list, V1Adapter<String> data, String why) {
        int page = list.getPageIndex();
        loads.add(why + " " + page);
        for (int i = 0; i < 3; i++) data.add("row " + page + "." + i);
        data.notifyDataSetChanged();
        list.nextPage(page < 2);
        list.setDone();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
