/*
 * Covers the wheel-based pickers. The option dialog is scrolled with synthetic drags and must
 * settle on whole rows. The time, height and weight, date and address dialogs are set to a value
 * and confirmed, and must report it back. Every result goes into one list whose text is compared
 * at the end of each test.
 */
package Fast.Dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Helper.MobileHelper;
import Fast.View.Wheel.WheelView;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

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
public class WheelDialogsTest {
    private Activity activity;
    /**
     * Shared by every listener in a test, so the order of entries follows the order of the OK
     * presses.
     */
    private final List<String> picked = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theSelectDialogReturnsTheOptionTheWheelIsDraggedTo() {
        MySelectDialog dialog = new MySelectDialog(activity);
        for (String s : new String[]{"初中", "高中", "大专", "本科"}) dialog.addOption(s);
        dialog.setItemHeight(40);
        dialog.setOnSelectListener(new MySelectDialog.OnSelectListener() {
            public void onSelected(MySelectDialog.Option option, int index) { picked.add(option.Value + index); }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = (WheelView) dialog.__.get(R.id.id_select);
        // Rows are set as 40 dp and h converts that to pixels with the same helper, so drag
        // distances are in rows whatever the screen density.
        int h = MobileHelper.dip2px(activity, 40);

        // 2h + h/3 is about 2.33 rows, which is expected to settle on index 2, 大专, recorded with
        // its index as 大专2.
        drag(wheel, 2 * h + h / 3);          // a bit more than two rows up
        ok(dialog);
        // Ten rows from index 2 would pass the last option, so the wheel is expected to stop at
        // index 3.
        drag(wheel, 10 * h);                 // far past the end: stops on the last option
        ok(dialog);
        // A third of a row is less than half, so the wheel is expected to return to index 3.
        drag(wheel, -h / 3);                 // less than half a row back: stays
        ok(dialog);
        assertEquals("[大专2, 本科3, 本科3]", picked.toString());
    }

    @Test
    public void timeHeightWeightDateAndAddressDialogsReturnTheirWheels() {
        MyTimeDialog time = new MyTimeDialog(activity);
        time.setOnSelectListener(new MyTimeDialog.OnSelectListener() {
            public void onSelected(int hour, int minute) { picked.add(hour + ":" + minute); }
        });
        time.setCurrentTime(8, 30);
        // The listener joins the numbers as they are, so 30 minutes stays 30 and eight hours shows
        // as 8.
        ok(time);

        MyHeightWeightDialog body = new MyHeightWeightDialog(activity);
        body.setOnSelectListener(new MyHeightWeightDialog.OnSelectListener() {
            public void onSelected(int height, int weight) { picked.add(height + "cm" + weight + "kg"); }
        });
        body.setCurrentValue(172, 61);
        ok(body);

        MyDateDialog date = new MyDateDialog(activity);
        date.setOnSelectListener(new MyDateDialog.OnSelectListener() {
            public void onSelected(int year, int month, int day) { picked.add(year + "-" + month + "-" + day); }
        });
        // 2016 is a leap year, so February 29 is a valid day here.
        date.setCurrentDate(2016, 2, 29);
        ok(date);

        MyAddressDialog address = new MyAddressDialog(activity);
        address.setOnSelectListener(new MyAddressDialog.OnSelectListener() {
            public void onSelected(Fast.Helper.AddressHelper.Province p, Fast.Helper.AddressHelper.City c, Fast.Helper.AddressHelper.Area a, String text) { picked.add(text); }
        });
        address.setCurrentAddress("广东", "深圳", "南山");
        // The reported text is expected to add the 省, 市 and 区 suffixes, although the names were
        // set without them.
        ok(address);
        // Turning the province wheel reloads the cities and areas from their first entries.
        ((WheelView) address.getViewProvince()).setCurrentItem(0);
        ok(address);

        // The last entry shows that province 0 is 北京 and that its first city and first area are
        // chosen.
        assertEquals("[8:30, 172cm61kg, 2016-2-29, 广东省深圳市南山区, 北京市北京市东城区]", picked.toString());
    }

    @Test
    public void turningTheMonthOrYearKeepsTheDayWithinTheNewMonth() {
        MyDateDialog date = new MyDateDialog(activity);
        date.setOnSelectListener(new MyDateDialog.OnSelectListener() {
            public void onSelected(int year, int month, int day) { picked.add(year + "-" + month + "-" + day); }
        });
        // Months are numbered from 1 here, so this sets January 31.
        date.setCurrentDate(2016, 1, 31);
        ((WheelView) date.getViewMonth()).setCurrentItem(1);        // to February of a leap year
        // February of 2016 has 29 days, so day 31 is expected to become 29.
        ok(date);
        ((WheelView) date.getViewYear()).setCurrentItem(2015 - 1970);
        ok(date);
        assertEquals("[2016-2-29, 2015-2-28]", picked.toString());
    }

    /**
     * Presses the btnOK id that each of these dialogs uses. The time, body and date dialogs are
     * never shown, yet they are still expected to report their wheel values.
     */
    private void ok(BaseDialog dialog) {
        dialog.__.get(R.id.btnOK).performClick();
    }

    /** Drags the wheel slowly by dy pixels (positive: finger moves up). */
    private static void drag(WheelView wheel, int dy) {
        // Two moves spread over one second, then release a second later at the same height, so the
        // wheel sees a slow drag rather than a fling.
        long t = SystemClock.uptimeMillis();
        float y = 300;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y - dy / 2f, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y - dy, 0));
    }
}
