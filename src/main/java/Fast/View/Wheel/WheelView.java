/*
 * Draws a scrolling column of adapter items with the selected row at its centre, driven by a pixel
 * scroll position. Touch moves and flings all go through scrollTo, which clamps the position to
 * the items, rounds it to the current item and fires listeners on a change. computeScroll steps an
 * active Scroller fling and snaps onto the current item when it ends. Item height is measured once
 * from the first item unless set, and a single convert view is rebound to draw every visible item.
 */
package Fast.View.Wheel;

import Fast.View.Wheel.Adapter.WheelViewAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The scroll position mPos is in pixels (item i is centred at i * itemHeight);
 * the current item is the one nearest the centre, and every change of it fires OnWheelChangedListener.
 */
public class WheelView extends View {
    private WheelViewAdapter mAdapter;
    /**
     * Sets the measured height in rows and how many items are drawn on each side of the centre.
     */
    private int mVisibleItems = 5;
    /**
     * 0 means unknown; getItemHeight measures and caches it on first use.
     */
    private int mItemHeight = 0;
    private int mPos = 0;
    private int mCurrentItem = 0;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final Scroller mScroller;
    /**
     * Obtained at the first touch and recycled at the end of each gesture.
     */
    private VelocityTracker mVelocity;
    /**
     * Y of the previous event, so each move scrolls by the difference only.
     */
    private float mLastY;
    private final Paint mLinePaint = new Paint();
    /** Items are drawn one after another, so one view is reused for all of them. */
    private View mConvertView;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mLinePaint.setColor(0xFFCCCCCC);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // The view kept from the old adapter may not suit the new one's items, so it is dropped.
        mConvertView = null;
        // Stops a running fling so its old target does not move the new list.
        mScroller.forceFinished(true);
        // The current item is kept, moved to the last item when the new list is shorter.
        scrollTo(mCurrentItem * getItemHeight());
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Indexes outside the adapter are ignored. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        mScroller.forceFinished(true);
        // Set directly instead of through scrollTo, since the index is already known to be in
        // range.
        mPos = index * getItemHeight();
        // Listeners fire only when the index differs from the current one.
        changeCurrent(index);
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setItemHeight(int px) {
        mItemHeight = px;
        // Keeps the same item centred under the new height: item 3 at 50 px becomes position 150.
        mPos = mCurrentItem * getItemHeight();
        requestLayout();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // With no adapter or no item 0 this falls back to 40 dp without caching it, so a later
        // adapter can still be measured.
        if (mItemHeight <= 0) {
            View item = getItemView(0);
            if (item == null) {
                return Math.round(40 * getResources().getDisplayMetrics().density);
            }
            // UNSPECIFIED on both axes lets the item report its natural height.
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = item.getMeasuredHeight();
        }
        return mItemHeight;
    }

    private View getItemView(int index) {
        // The last view goes back in as convertView so the adapter can rebind it.
        View view = mAdapter == null ? null : mAdapter.getItem(index, mConvertView, null);
        // A null result keeps the previous convert view for the next call.
        if (view != null) mConvertView = view;
        return view;
    }

    private void changeCurrent(int index) {
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Runs after mCurrentItem is updated, so a listener calling getCurrentItem already
            // gets the new index.
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    /** Moves to a new scroll position, kept within the items, and updates the current item. */
    private void scrollTo(int pos) {
        int h = getItemHeight();
        // Keeps the position within 0 to (count - 1) * h: with 10 items of 40 px that is 0 to 360,
        // and an empty adapter pins it to 0.
        mPos = Math.max(0, Math.min(pos, Math.max(0, getCount() - 1) * h));
        // Rounds to the nearest item: with h 40, position 130 gives 3.25 and item 3, while 141
        // gives 3.525 and item 4.
        changeCurrent(Math.round((float) mPos / h));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly mVisibleItems rows plus padding; resolveSize then fits that to the
        // parent's limit.
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centre = getHeight() / 2f;
        // One extra item past each edge fills partly visible rows. With position 200, h 40 and 5
        // rows this draws items 2 through 8.
        int first = mPos / h - mVisibleItems / 2 - 1, last = mPos / h + mVisibleItems / 2 + 1;
        for (int i = Math.max(0, first); i <= Math.min(last, getCount() - 1); i++) {
            View item = getItemView(i);
            if (item == null) continue;
            // Measured and laid out for every index because the single convert view is rebound to
            // each item in turn.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, h);
            canvas.save();
            // An item whose i * h equals mPos has its top at centre - h / 2, so it fills the band
            // between the two lines.
            canvas.translate(getPaddingLeft(), centre - h / 2f + i * h - mPos);
            item.draw(canvas);
            canvas.restore();
        }
        // The two lines frame the centre row, where the current item rests.
        canvas.drawLine(0, centre - h / 2f, getWidth(), centre - h / 2f, mLinePaint);
        canvas.drawLine(0, centre + h / 2f, getWidth(), centre + h / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when disabled or empty, so the gesture goes to the parent.
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                // Keeps the parent from taking the vertical gesture for its own scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up shows the following items.
                scrollTo(mPos + Math.round(mLastY - event.getY()));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                mVelocity.computeCurrentVelocity(1000);
                int h = getItemHeight();
                // Negated because the position grows as the finger moves up, which gives a
                // negative y velocity; the fling stays within the first and last item.
                mScroller.fling(0, mPos, 0, -(int) mVelocity.getYVelocity(), 0, 0, 0, (getCount() - 1) * h);
                // The fling ends on the item nearest to where it would stop.
                mScroller.setFinalY(Math.round((float) mScroller.getFinalY() / h) * h);
                // Recycled here so the next ACTION_DOWN obtains a fresh tracker.
                mVelocity.recycle();
                mVelocity = null;
                // Redrawing makes the framework call computeScroll, which carries the fling.
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame goes through scrollTo, so the current item and its listeners follow the
            // fling.
            scrollTo(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                // Snaps exactly onto the current item in case the last step left the position
                // between items.
                scrollTo(mCurrentItem * getItemHeight());
            } else {
                // Requests the next frame while the fling is still running.
                postInvalidate();
            }
        }
    }
}
