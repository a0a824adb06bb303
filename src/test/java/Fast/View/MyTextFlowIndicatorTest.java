/*
 * Lays out one MyTextFlowIndicator tab with its icon set below its title text, then checks from
 * the laid-out bounds that the icon's top is at or below the title's bottom.
 */
package Fast.View;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyTextFlowIndicatorTest {

    @Test
    public void anIconBelowItsTitleSitsUnderTheTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyTextFlowIndicator tabs = new MyTextFlowIndicator(activity);
        tabs.setIconDirection(MyTextFlowIndicator.IconDirection.BottomByText);
        tabs.setIconHeightDP(6);                 // an icon lower than the title
        tabs.addTab("消息", R.drawable.fast_d3_share_weibo, R.drawable.fast_d3_share_weibo);
        activity.setContentView(tabs, new ViewGroup.LayoutParams(300, 100));
        // 100 ms of looper time lets the posted layout pass run, so the bounds are real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        TextView title = tabs.getTextViews().get(0);
        // The icon is taken as the second child of the title's parent.
        View icon = ((ViewGroup) title.getParent()).getChildAt(1);
        // Requiring a bottom above 0 rules out an unlaid view, where every edge is 0 and the
        // second check would pass by itself.
        assertTrue(title.getBottom() > 0 && icon.getTop() >= title.getBottom());
    }
}
