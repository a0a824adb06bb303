/*
 * Places each loaded adapter view at its position times the view's width and moves between views
 * by changing the scroll offset. The offset is set directly by setSelection and by dragging, or
 * animated through a Scroller that computeScroll advances frame by frame. fillViews limits the
 * children to the current position plus the side buffer on each side, and it runs again after
 * every position change and every adapter data change. A self-reposting Runnable on the main
 * looper moves ahead one item per time span while auto flow is on, and touch handling and window
 * attachment restart or pause it.
 */
package Fast.View;

import Fast.Adapter.VbaseAdapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal flow of full-size adapter views, one screen each (item p lies at p * width), swiped by
 * hand or flowed on by a timer. Views within the side buffer of the current one are kept. Each
 * switch reports the current view and position; a tap on it is an item click.
 */
public class MyViewFlow extends AdapterView<Adapter> {
    /**
     * Fling speed in pixels per second above which a released swipe moves one item, however far it
     * was dragged.
     */
    private static final int SNAP_VELOCITY = 600;
    private Adapter mAdapter;
    private int mCurrent = 0;
    private int mSideBuffer = 2;
    private long mTimeSpan = 3000;
    private boolean mAutoFlow = false;
    /**
     * Loaded child views keyed by adapter position; the keys also decide each child's horizontal
     * slot in onLayout.
     */
    private final SparseArray<View> mLoaded = new SparseArray<View>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Scroller mScroller;
    private VelocityTracker mVelocity;
    private final int mTouchSlop;
    private float mDownX, mLastX;
    private boolean mDragging;
    private MyViewFlowSwitchListener mSwitchListener;
    private MyViewFlowIndicator mIndicator;

    private final Runnable mFlowTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while this holds, so with fewer than two items, or
            // after stopAutoFlowTimer, the chain ends until startAutoFlowTimer is called again.
            if (mAutoFlow && mAdapter != null && mAdapter.getCount() > 1) {
                // After the last item the flow starts again at the first.
                snapToScreen(mCurrent + 1 < mAdapter.getCount() ? mCurrent + 1 : 0);
                mHandler.postDelayed(this, mTimeSpan);
            }
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public interface MyViewFlowSwitchListener {
        void onSwitched(View view, int position);
    }

    public MyViewFlow(Context context) {
        this(context, null);
    }

