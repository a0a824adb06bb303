/*
 * Shows a bottom-anchored dialog with two wheels, one for hours 0–23 and one for minutes 0–59, and
 * presets them to the current time when it is initialised. _OnInit looks up the views, attaches
 * listeners, then gives the wheels their adapters and presets them; setCurrentTime can move both
 * wheels again later. On OK the wheel positions are mapped through the adapters to numbers, passed
 * to the registered OnSelectListener, and the dialog hides; Cancel only hides it. Wheel change
 * events arrive but are ignored.
 */
package Fast.Dialog;

import Fast.Helper.DateTimeHelper;
import Fast.Helper.StrHelper;
import Fast.View.Wheel.Adapter.AbstractWheelTextAdapter;
import Fast.View.Wheel.OnWheelChangedListener;
import Fast.View.Wheel.WheelView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**

 * 具体时间选择器

 */

public class MyTimeDialog extends BaseDialog implements android.view.View.OnClickListener, OnWheelChangedListener {


    private WheelView mViewHour;

    private WheelView mViewMinute;

    private View mBtnConfirm;
    private View mbtnCancel;

    private OnSelectListener mOnSelectListener = null;

    /**
     * Fills the screen width, wraps its height, and slides in and out from the bottom.
     */
    public MyTimeDialog(Context context) {

        super(context, R.layout.fast_dialog_mytimedialog, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        super.setWindowAnimations(BaseAnimationStyle.Bottom_In_Out);

    }


    @Override
    public void _OnInit() {
        // Order matters: the views must be looked up before listeners are attached, and the
        // adapters must be set before setCurrentTime selects items.
        initViews();
        initEvents();
        initData();
    }

    private void initViews() {
        mViewHour = (WheelView) __.get(R.id.id_hour);
        mViewMinute = (WheelView) __.get(R.id.id_minute);
        mBtnConfirm = __.get(R.id.btnOK);
        mbtnCancel = __.get(R.id.btnCancel);
    }

    private void initEvents() {
        mViewHour.addChangingListener(this);
        mViewMinute.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mbtnCancel.setOnClickListener(this);
    }

    private void initData() {

        mViewHour.setViewAdapter(new HourAdapter(currContext));
        mViewHour.setVisibleItems(7);
        mViewMinute.setViewAdapter(new MinuteAdapter(currContext));
        mViewMinute.setVisibleItems(7);
        setCurrentTime(new Date());
    }

    public void setCurrentTime(Date value) {

        // Hour and minute are read by formatting the date as 24-hour "HH" and "mm" text and
        // parsing it back, so 14:05 gives 14 and 5.
        int hour = StrHelper.toInt(DateTimeHelper.formatDateToStr(value, "HH"), 1);
        int minute = StrHelper.toInt(DateTimeHelper.formatDateToStr(value, "mm"), 1);

        setCurrentTime(hour, minute);

    }


    /**
     * A wheel moves only when its value is within range, 0–23 for hours and 0–59 for minutes.
     * Because an item's index equals its value, the matching index is the value itself, and an
     * out-of-range value leaves that wheel where it was.
     */
    public void setCurrentTime(int hour, int minute) {
        for (int i = 0; i < 24; i++) {
            if (i == hour) {
                mViewHour.setCurrentItem(i);
            }
        }

        for (int i = 0; i < 60; i++) {

            if (i == minute) {

                mViewMinute.setCurrentItem(i);

            }

        }
    }


    /**

     * Adapter for hours

     */

    public class HourAdapter extends AbstractWheelTextAdapter {


        /**
         * Holds 0 to 23 in order, so index and hour are equal; getItemText labels each entry with
         * the 点 suffix.
         */
        private List<Integer> values = new ArrayList<Integer>();

        protected HourAdapter(Context context) {

            super(context);

            for (int i = 0; i < 24; i++) {

                values.add(i);

            }

        }

        public Integer getValue(int index) {

            return values.get(index);

        }

        @Override

        public int getItemsCount() {

            return values.size();

        }

        @Override

        protected CharSequence getItemText(int index) {

            return String.valueOf(values.get(index)) + " 点";

        }

    }


    /**

     * Adapter for minutes

     */

    public class MinuteAdapter extends AbstractWheelTextAdapter {


        /**
         * Holds 0 to 59 in order, so index and minute are equal; getItemText labels each entry
         * with the 分 suffix.
         */
        private List<Integer> values = new ArrayList<Integer>();

        protected MinuteAdapter(Context context) {

            super(context);

            for (int i = 0; i < 60; i++) {

                values.add(i);

            }

        }

        public Integer getValue(int index) {

            return values.get(index);

        }

        @Override

        public int getItemsCount() {

            return values.size();

        }

        @Override

        protected CharSequence getItemText(int index) {

            return String.valueOf(values.get(index)) + " 分";

        }

    }


    /**
     * Wheel changes are not acted on; the selection is read from the wheels' current items only
     * when OK is pressed.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }


    private void showSelectedResult() {

        // Each value starts at 0 and stays 0 if reading the adapter or its item throws, for
        // example when the wheel holds a different adapter type.
        int HourValue = 0;
        try {
            // A current item of 9 maps to getValue(9), which returns 9.
            HourValue = ((HourAdapter) mViewHour.getViewAdapter()).getValue(mViewHour.getCurrentItem());
        } catch (Exception e) {
        }

        int MinuteValue = 0;
        try {
            MinuteValue = ((MinuteAdapter) mViewMinute.getViewAdapter()).getValue(mViewMinute.getCurrentItem());
        } catch (Exception e) {
        }

        // A failure inside the listener is printed but does not stop the dialog from hiding.
        try {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(HourValue, MinuteValue);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        hide();

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnOK) {

            showSelectedResult();
        }
        if (v.getId() == R.id.btnCancel) {

            hide();
        }

    }


    @Override
    public void show() {
        // Calling show() with no arguments always opens the dialog at the bottom of the screen.
        show(Gravity.BOTTOM);
    }


    /**
     * Returned as a plain View, so callers must cast it to reach wheel methods.
     */
    public View getViewHour() {
        return mViewHour;
    }


    public View getViewMinute() {
        return mViewMinute;
    }


    public static interface OnSelectListener {

        public void onSelected(int hour, int minute);

    }


    /**
     * Only one listener is kept; setting another replaces it, and with null set, OK just hides the
     * dialog.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {

        this.mOnSelectListener = onSelectListener;

    }

}
