/*
 * Shows a near-full-screen signature pad. A PaintView inside the tablet_view frame records finger
 * strokes into an off-screen bitmap, and the clear, OK and cancel buttons act on it. The view is
 * created on the first show, because every show overload calls bindPaint afterwards. On OK the
 * bitmap is saved as a JPEG with a random name in the write-pad folder from AppConfig, the path
 * goes to the WritePadListener if the save succeeded, and the pad is wiped and hidden.
 */
package Fast.Dialog;

import Fast.Config.AppConfig;
import Fast.Helper.BitmapHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.MobileHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.beltadex.R;

/**
 * WritePadDialog 手写签名Dialog
 */

public class MyWritePadDialog extends BaseDialog {
    private final Context mContext;
    private PaintView mView;
    private WritePadListener mWritePadListener;
    private static final int BACKGROUND_COLOR = Color.WHITE;

    public MyWritePadDialog(Context context) {
        super(context, R.layout.fast_dialog_mywritepaddialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mContext = context;
    }

    @Override
    public void _OnInit() {

        // Width is 85% of the screen width and height is 85% of the screen height minus 50dp; for
        // example, a 1080-pixel-wide screen gives a width of 918 pixels.
        DisplayMetrics dm = MobileHelper.getDisplayMetrics(currContext);
        setWidth((int) (dm.widthPixels * 0.85));
        setHeight((int) (dm.heightPixels * 0.85) - MobileHelper.dip2px(currContext, 50.0F));

        bindBtns();
    }

    /**
     * The null check makes repeated shows reuse one PaintView instead of adding another to the
     * frame. Its cache bitmap takes the dialog's width and height as they are at this first call.
     */
    private void bindPaint() {
        if (mView == null) {
            mView = new PaintView(mContext);
            FrameLayout frameLayout = (FrameLayout) __.get(R.id.tablet_view);
            frameLayout.addView(mView);
            mView.requestFocus();
        }
    }

    private void bindBtns() {
        __.get(R.id.tablet_clear)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mView.clear();
                    }
                });
        __.get(R.id.tablet_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The listener is told only when saveBitmap reports success, yet the
                            // pad is cleared and hidden either way. An exception skips both and
                            // leaves the dialog open.
                            Bitmap baseBitmap = mView.getCachebBitmap();
                            String filePath = AppConfig.get(mContext).getCurrWritePadDir() + "/" + FileHelper.getRndName() + ".jpg";
                            if (BitmapHelper.saveBitmap(filePath, baseBitmap)) {
                                if (mWritePadListener != null) {
                                    mWritePadListener.onSuccess(filePath);
                                }
                            }
                            mView.clear();
                            hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        __.get(R.id.tablet_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });

    }

    @Override
    public void show() {
        super.show();
        bindPaint();
    }

    @Override
    public void show(int gravity) {
        super.show(gravity);
        bindPaint();
    }

    @Override
    public void show(int gravity, int x, int y) {
        super.show(gravity, x, y);
        bindPaint();
    }

    @Override
    public void show(View parent, int gravity, int x, int y) {
        super.show(parent, gravity, x, y);
        bindPaint();
    }

    /**
     * Strokes are committed to mCachebBitmap through mCacheCanvas when the finger lifts. Until
     * then a stroke lives only in mPath, and onDraw paints it on top of the cache.
     */
    class PaintView extends View {

        private Paint mPaint;
        private Path mPath;
        private Canvas mCacheCanvas;
        private Bitmap mCachebBitmap;

        public Bitmap getCachebBitmap() {
            return mCachebBitmap;
        }

        public PaintView(Context context) {
            super(context);
            init();
        }

        private void init() {
            mPaint = new Paint();// 设置画笔
            mPaint.setAntiAlias(true);// 去除锯齿
            mPaint.setStrokeWidth(3.0F);// 设置路径宽度
            mPaint.setStyle(Paint.Style.STROKE);// 设置路径样式
            mPaint.setColor(Color.BLACK);// 设置画笔颜色
            mPath = new Path();
            // The bitmap is filled white at once, so the pad starts as a white sheet rather than
            // transparent.
            mCachebBitmap = Bitmap
                    .createBitmap(MyWritePadDialog.this.getWidth(), MyWritePadDialog.this.getHeight(),
                            Bitmap.Config.ARGB_8888);
            mCacheCanvas = new Canvas(mCachebBitmap);
            mCacheCanvas.drawColor(BACKGROUND_COLOR);
        }

        /**
         * Paints the whole cache white, then restores the black stroke colour so later strokes
         * draw normally.
         */
        public void clear() {
            if (mCacheCanvas != null) {
                // 画笔颜色为白色
                mPaint.setColor(Color.WHITE);
                // 填充整个Canvas
                mCacheCanvas.drawPaint(mPaint);
                mPaint.setColor(Color.BLACK);// 设置画笔颜色
                mCacheCanvas.drawColor(BACKGROUND_COLOR);
                // 刷新视图
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mCachebBitmap != null) {
                canvas.drawBitmap(mCachebBitmap, 0, 0, null);
                canvas.drawPath(mPath, mPaint);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The cache only grows: each side takes the larger of the old and new size, and old
            // strokes are copied to the top-left. For example, a 918×1500 cache and a 918×1600
            // view give a 918×1600 bitmap; a smaller view keeps the old bitmap.
            int curW = mCachebBitmap != null ? mCachebBitmap.getWidth() : 0;
            int curH = mCachebBitmap != null ? mCachebBitmap.getHeight() : 0;
            // 创建新的画布
            if (curW < w || curH < h) {
                if (curW < w)
                    curW = w;
                if (curH < h)
                    curH = h;

                Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
                        Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas();
                newCanvas.setBitmap(newBitmap);
                if (mCachebBitmap != null) {
                    newCanvas.drawBitmap(mCachebBitmap, 0, 0, null);
                }
                mCachebBitmap = newBitmap;
                mCacheCanvas = newCanvas;
            }
        }

        /**
         * Last touch point, used as the control point of the next path segment.
         */
        private float cur_x, cur_y;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // 触屏事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cur_x = x;
                    cur_y = y;
                    mPath.moveTo(cur_x, cur_y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds a quadratic segment with the previous touch point as its control and
                    // the new point as its end.
                    mPath.quadTo(cur_x, cur_y, x, y);

                    cur_x = x;
                    cur_y = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // 绘制到内存画布上, 而不是View画布
                    mCacheCanvas.drawPath(mPath, mPaint);
                    mPath.reset();// 清空操作
                    break;
            }
            // Redraws after every event so the live path shows while drawing; returning true keeps
            // this view receiving the rest of the gesture.
            invalidate();
            return true;
        }


    }

    public interface WritePadListener {
        public void onSuccess(String path);
    }

    /**
     * Only one listener is kept; without one, OK still saves, clears and hides.
     */
    public void setWritePadListener(WritePadListener writePadListener) {
        this.mWritePadListener = writePadListener;
    }
}
