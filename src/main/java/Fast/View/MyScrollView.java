/*
 * A ScrollView that, once given a parent through setViewGroup, tells that parent whether it may
 * intercept the current gesture. It blocks interception on touch-down and keeps blocking while the
 * move is mainly vertical, as judged by a GestureDetector with YScrollDetector. It releases the
 * block on up or cancel. It also exposes the protected scroll-range computations as public
 * getters.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private GestureDetector mGestureDetector;
    private ViewGroup mViewGroup                = null;                         //父组件，当属于程多点控件的子组件时使用

    /* LifeCycle */
    public MyScrollView(Context context) {
        super(context);
        initThis();
    }
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis();
    }
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis();
    }

    private void initThis(){
        // Create a GestureDetector to inform us of vertical scrolls
        mGestureDetector    = new GestureDetector(getContext(), new YScrollDetector());
    }

    public int getComputeVerticalScrollRange(){

        return super.computeVerticalScrollRange();
    }
    public int getComputeHorizontalScrollRange(){

        return super.computeHorizontalScrollRange();
    }
    public void setViewGroup(ViewGroup vie){
        mViewGroup              = vie;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // With no content there is nothing to scroll, so the parent is left free to intercept.
        if(getChildCount() == 0)
            return false;

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:           //纵向滚动时不让父控件拦截

                if(mViewGroup != null)
                    mViewGroup.requestDisallowInterceptTouchEvent(!mGestureDetector.onTouchEvent(ev));
                break;
            case MotionEvent.ACTION_MOVE:           //纵向滚动时不让父控件拦截

                if(mViewGroup != null)
                    mViewGroup.requestDisallowInterceptTouchEvent(mGestureDetector.onTouchEvent(ev));
                break;
            case MotionEvent.ACTION_UP:
                if(mViewGroup != null)
                    mViewGroup.requestDisallowInterceptTouchEvent(false);  //允许父控件拦截
                break;
            case MotionEvent.ACTION_CANCEL:
                if(mViewGroup != null)
                    mViewGroup.requestDisallowInterceptTouchEvent(false);  //允许父控件拦截
                break;
            default:
                break;
        }

        // Only adjusts the parent's interception; this method itself returns false for every
        // event.
        return false;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Compares the distances of one scroll step, e.g. dx 3 and dy 10 is vertical; a tie
            // counts as horizontal.
            return (Math.abs(distanceY) > Math.abs(distanceX));
        }
    }

}
