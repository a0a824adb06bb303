/*
 * A horizontal progress bar drawn from two bitmaps: a background and a fill whose drawn width
 * follows the ratio of value to maximum. The setters load the bitmaps or store the values, and
 * onDraw reads them together with the mWidth and mHeight that onMeasure recorded last.
 */
package Fast.View;

import Fast.Helper.BitmapHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class MyProgressView extends View {
	private int mWidth;
	private int mHeight;
	private Bitmap mBg;
	private Bitmap mValue_bg;
	private Paint mPaint;
	private float mMaxValue;
	private float mValue;

	public MyProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initThis(context);
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initThis(context);
	}

	public MyProgressView(Context context) {
		super(context);
		this.initThis(context);
	}

	private void initThis(Context context) {
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!this.isInEditMode()) {
			this.mPaint = new Paint();
			this.mPaint.setAntiAlias(true);
			Rect rectBg = new Rect(0, 0, this.mWidth, this.mHeight);
			if (this.mBg != null) {
				// The source and target rectangles are the same, so the bitmap region the size of
				// the view is drawn without scaling.
				canvas.drawBitmap(this.mBg, rectBg, rectBg, this.mPaint);
			}
			if (this.mValue_bg != null) {
				// For example, with mValue 50, mMaxValue 100 and mWidth 203, percent is 0.5 and
				// the fill's right edge is at 0.5 × 200 = 100.
				float percent = (float) this.mValue / this.mMaxValue;
				Rect rectProgressBg = new Rect(3, 3, (int) (percent * (this.mWidth - 3)), this.mHeight - 2);
				canvas.drawBitmap(this.mValue_bg, rectBg, rectProgressBg, this.mPaint);
			}
		}
	}

	private int dipToPx(int dip) {
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: at density 1.5, 15 dip gives 22.5 + 0.5 = 23 px.
		return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1)); // 四舍五入取整
	}

	public void setMaxBG(int resId) {
		this.setBackgroundDrawable(new BitmapDrawable((Resources) null, ""));
		this.mBg = BitmapHelper.getBitmap(this.getContext(), resId);
		this.invalidate();
	}

	public void setValueBG(int resId) {
		this.mValue_bg = BitmapHelper.getBitmap(this.getContext(), resId);
		this.invalidate();
	}

	public void setMaxValue(float maxValue) {
		// No redraw is requested here; the new maximum shows on the next setValue or invalidate.
		this.mMaxValue = maxValue;
	}

	public void setValue(float value) {
		// Values above the maximum are clamped to it; values below zero are stored as given.
		this.mValue = value > this.mMaxValue ? this.mMaxValue : value;
		this.invalidate();
	}

	public float getMaxValue() {
		return this.mMaxValue;
	}

	public float getValue() {
		return this.mValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// An unspecified width gives 0.
		if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
			this.mWidth = widthSpecSize;
		} else {
			this.mWidth = 0;
		}
		// When the height is wrap-content or unspecified, the bar is 15 dip tall; an exact height
		// is used as given.
		if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			this.mHeight = this.dipToPx(15);
		} else {
			this.mHeight = heightSpecSize;
		}
		this.setMeasuredDimension(this.mWidth, this.mHeight);
	}
}
