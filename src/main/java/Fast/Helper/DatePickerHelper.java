/*
 * Shows date and time picker dialogs seeded from the text currently in a given view, then writes
 * the chosen value back into that view and passes it to a listener. Each dialog method first tries
 * to parse the view's text into mCalendar with DateTimeHelper. If that throws, the dialog opens on
 * mCalendar's previous value, which is the current time at first. The listener and calendar are
 * shared fields, so each dialog call replaces the previous listener.
 */
package Fast.Helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {

    private static final String TAG = "DatePickerHelper";

    public interface OnDatePickerListener {
        void onSelected(String value);
    }

    private OnDatePickerListener _OnDatePickerListener;
    private Context mContext;
    /**
     * Created at the current time and reused across dialogs, so a failed parse falls back to
     * whatever the calendar last held.
     */
    private Calendar mCalendar = null;
    private View mText = null;
    private String mTitle, textStr;
    private Date textDate;

    public DatePickerHelper(Context context, View text) {
        mCalendar = Calendar.getInstance();
        mContext = context;
        mText = text;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * EditText extends TextView, so both casts read the same text. A view that is not a TextView
     * leaves textStr unchanged, which is null before the first successful read.
     */
    private void getTextValue() {
        try {
            textStr = ((TextView) mText).getText().toString();
        } catch (Exception e) {
        }

        try {
            textStr = ((EditText) mText).getText().toString();
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are ignored, including a ClassCastException for a view that is not a TextView, so
     * such a view is never updated.
     */
    private void setTextValue(String value) {
        try {
            ((TextView) mText).setText(value);
        } catch (Exception e) {
        }
        try {
            ((EditText) mText).setText(value);
        } catch (Exception e) {
        }
    }

    public void DatePickerDialog(final OnDatePickerListener DatePickerListener) {
        _OnDatePickerListener = DatePickerListener;
        try {
            getTextValue();
            // If the text is null or does not parse and something throws, the exception is
            // swallowed and the dialog opens on mCalendar's earlier value.
            textDate = DateTimeHelper.formatStrToDate(textStr);
            mCalendar.setTime(textDate);
        } catch (Exception e) {
        }

        DatePickerDialog d = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int dayOfMonth) {
                        // month is 0-based, hence +1. There is no zero padding, so month 0 and day
                        // 5 give "-1-5" after the year.
                        String value = new StringBuilder().append(year).append("-").append(month + 1)
                                .append("-").append(dayOfMonth).toString();
                        setTextValue(value);
                        if (_OnDatePickerListener != null)
                            _OnDatePickerListener.onSelected(value);
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        if (mTitle != null && !mTitle.isEmpty())
            d.setTitle(mTitle);
        else
            d.setTitle("日期选择");
        d.show();
    }

    public void DatePickerDialog_Fmt(final String fmt, final OnDatePickerListener DatePickerListener) {
        _OnDatePickerListener = DatePickerListener;
        try {
            getTextValue();
            textDate = DateTimeHelper.formatStrToDate(textStr);
            mCalendar.setTime(textDate);
        } catch (Exception e) {
        }

        Dialog d = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int dayOfMonth) {
                        // Unlike DatePickerDialog, this keeps the picked date in mCalendar, so a
                        // later dialog on this helper starts there if parsing fails.
                        mCalendar.set(year, month, dayOfMonth);
                        String value = DateTimeHelper.formatDateToStr(mCalendar.getTime(), fmt);
                        setTextValue(value);
                        if (_OnDatePickerListener != null)
                            _OnDatePickerListener.onSelected(value);
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        if (mTitle != null && !mTitle.isEmpty())
            d.setTitle(mTitle);
        else
            d.setTitle("日期选择");
        d.show();

        // The search runs after show(). If the expected nesting is missing, the method returns and
        // all pickers stay visible.
        DatePicker picker = findDatePicker((ViewGroup) (d.getWindow().getDecorView()));
        if (picker == null || !(picker.getChildAt(0) instanceof ViewGroup))
            return;
        ViewGroup parent = (ViewGroup) picker.getChildAt(0);
        if (!(parent.getChildAt(0) instanceof ViewGroup))
            return;
        // Only the length of fmt decides what is hidden. "yyyy" (4) hides parent child 1 and pp
        // children 1 and 2, "yyyy-MM" (7) hides parent child 1 and pp child 2, and formats shorter
        // than 4 or longer than 7 hide nothing.
        ViewGroup pp = (ViewGroup) parent.getChildAt(0);

        // Hide the pickers not covered by the format length (yyyy / yyyy-MM)
        if (fmt.length() == 4) {
            parent.getChildAt(1).setVisibility(View.GONE);
            pp.getChildAt(1).setVisibility(View.GONE);
            pp.getChildAt(2).setVisibility(View.GONE);
        } else if (fmt.length() > 4 && fmt.length() <= 7) {
            parent.getChildAt(1).setVisibility(View.GONE);
            pp.getChildAt(2).setVisibility(View.GONE);
        }
    }

    public void TimePickerDialog(final OnDatePickerListener DatePickerListener) {
        _OnDatePickerListener = DatePickerListener;
        try {
            getTextValue();
            textDate = DateTimeHelper.formatStrToDate(textStr);
            mCalendar.setTime(textDate);
        } catch (Exception e) {
        }

        // The final true argument selects 24-hour mode, so hourOfDay runs from 0 to 23.
        TimePickerDialog t = new TimePickerDialog(mContext,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The hour is not padded but the minute is, so 9 and 5 give "9:05".
                        String value = new StringBuilder().append(hourOfDay).append(":")
                                .append(minute < 10 ? "0" + minute : minute).toString();
                        setTextValue(value);
                        if (_OnDatePickerListener != null)
                            _OnDatePickerListener.onSelected(value);
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar
                .get(Calendar.MINUTE), true);

        if (mTitle != null && !mTitle.isEmpty())
            t.setTitle(mTitle);
        else
            t.setTitle("时间选择");
        t.show();
    }

    /**
     * Depth-first search that returns the first DatePicker in child order. It returns null for a
     * null group or when the tree has none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }


}
