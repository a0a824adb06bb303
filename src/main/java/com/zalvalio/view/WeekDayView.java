/*
 * Draws the seven weekday names starting on Sunday, lined up with MonthDateView's columns because
 * both split the width into seven equal cells.
 */
package com.zalvalio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The weekday header above MonthDateView: 日 一 二 三 四 五 六 in seven equal columns.
 */
public class WeekDayView extends View {

	private static final String WEEK = "日一二三四五六";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WeekDayView(Context context) {
		super(context);
	}

	public WeekDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 32 dp tall unless the parent sets the height; the width always fills the offered size.
		int h = (int) (32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.GRAY);
		// The baseline (height - ascent - descent) / 2 centres the glyphs vertically; ascent is
		// negative, so subtracting it moves the baseline down.
		float cw = getWidth() / 7f, y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < 7; i++) {
			// Column i is centred at (i + 0.5) * cw, the same formula MonthDateView uses for its
			// days.
			canvas.drawText(WEEK.substring(i, i + 1), (i + 0.5f) * cw, y, paint);
		}
	}
}
