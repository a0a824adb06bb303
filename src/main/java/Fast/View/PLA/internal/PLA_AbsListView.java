/*
 * Keeps one child per adapter row, in row order, so a child index is always an adapter position.
 * onMeasure and onLayout each walk the children with the same shortest-column rule: the first
 * sizes them and finds the content height, and the second places them, so the two must stay in
 * step. Scrolling uses the view's own scroll offset, which the overridden scrollTo clamps to the
 * content height from the last measure. Drags move the offset, and a Scroller fling advanced by
 * computeScroll continues it. Taps are hit-tested in content coordinates.
 */
package Fast.View.PLA.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertically scrolling multi-column list: every adapter row goes into the shortest column, and a
 * position is the adapter row. A tap on a row delivers an item click.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {
    /**
     * Views the adapter handed out, by position, with their view types in mItemTypes; they are
     * offered back to the adapter as convert views on the next rebuild.
     */
    private final ArrayList<View> mItemViews = new ArrayList<View>();
    private final ArrayList<Integer> mItemTypes = new ArrayList<Integer>();
    private ListAdapter mAdapter;
    private int mContentHeight = 0;
    /**
     * Position waiting for the next layout, or -1 when there is none.
     */
    private int mPendingSelection = -1;
    private final Scroller mScroller;
    private VelocityTracker mVelocity;
    private final int mTouchSlop;
    private float mDownY, mLastY;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public PLA_AbsListView(Context context) {
        this(context, null);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVerticalScrollBarEnabled(true);
    }

    /** Number of columns the adapter rows are spread over. */
    protected abstract int getColumnCount();

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        // Clearing the caches first means no view from the old adapter is passed to the new one as
        // a convert view.
        mItemViews.clear();
        mItemTypes.clear();
        scrollTo(0, 0);
        fillViews();
    }

    /** Rebuilds the children: one view per adapter row (reusing views of the same type). */
    private void fillViews() {
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            // A cached view is reused only when the same position had the same view type last
            // time, so a type change at a row makes the adapter build a new view.
            View convert = i < mItemViews.size() && mItemTypes.get(i) == type ? mItemViews.get(i) : null;
            View view = mAdapter.getView(i, convert, this);
            if (i < mItemViews.size()) {
                mItemViews.set(i, view);
                mItemTypes.set(i, type);
            } else {
                mItemViews.add(view);
                mItemTypes.add(type);
            }
            addChild(view);
        }
        // Drops cache entries for rows that no longer exist after the data shrank.
        while (mItemViews.size() > count) {
            mItemViews.remove(count);
            mItemTypes.remove(count);
        }
        requestLayout();
        invalidate();
    }

    private void addChild(View view) {
        LayoutParams lp = view.getLayoutParams();
        addViewInLayout(view, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int childHeightSpec(View child) {
        LayoutParams lp = child.getLayoutParams();
        // A fixed positive height in the layout params is used exactly; anything else, including
        // MATCH_PARENT and WRAP_CONTENT, lets the child choose its own height.
        return lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int columns = Math.max(1, getColumnCount());
        int[] bottoms = new int[columns];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child gets exactly one column's width; integer division drops the remainder,
            // so 1001 pixels over two columns gives 500 each.
            child.measure(MeasureSpec.makeMeasureSpec(inner / columns, MeasureSpec.EXACTLY), childHeightSpec(child));
            int c = shortest(bottoms);
            // Example with two columns and heights 300, 200 and 150: the first goes to column 0
            // (300, 0), the second to column 1 (300, 200), and the third to column 1 (300, 350).
            bottoms[c] += child.getMeasuredHeight();
        }
        int tallest = 0;
        for (int b : bottoms) tallest = Math.max(tallest, b);
        mContentHeight = tallest + getPaddingTop() + getPaddingBottom();
        // An unbounded height takes the content height, as inside a ScrollView; otherwise the
        // given size is used and the rest is scrolled.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? mContentHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private static int shortest(int[] bottoms) {
        int c = 0;
        // Strict less-than sends ties to the leftmost column.
        for (int i = 1; i < bottoms.length; i++) if (bottoms[i] < bottoms[c]) c = i;
        return c;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = Math.max(1, getColumnCount());
        int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
        int top = getPaddingTop();
        int[] bottoms = new int[columns];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int c = shortest(bottoms);
            // Uses the same order and rule as onMeasure, so each child lands in the column whose
            // bottom was counted for it there.
            int left = getPaddingLeft() + c * columnWidth, y = top + bottoms[c];
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            bottoms[c] += child.getMeasuredHeight();
        }
        if (mPendingSelection >= 0) {
            // Child tops are known only now, which is why a selection made before layout waits
            // until this point.
            scrollToPosition(mPendingSelection);
            mPendingSelection = -1;
        } else {
            // Reapplies the clamp, so a smaller content height pulls the offset back into range.
            scrollTo(0, getScrollY());
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first row in adapter order whose bottom lies below the scroll offset, or
            // 0 if there is none.
            if (getChildAt(i).getBottom() > getScrollY()) return i;
        }
        return 0;
    }

    /** Scrolls so the row at this position is at the top; before layout, once it is laid out. */
    @Override
    public void setSelection(int position) {
        // A pending layout or a zero width means the child tops are stale or not yet set.
        if (isLayoutRequested() || getWidth() == 0) {
            mPendingSelection = position;
        } else {
            scrollToPosition(position);
        }
    }

    private void scrollToPosition(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < getChildCount()) {
            mScroller.forceFinished(true);
            scrollTo(0, getChildAt(position).getTop() - getPaddingTop());
        }
    }

    private int getMaxScrollY() {
        return Math.max(0, mContentHeight - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Horizontal scrolling never happens, and the vertical offset stays between 0 and the
        // content height minus the view height.
        super.scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected int computeVerticalScrollRange() {
        // At least the view height, so the scrollbar range is never smaller than its extent.
        return Math.max(mContentHeight, getHeight());
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                // A touch that lands during a fling stops it and takes the gesture at once, so it
                // halts the list instead of tapping a row.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) mDragging = true;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) scrollTo(0, getScrollY() + Math.round(mLastY - ev.getY()));
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000);
                    // The finger's velocity is negated because moving it down scrolls the content
                    // toward the top, which lowers the offset.
                    mScroller.fling(0, getScrollY(), 0, -(int) mVelocity.getYVelocity(), 0, 0, 0, getMaxScrollY());
                    invalidate();
                } else {
                    // The tap point is moved into content coordinates, the space the children are
                    // laid out in.
                    clickAt(ev.getX(), ev.getY() + getScrollY());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        return true;
    }

    private void clickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // The child index is the adapter position because fillViews adds exactly one child
                // per row in order; without an adapter the id is -1.
                performItemClick(child, i, mAdapter != null ? mAdapter.getItemId(i) : -1);
                return;
            }
        }
    }
}
