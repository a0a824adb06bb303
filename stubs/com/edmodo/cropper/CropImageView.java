// Stand-in for the cropper library (com.edmodo.cropper.CropImageView), whose served build lacks the
// project's own CropperMode: an ImageView that holds a bitmap, rotates it by quarter turns and crops
// it with a centred window. Custom: the whole picture (no handle was dragged); Ratio: the largest
// window of aspectRatioX:aspectRatioY; Fixed: a window of aspectRatioX x aspectRatioY pixels, shrunk
// at that ratio to fit the picture.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.edmodo.cropper.util.CropperMode;

public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private CropperMode mCropperMode = CropperMode.Custom;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** Turns the picture clockwise by degrees, a multiple of 90. */
    public void rotateImage(int degrees) {
        if (mBitmap == null || degrees % 360 == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public void setCropperMode(CropperMode mode) {
        mCropperMode = mode;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    /** 0 off, 1 while touched, 2 always: the guidelines of the crop window, not drawn here. */
    public void setGuidelines(int guidelines) {
    }

    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int cw = w;
        int ch = h;
        if (mCropperMode != CropperMode.Custom) {
            // Example with a 400x300 picture. Ratio 1:1 gives scale = min(400, 300) = 300, so the
            // window is 300x300 at x 50, y 0. Fixed 100x100 gives scale = min(4, 3) = 3, cut to 1,
            // so the window is 100x100 at (150, 100).
            double scale = Math.min((double) w / mAspectRatioX, (double) h / mAspectRatioY);
            if (mCropperMode == CropperMode.Fixed) {
                scale = Math.min(scale, 1);
            }
            cw = Math.max(1, (int) Math.round(mAspectRatioX * scale));
            ch = Math.max(1, (int) Math.round(mAspectRatioY * scale));
        }
        return Bitmap.createBitmap(mBitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }
}
