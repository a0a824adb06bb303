/*
 * Checks that GPSNaviActivity.start launches GPSNaviActivity, and that the activity, built from
 * that intent, plans a two-point route and starts navigation once. A listener is added beforehand
 * to the AMapNavi from getInstance, which the test expects the activity to use as well. The
 * listener records each onStartNavi type, and the route is then read back from the same object.
 */
package amap.navi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSNaviActivityTest {

    @Test
    public void startCalculatesTheRouteAndStartsNavigation() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> started = new ArrayList<Integer>();
        AMapNavi navi = AMapNavi.getInstance(caller);
        navi.addAMapNaviListener(new AMapNaviListener() {
            public void onInitNaviSuccess() { }
            public void onCalculateRouteSuccess() { }
            public void onCalculateRouteFailure(int errorInfo) { }
            public void onStartNavi(int type) { started.add(type); }
        });

        // The arguments are the start's latitude and longitude and then the end's, as the
        // assertions below show.
        GPSNaviActivity.start(caller, 39.90, 116.40, 31.23, 121.47);
        // Under Robolectric start only records the intent, so the test builds the activity from
        // it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(GPSNaviActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one onStartNavi call, with type 1.
        assertEquals("[1]", started.toString());
        List<NaviLatLng> route = navi.getNaviPath();
        assertEquals(2, route.size());
        // A delta of 0 demands that the coordinates come back exactly as given.
        assertEquals(39.90, route.get(0).getLatitude(), 0);
        assertEquals(116.40, route.get(0).getLongitude(), 0);
        assertEquals(31.23, route.get(1).getLatitude(), 0);
        assertEquals(121.47, route.get(1).getLongitude(), 0);
    }
}
