/*
 * A ScrollView whose first child can be dragged by part of the finger's movement and springs back
 * on release. onLayout records the child's right and bottom edges so restore can lay it out at its
 * original place. onTouchEvent moves the child on each move event and, on release, may call
 * setToActivityListener before animating back. y holds the last touch Y, and -1 means "take the
 * next event's Y". onInterceptTouchEvent steals touches from children only when the gesture
 * detector sees a mainly vertical drag.
 */
package com.zalvalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyScrolView extends ScrollView {
    private View mView;

    /**
     * Starts at 0, not -1. The first drag is therefore measured from 0, but isFirst zeroes that
     * first move.
     */
    int y;
    boolean isFirst = true;
    private int right;
    private int bottom;
    private int distance;

    public MyScrolView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public MyScrolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public MyScrolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only child 0 is tracked. Its edges are refreshed on every layout pass.
        if (getChildCount() > 0) {
            mView = getChildAt(0);
            right = mView.getRight();
            bottom = mView.getBottom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // After a release y is -1, so the next gesture's first event becomes the reference and its
        // first move starts from there.
        if (y == -1) {
            y = (int) ev.getY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:

                int cy = (int) ev.getY();
                if (y == -1) {
                    y = (int) ev.getY();
                }
                // The child moves by 2/5 of the finger movement. For example, 50 px down gives 20
                // px. Integer division truncates toward zero, so a 2 px move gives 0.
                int distance = cy - y;
                // isFirst is never set back to true, so only the very first move after
                // construction is zeroed.
                if (isFirst) {
                    distance = 0;
                    isFirst = false;
                }
                y = cy;

                mView.layout(mView.getLeft(), mView.getTop() + distance * 2 / 5, mView.getRight(),
                        mView.getBottom() + distance * 2 / 5);

                break;

            case MotionEvent.ACTION_UP:

                Log.d("getScrollY: ", mView.getTop() + "  getHeight() / 2: " + getHeight() / 2);
                // For example, in a view 1000 px tall, releasing with the child's top past 500
                // calls the listener before the spring-back.
                if (mView.getTop() > (getHeight() / 2)) {
                    if (setToActivityListener != null) {
                        setToActivityListener.ToActivity();
                    }
                }
                y = -1;
                restore();

                break;

            default:

                break;
        }

        return super.onTouchEvent(ev);

    }

    public void restore() {
        // The animation starts from the dragged offset and ends at 0. The layout below snaps the
        // child back at once, so it visibly slides home over 200 ms.
        Animation animation = new TranslateAnimation(0, 0, mView.getTop(), 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        mView.startAnimation(animation);
        mView.layout(0, 0, right, bottom);
    }

    private setToActivityListener setToActivityListener;

    public void setToActivity(setToActivityListener setToActivityListener) {
        this.setToActivityListener = setToActivityListener;
    }

    public interface setToActivityListener {
        public void ToActivity();
    }

    /**
     * 返回手势事件
     */
    private GestureDetector mGestureDetector;

    /**
     * 重写onInterceptTouchEvent，仅在纵向滑动明显时拦截
     *
     * @param ev
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The non-short-circuit & runs the gesture detector on every event, including ACTION_DOWN,
        // so it can track the drag even when super returns false.
        return super.onInterceptTouchEvent(ev) & mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical distance from the touch down must beat horizontal by more than 50 px, so
            // diagonal or sideways drags go to children.
            if (Math.abs(e2.getY() - e1.getY()) - Math.abs(e2.getX() - e1.getX()) > 50) {
                // For example, 120 px vertical against 30 px horizontal gives 90, which is over
                // 50, so the drag is treated as vertical.
                return true;
            }
            return false;
        }
    }
}
