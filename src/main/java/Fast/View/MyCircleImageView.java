/*
 * An ImageView that draws its drawable inside a circle. onDraw gets a bitmap through getBitmap,
 * scales it to cover the padded area, centres it with the shader matrix, and paints a circle
 * through a BitmapShader. The paint and matrix are reused across draws, while the shader is
 * created anew on every draw.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle: the picture is scaled to cover the view (centre crop) and cut to
 * the largest circle that fits. Drawables that are not bitmaps are drawn into one first.
 */
public class MyCircleImageView extends ImageView {
    /**
     * ANTI_ALIAS_FLAG smooths the circle's edge.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    public MyCircleImageView(Context context) {
        super(context);
    }

    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Bitmap getBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain colour, takes the view's own size.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        // Before layout the view is 0 by 0, so such a drawable yields null and nothing is drawn.
        if (w <= 0 || h <= 0) return null;
        // For non-bitmap drawables a new bitmap is created on every draw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        Bitmap bitmap = d == null ? null : getBitmap(d);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawing when there is no picture or the padding leaves no room.
        if (bitmap == null || w <= 0 || h <= 0) return;
        // The larger ratio makes the image cover the area: a 200x100 bitmap in a 100x100 area
        // gives max(0.5, 1) = 1, so the sides are cropped.
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        // Centres the scaled image: (100 - 200) / 2 = -50 horizontally plus the left padding, so
        // the middle of the image shows.
        mShaderMatrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2, getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats the edge pixels wherever the shader reaches past the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        // The radius is half the smaller side, centred in the padded area, so a non-square view
        // shows the largest circle that fits.
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
