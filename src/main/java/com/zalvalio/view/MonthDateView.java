/*
 * Draws one month as a grid of six rows by seven columns and keeps the selected year, month and
 * day. Day d sits in cell offset + d - 1, where offset is the weekday of the month's first day
 * counted from Sunday. onDraw places numbers by that rule, and onTouchEvent inverts it to find the
 * tapped day. Every change of selection goes through updateTexts and invalidate, so attached
 * TextViews and the grid stay in step.
 */
package com.zalvalio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar (weeks start on Sunday, as in WeekDayView). Tapping a day selects it and calls
 * DateClick; onLeftClick/onRightClick go to the previous/next month. Months are 1-12. TextViews
 * given to setTextView show the selected year-month (or the date) and follow the selection.
 */
public class MonthDateView extends View {

	/** 点击日期回调 */
	public interface DateClick {
		void onClickOnDate();
	}

	/**
	 * Six rows fit every month: at most 31 days plus an offset of 6 fill 37 of the 42 cells.
	 */
	private static final int ROWS = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Read once when the view is made; today's highlight, getCurrYMD and getmCurrMonth all use
	 * this moment.
	 */
	private final Calendar today = Calendar.getInstance();
	private int mSelYear = today.get(Calendar.YEAR);
	/**
	 * Months here run 1-12 while Calendar's run 0-11, so every read adds 1 and every write
	 * subtracts 1.
	 */
	private int mSelMonth = today.get(Calendar.MONTH) + 1;
	private int mSelDay = today.get(Calendar.DAY_OF_MONTH);
	private DateClick dateClick;
	private TextView tvMonth, tvDay;

	public MonthDateView(Context context) {
		super(context);
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	/** 显示所选年月 */
	public void setTextView(TextView tv) {
		setTextView(tv, false);
	}

	/** day: 显示所选日期(年月日), 否则年月 */
	public void setTextView(TextView tv, boolean day) {
		if (day) {
			tvDay = tv;
		} else {
			tvMonth = tv;
		}
		// Runs at once, so a newly attached TextView shows the current selection immediately.
		updateTexts();
	}

	private void updateTexts() {
		if (tvMonth != null) {
			tvMonth.setText(mSelYear + "年" + mSelMonth + "月");
		}
		if (tvDay != null) {
			tvDay.setText(mSelYear + "年" + mSelMonth + "月" + mSelDay + "日");
		}
	}

	public String getCurrYMD() {
		return ymd(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
	}

	public String getSelYMD() {
		return ymd(mSelYear, mSelMonth, mSelDay);
	}

	private static String ymd(int y, int m, int d) {
		// Zero-padded to four, two and two digits, so the strings sort in date order.
		return String.format(Locale.CHINA, "%04d-%02d-%02d", y, m, d);
	}

	public int getmCurrMonth() {
		return today.get(Calendar.MONTH) + 1;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/** 上一月 */
	public void onLeftClick() {
		moveMonth(-1);
	}

	/** 下一月 */
	public void onRightClick() {
		moveMonth(1);
	}

	private void moveMonth(int step) {
		Calendar c = monthStart();
		c.add(Calendar.MONTH, step);
		mSelYear = c.get(Calendar.YEAR);
		mSelMonth = c.get(Calendar.MONTH) + 1;
		// The day is clamped to the new month's length; e.g. the 31st moved into a 30-day month
		// becomes the 30th.
		mSelDay = Math.min(mSelDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		updateTexts();
		invalidate();
	}

	private Calendar monthStart() {
		Calendar c = Calendar.getInstance();
		// clear() drops the time of day and other fields taken from the clock, leaving exactly the
		// first of the selected month.
		c.clear();
		c.set(mSelYear, mSelMonth - 1, 1);
		return c;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is six-sevenths of the width, so cells come out square unless the parent fixes
		// the height.
		setMeasuredDimension(width, resolveSize(width * ROWS / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Calendar c = monthStart();
		// DAY_OF_WEEK is 1 for Sunday, so offset 0 puts day 1 in the Sunday column; a month
		// starting on a Tuesday (3) leaves two blank cells.
		int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		float cw = getWidth() / 7f, rh = getHeight() / (float) ROWS;
		boolean thisMonth = mSelYear == today.get(Calendar.YEAR) && mSelMonth == today.get(Calendar.MONTH) + 1;
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int d = 1; d <= days; d++) {
			int i = offset + d - 1;
			float cx = (i % 7 + 0.5f) * cw, cy = (i / 7 + 0.5f) * rh;
			if (d == mSelDay) {
				paint.setColor(Color.rgb(0xFF, 0x80, 0x00));
				// The selected day gets a filled circle with white text; today, when the shown
				// month is the current one, gets colored text instead.
				canvas.drawCircle(cx, cy, Math.min(cw, rh) * 0.4f, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(thisMonth && d == today.get(Calendar.DAY_OF_MONTH) ? Color.rgb(0xFF, 0x80, 0x00) : Color.DKGRAY);
			}
			// Shifting the baseline by half of ascent plus descent centres the digits vertically
			// on cy.
			canvas.drawText(String.valueOf(d), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Calendar c = monthStart();
			// Row times seven plus column gives the cell index. Example: width 700, height 600 and
			// a tap at (250, 150) give row 1, column 2, index 9; with offset 2 that is day 8.
			int i = (int) (event.getY() * ROWS / getHeight()) * 7 + (int) (event.getX() * 7 / getWidth());
			int d = i - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
			// Taps on blank cells before day 1 or after the last day change nothing.
			if (d >= 1 && d <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				mSelDay = d;
				updateTexts();
				invalidate();
				if (dateClick != null) {
					dateClick.onClickOnDate();
				}
			}
		}
		// The touch is always consumed, because only a view that takes ACTION_DOWN receives the
		// later ACTION_UP.
		return true;
	}
}
