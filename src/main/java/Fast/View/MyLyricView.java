/*
 * Draws lyric lines centred in the view, with the line at mIndex highlighted in the middle and
 * earlier and later lines stacked above and below at a fixed spacing. setLyricPath loads the lines
 * and setIndex picks the current one; neither of them redraws the view. The paints are configured
 * on each draw from dp sizes. If drawing throws, for example because the index is outside the
 * list, the view's own text shows a fallback message instead.
 */
package Fast.View;

import Fast.Helper.MobileHelper;
import Fast.Helper.MusicServiceHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyLyricView extends TextView {
    /**
     * mWidth and mHeight come from onSizeChanged. mTextHeight is the line spacing, recomputed from
     * 25 dp on each draw. mTextSize is the dp size of the lines that are not current.
     */
    private float mWidth, mHeight, mTextHeight = 25, mTextSize = 18;
    private Paint mCurrentPaint, mNotCurrentPaint;
    private int mIndex = 0;

    public MyLyricView(Context context) {
        super(context);
        initThis(context);
    }

    public MyLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public MyLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    private void initThis(Context context) {
        // The paints are only created outside the layout editor, and onDraw relies on them.
        if (!isInEditMode()) {
            setFocusable(true);
            mCurrentPaint = new Paint();
            mCurrentPaint.setAntiAlias(true);
            mCurrentPaint.setTextAlign(Paint.Align.CENTER);
            mNotCurrentPaint = new Paint();
            mNotCurrentPaint.setAntiAlias(true);
            mNotCurrentPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private List<MusicServiceHelper.LyricContent> mLrcList = new ArrayList<MusicServiceHelper.LyricContent>();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            mTextHeight = MobileHelper.dip2px(getContext(), 25);
            mCurrentPaint.setColor(Color.argb(210, 251, 248, 29));
            mNotCurrentPaint.setColor(Color.argb(140, 255, 255, 255));
            mCurrentPaint.setTextSize(MobileHelper.dip2px(getContext(), 24));
            mCurrentPaint.setTypeface(Typeface.SERIF);
            mNotCurrentPaint.setTextSize(MobileHelper.dip2px(getContext(), mTextSize));
            mNotCurrentPaint.setTypeface(Typeface.DEFAULT);
            try {
                // Clears the view's own text so that only the drawn lyrics show; the catch below
                // puts the fallback message back.
                setText("");
                if (mLrcList.size() > 0) {
                    canvas.drawText(mLrcList.get(mIndex).getLrcStr(), mWidth / 2, mHeight / 2, mCurrentPaint);
                    // Lines are spaced by mTextHeight from the centre; for example, with a height
                    // of 800 and a spacing of 50, the current line sits at 400, the previous ones
                    // at 350, 300 and so on, and the next ones at 450, 500 and so on.
                    float tempY = mHeight / 2;
                    for (int i = mIndex - 1; i >= 0; i--) {
                        tempY -= mTextHeight;
                        canvas.drawText(mLrcList.get(i).getLrcStr(), mWidth / 2, tempY, mNotCurrentPaint);
                    }
                    tempY = mHeight / 2;
                    for (int i = mIndex + 1; i < mLrcList.size(); i++) {
                        tempY += mTextHeight;
                        canvas.drawText(mLrcList.get(i).getLrcStr(), mWidth / 2, tempY, mNotCurrentPaint);
                    }
                }
            } catch (Exception e) {
                setText("没有加载到歌词文件...");
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLyricPath(String lyricPath) {
        // Replaces the whole list, while mIndex keeps its current value.
        mLrcList = MusicServiceHelper.LyricProcess.readLyricList(lyricPath);
    }
}
