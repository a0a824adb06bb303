/*
 * Implements a horizontal swipe-to-reveal row on top of ViewDragHelper. Touches pass through
 * onInterceptTouchEvent and onTouchEvent into the helper. The helper's callback clamps the last
 * child between 0 and minus the first child's width. On release, the callback settles the last
 * child open or closed, driven by a runnable posted every animation frame. Each surface move goes
 * through dispatchSwipeEvent, which derives the Close, Middle or Open status and calls the
 * listeners on each change. onLayout pins the bottom view to the right edge and keeps the
 * surface's dragged offset, and a touch that never moves past the slop is handled as a tap.
 */
package Fast.View.SwipeLayout;

import Fast.View.PLA.internal.PLA_AdapterView;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal row. The last child is the surface; dragging it to the left uncovers the first
 * child (the bottom view), which sits at the right edge. A tap on a closed row counts as a click on
 * the row of the list around it; a tap on an open row closes it.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Close means the surface's left is 0, Open means it is at or beyond minus the drag distance,
     * and Middle is anything between.
     */
    private enum Status { Close, Middle, Open }

    /**
     * mDragCallback is a field initializer, so it is already set when this is created in the
     * constructor body.
     */
    private final ViewDragHelper mDragHelper;
    /**
     * Both lists are copied before each dispatch, so a listener that adds another during a call
     * does not disturb the loop.
     */
    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private final List<OnLayout> mOnLayoutListeners = new ArrayList<OnLayout>();
    /**
     * Starts closed and is changed only by dispatchSwipeEvent.
     */
    private Status mStatus = Status.Close;
    private float mDownX, mDownY;
    private boolean mMoved;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);
        void onOpen(SwipeLayout layout);
        void onStartClose(SwipeLayout layout);
        void onClose(SwipeLayout layout);
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    public void addSwipeListener(SwipeListener l) {
        mSwipeListeners.add(l);
    }

    public void addOnLayoutListener(OnLayout l) {
        mOnLayoutListeners.add(l);
    }

    private View getSurfaceView() {
        // Null when there are no children; with a single child that child is the surface, but
        // getDragDistance is then 0 so it cannot be captured.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        // The bottom view's width is how far left the surface may go; a 100 px wide bottom view
        // lets the surface reach -100.
        return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredWidth();
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be grabbed, and only when there is a bottom view with some
            // width to reveal.
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the surface between fully open and closed: with a distance of 100, a proposed
            // left of -130 becomes -100 and one of 20 becomes 0.
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Only once the row has moved sideways is the drag kept from the list, so a drag up or
            // down still scrolls the list.
            ViewParent parent = getParent();
            if (dx != 0 && parent != null) parent.requestDisallowInterceptTouchEvent(true);
            // Runs for every step, whether from a finger or from settling, so listeners see each
            // position.
            dispatchSwipeEvent(left, top);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) l.onHandRelease(SwipeLayout.this, xvel, yvel);
            float minVel = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
            // A fling left opens and a fling right closes; otherwise the row opens only when
            // dragged past half the distance. With a distance of 100 and a slow release, left -70
            // is below -50 and opens, while -40 closes. Integer division rounds toward zero, so a
            // distance of 101 uses -50.
            boolean open = xvel < -minVel || (xvel <= minVel && releasedChild.getLeft() < -getDragDistance() / 2);
            // settleCapturedViewAt returns false when no motion is needed, and then no frames are
            // posted.
            if (mDragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0)) startSettling();
        }
    };

    /** Turns a surface position into status changes and their listener calls. */
    private void dispatchSwipeEvent(int left, int top) {
        Status now = left == 0 ? Status.Close : (left <= -getDragDistance() ? Status.Open : Status.Middle);
        List<SwipeListener> ls = new ArrayList<SwipeListener>(mSwipeListeners);
        // onUpdate goes out for every position, even when the status stays the same, while the
        // callbacks below fire only on a change.
        for (SwipeListener l : ls) l.onUpdate(this, left, top);
        if (now == mStatus) return;
        Status before = mStatus;
        mStatus = now;
        // The start event comes from the status left and the end event from the status reached. A
        // jump straight from Close to Open sends onStartOpen then onOpen, Close to Middle sends
        // only onStartOpen, and Middle to Close sends only onClose.
        for (SwipeListener l : ls) {
            if (before == Status.Close) l.onStartOpen(this);
            else if (before == Status.Open) l.onStartClose(this);
            if (now == Status.Open) l.onOpen(this);
            else if (now == Status.Close) l.onClose(this);
        }
    }

    public void open(boolean smooth) {
        moveSurfaceTo(-getDragDistance(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(0, smooth);
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        // smoothSlideViewTo returns false when the surface is already at the target, and the else
        // branch then does nothing either because the left already matches.
        if (smooth && mDragHelper.smoothSlideViewTo(surface, left, 0)) {
            startSettling();
        } else if (surface.getLeft() != left) {
            // Any drag or settle in progress is stopped before the surface jumps; listeners still
            // hear of the jump through dispatchSwipeEvent.
            mDragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            dispatchSwipeEvent(left, surface.getTop());
            invalidate();
        }
    }

    /** Moves a settling surface on, one animation frame at a time. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // continueSettling moves the view one step and returns true while motion remains, so
            // the runnable reposts itself until the target is reached.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeLayout.this, this);
            }
        }
    };

    private void startSettling() {
        // Dropping a pending post first keeps a single chain of frames running when settling
        // restarts.
        removeCallbacks(mSettle);
        ViewCompat.postOnAnimation(this, mSettle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View surface = getSurfaceView();
        // Read before super.onLayout, which puts the surface back at its layout position and would
        // lose an open or partly open offset.
        int left = surface == null ? 0 : surface.getLeft();
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() >= 2) {
            View bottom = getChildAt(0);
            // The bottom view is aligned right inside the padding; in a 400 px row with no
            // padding, a 100 px bottom view spans 300 to 400.
            int right = r - l - getPaddingRight();
            bottom.layout(right - bottom.getMeasuredWidth(), bottom.getTop(), right, bottom.getBottom());
            // A new layout keeps the surface where it was dragged to.
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
        for (OnLayout listener : new ArrayList<OnLayout>(mOnLayoutListeners)) listener.onLayout(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return super.onTouchEvent(event);
        // Every event reaches the helper first; returning true below keeps the rest of the gesture
        // coming here.
        mDragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = mDragHelper.getTouchSlop();
                // Movement past the slop on either axis marks a drag, so a vertical drag is not
                // later taken as a tap.
                if (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop) mMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) onTap();
                break;
        }
        return true;
    }

    private void onTap() {
        // Open or partly open rows close smoothly instead of producing a click.
        if (mStatus != Status.Close) {
            close();
            return;
        }
        // Find the row of the enclosing list, so the list's item click still works.
        View row = this;
        ViewParent parent = getParent();
        // Climbs until the parent is a list or not a View; row ends as the list's direct child
        // containing this layout, which the list's position lookups need.
        while (parent instanceof View && !(parent instanceof AdapterView) && !(parent instanceof PLA_AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            // Nothing happens when the list no longer has a position for the row.
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else if (parent instanceof PLA_AdapterView) {
            // In the multi-column list a row's position is its index among the list's children.
            PLA_AdapterView<?> list = (PLA_AdapterView<?>) parent;
            int position = list.indexOfChild(row);
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        } else {
            performClick();
        }
    }
}
