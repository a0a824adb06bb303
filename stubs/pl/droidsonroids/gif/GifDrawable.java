// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable), whose native decoder runs only
// on Android devices: it decodes the stream's first frame with BitmapFactory and draws that frame;
// start/stop keep the playing state; seekTo redraws that frame.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap mFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean mPlaying = true;

    public GifDrawable(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("Source is null");
        }
        // Any format BitmapFactory reads, PNG or JPEG as well, is accepted here, whereas the
        // library decodes GIF data only and throws GifIOException for anything else.
        mFrame = BitmapFactory.decodeStream(stream);
        if (mFrame == null) {
            throw new IOException("Not an image");
        }
    }

    public void seekTo(int position) {
        invalidateSelf();
    }

    @Override
    public void start() {
        mPlaying = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mPlaying = false;
    }

    @Override
    public boolean isRunning() {
        return mPlaying;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mFrame, null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
