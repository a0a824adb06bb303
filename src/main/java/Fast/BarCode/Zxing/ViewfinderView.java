/*
 * Draws a centred square viewfinder: a mask over everything outside it, a 2-pixel border, and a
 * horizontal line through the middle whose alpha steps through a cycle. Each draw schedules a
 * redraw of only the square 100 ms later, so the line keeps pulsing while the view is drawn.
 */
package Fast.BarCode.Zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.beltadex.R;

/**
 * 取景框:框外半透明遮罩,框中一条闪烁的扫描线
 */
public final class ViewfinderView extends View {
	/**
	 * Ramps up and back down in eight steps; at one step per 100 ms redraw, one full pulse takes
	 * about 800 ms.
	 */
	private static final int[] LASER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private final Paint paint = new Paint();
	private final Rect frame = new Rect();
	private int laserIndex;

	public ViewfinderView(Context context) {
		super(context);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The square's side is 5/8 of the smaller dimension. A 1080x1920 view gives side 675 and
		// frame (202,622)-(877,1297), with integer halves rounding down.
		int side = Math.min(width, height) * 5 / 8;
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		paint.setAlpha(255);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// The four mask rectangles tile the area above, left of, right of and below the frame
		// without covering it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		// The border is drawn inside the frame's edges, 2 pixels thick on each side.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
		canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		// The alpha is set after setColor, because setColor replaces alpha with the colour's own.
		paint.setAlpha(LASER_ALPHA[laserIndex]);
		laserIndex = (laserIndex + 1) % LASER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		// The line is 3 pixels tall around the middle row and inset 2 pixels so it does not paint
		// over the side borders.
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 2, middle + 2, paint);
		// Only the frame region is invalidated; the mask and border are stable and are redrawn
		// only with the whole view.
		postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
	}
}
