/*
 * Shows a picture through an image matrix that this class owns. fitImage resets the matrix to a
 * centred fit whenever the picture or the view size changes, and zoomBy scales it about a focus
 * point within 1x to 4x. Every change ends in fixTranslation, which corrects the offset and pushes
 * the matrix to the view. mScale is measured against the fitted picture, so the limits apply to
 * the fitted size rather than to the picture's own pixels.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable image: the picture starts fitted to the view; pinch zooms (1x to 4x), a double tap
 * switches between 1x and 2.5x, and a zoomed picture pans with the finger, never leaving a gap.
 */
public class MyTouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f, DOUBLE_TAP_SCALE = 2.5f;
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public MyTouchImageView(Context context) {
        super(context);
        initThis(context);
    }

    public MyTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    private void initThis(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x, otherwise to 2.5x, expressed as a factor of
                // the current scale: at scale 2 the factor is 0.5, and at scale 1 it is 2.5.
                zoomBy((mScale > 1f ? 1f : DOUBLE_TAP_SCALE) / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector reports the distance as the previous position minus the current
                // one, so it is negated to make the picture follow the finger; fixTranslation then
                // undoes any part that would expose a gap.
                mMatrix.postTranslate(-dx, -dy);
                fixTranslation();
                return true;
            }
        });
    }

    /** Fits the picture into the view (scale 1). */
    private void fitImage() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting scale and applies only the ratio to the matrix: at scale 3 a pinch
        // factor of 2 gives 6, which is clamped to 4, so the matrix is scaled by 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        mMatrix.postScale(target / mScale, target / mScale, focusX, focusY);
        mScale = target;
        fixTranslation();
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /** Centres a picture smaller than the view and keeps a larger one over the whole view. */
    private void fixTranslation() {
        RectF r = getImageRect();
        // Example for a view 1000 wide: a picture 600 wide with left 100 gets dx 100, which
        // centres it at 200; a picture 2000 wide with left 50 gets dx -50, and one with right 900
        // gets dx 100, so its edge meets the view's edge. dy follows the same rule.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left : (r.left > 0 ? -r.left : (r.right < getWidth() ? getWidth() - r.right : 0));
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top : (r.top > 0 ? -r.top : (r.bottom < getHeight() ? getHeight() - r.bottom : 0));
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /** Whether the zoomed picture can still pan: direction < 0 towards its left part, > 0 towards its right part. */
    public boolean canScrollHorizontallyFroyo(int direction) {
        RectF r = getImageRect();
        // The one-pixel margins absorb rounding in the mapped rectangle, so a picture fitted
        // exactly to the view width is not reported as pannable.
        if (r.width() <= getWidth() + 1) return false;
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set the picture before this class's fields exist.
        if (mMatrix != null) fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the touch so that both detectors see the whole gesture, including the
        // move and up events.
        return true;
    }
}