    public MyViewFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void setSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        fillViews();
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first leaves a single pending task, so repeated calls restart the wait instead
        // of speeding up the flow.
        mHandler.removeCallbacks(mFlowTask);
        mHandler.postDelayed(mFlowTask, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mFlowTask);
    }

    public void setOnViewSwitchListener(MyViewFlowSwitchListener listener) {
        mSwitchListener = listener;
    }

    /** The indicator shows one dot per real item (an endless VbaseAdapter counts its true items). */
    public void setFlowIndicator(MyViewFlowIndicator indicator) {
        mIndicator = indicator;
        // The count comes from the adapter set at the time of this call, so the adapter has to be
        // set first for the indicator to get its size.
        int count = mAdapter instanceof VbaseAdapter ? ((VbaseAdapter<?>) mAdapter).getTrueCount() : (mAdapter == null ? 0 : mAdapter.getCount());
        mIndicator.setViewFlow(this, count);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        mCurrent = 0;
        reload();
    }

    private void reload() {
        // Every child is dropped and rebuilt with a null convert view, so no view from the old
        // data is reused; mCurrent is kept.
        removeAllViewsInLayout();
        mLoaded.clear();
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return mLoaded.get(mCurrent);
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) return;
        mScroller.forceFinished(true);
        mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        fillViews();
        // Jumps without animation and reports the switch even when the position has not changed.
        scrollTo(mCurrent * getWidth(), 0);
        fireSwitched();
    }

    /** Loads the views within the side buffer of the current position and drops the others. */
    private void fillViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // A side buffer below 1 is raised to 1, so at least one neighbour on each side is loaded
        // when the adapter has one.
        int buffer = Math.max(1, mSideBuffer);
        // Example: current 5, buffer 2 and 6 items give positions 3 to 5. The long arithmetic
        // keeps current plus buffer from overflowing, and an empty adapter gives last -1, so
        // nothing is loaded.
        int first = Math.max(0, mCurrent - buffer), last = (int) Math.min(count - 1L, (long) mCurrent + buffer);
        // Walks backwards because removeAt shifts the later entries down.
        for (int i = mLoaded.size() - 1; i >= 0; i--) {
            int p = mLoaded.keyAt(i);
            if (p < first || p > last) {
                removeViewInLayout(mLoaded.valueAt(i));
                mLoaded.removeAt(i);
            }
        }
        for (int p = first; p <= last; p++) {
            if (mLoaded.get(p) == null) {
                View view = mAdapter.getView(p, null, this);
                LayoutParams lp = view.getLayoutParams();
                // Views without layout params fill the whole flow; the in-layout add avoids a
                // layout request for each child, and a single request is made after the loop.
                addViewInLayout(view, -1, lp == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) : lp, true);
                mLoaded.put(p, view);
            }
        }
        requestLayout();
        invalidate();
    }

    private void fireSwitched() {
        View view = getSelectedView();
        if (mSwitchListener != null && view != null) mSwitchListener.onSwitched(view, mCurrent);
    }

    private void snapToScreen(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) return;
        position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        boolean changed = position != mCurrent;
        mCurrent = position;
        fillViews();
        // Measured from the present scroll offset, so a snap released mid-drag animates only the
        // remaining distance.
        int dx = mCurrent * getWidth() - getScrollX();
        // Two milliseconds per pixel, capped at 600: 100 px takes 200 ms and a 720 px screen takes
        // 600 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
        invalidate();
        if (changed) fireSwitched();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < mLoaded.size(); i++) {
            int left = mLoaded.keyAt(i) * w;
            mLoaded.valueAt(i).layout(left, 0, left + w, b - t);
        }
        // Snaps the offset to the current item only when no animation or drag is moving it, so a
        // relayout during either does not cut it short; it also corrects the offset after a width
        // change.
        if (mScroller.isFinished() && !mDragging) scrollTo(mCurrent * w, 0);
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) mIndicator.onScrolled(h, v, oldh, oldv);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved horizontally past the touch slop, the flow takes over
                // the gesture from its child; until then the child receives the touch.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) mDragging = true;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // The scroll is clamped between the slots of the first and last items; long
                    // arithmetic keeps a large count times width from overflowing.
                    long max = (long) (mAdapter.getCount() - 1) * getWidth();
                    scrollTo((int) Math.max(0, Math.min(max, getScrollX() + (long) (mLastX - ev.getX()))), 0);
                    // Keeps an enclosing scrolling parent from taking the gesture once a
                    // horizontal drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000);
                    float vx = mVelocity.getXVelocity();
                    // A positive velocity means the finger moved right, so the previous item comes
                    // in. Slower releases snap to the nearest slot: a width of 1000 and an offset
                    // of 2600 round to item 3. snapToScreen clamps targets past either end.
                    int target = vx > SNAP_VELOCITY ? mCurrent - 1 : vx < -SNAP_VELOCITY ? mCurrent + 1 : Math.round((float) getScrollX() / Math.max(1, getWidth()));
                    snapToScreen(target);
                } else if (getSelectedView() != null) {
                    // A touch that never passed the slop counts as a tap on the current item.
                    performItemClick(getSelectedView(), mCurrent, mAdapter.getItemId(mCurrent));
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mVelocity.recycle();
                mVelocity = null;
                // A swipe by hand waits a full time span before the next automatic flow.
                if (mAutoFlow) startAutoFlowTimer();
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending task is removed; mAutoFlow stays set, so onAttachedToWindow resumes the
        // flow.
        mHandler.removeCallbacks(mFlowTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) startAutoFlowTimer();
    }
}
