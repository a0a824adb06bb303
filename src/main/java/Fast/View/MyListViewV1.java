/*
 * Adds pull-to-refresh at the top and load-more at the bottom of a ListView, using two status
 * views added as a header and a footer whose padding grows while the finger drags. Touch moves in
 * dispatchTouchEvent resize that padding and switch the statuses. On release, a Scroller animates
 * the padding back, and computeScroll fires onRefresh or onLoadMore once the padding lands on
 * zero. Callers load their data and then call setDone, with nextPage tracking paging in between.
 * When a MyRefreshLayout is attached through instanceRefreshLayout, pull-down is left to that
 * layout and its callbacks are forwarded after paging is reset.
 */
package Fast.View;

import Fast.Adapter.V1Adapter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The list registers itself as the base scroll listener, so a caller's listener is stored and
 * forwarded to rather than replacing it.
 */
public class MyListViewV1 extends ListView implements AbsListView.OnScrollListener {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private MyStatusView mRefreshView, mMoreView;
    /**
     * Holds the headers added through this class, compared by identity, so the same view is never
     * added twice; the refresh view is always the first entry.
     */
    private final ArrayList<View> mHeaderViewInfos = new ArrayList<View>();
    private ListAdapter mAdapter;
    private MyRefreshLayout.OnRefreshListener mOnRefreshListener;
    public OnScrollListener mOnScrollListener;
    private Scroller mScroller;
    /**
     * ITEM_STATE is FIRST when item 0 is visible, LAST when the bottom is reached and NONE
     * otherwise, and it decides which pull gesture applies. mScrollBack tells computeScroll
     * whether the Scroller drives the header or the footer padding. mPageIndex starts at 1.
     */
    private int mScrollBack, ITEM_STATE = ITEM_FLAG_NONE, mPageSize = 12, mPageIndex = 1;
    private static final int SCROLLBACK_DURATION = 320, SCROLLBACK_HEADER = 1, SCROLLBACK_FOOTER = 2;
    private static final int ITEM_FLAG_FIRST = 1, ITEM_FLAG_LAST = 2, ITEM_FLAG_NONE = 0;
    private String mNoDataText = null, mNoMoreText = null;
    /**
     * Y of the last ACTION_DOWN; it is set to -1 on release and in setDone so that later MOVE
     * events are ignored until a new touch starts.
     */
    private float downY = Float.MAX_VALUE;
    /**
     * Header padding captured at touch down, so a drag adds to wherever the header already sat,
     * for example fully shown while refreshing.
     */
    private int headerHeight = 0;
    /**
     * isRefresh and isLoadMore let startRefresh and startLoadMore fire without a
     * RELEASE_TO_REFRESH status, which covers programmatic refresh, auto load and footer taps.
     * isKeyPressDown blocks the snap-back animations while a finger is down.
     */
    private boolean isRefresh = false, isLoadMore = false, isKeyPressDown = false;
    private MyRefreshLayout.Mode mMode = MyRefreshLayout.Mode.Both;// 模式
    private boolean mWhenBottom = false;// 自动底下刷新
    private boolean isPull = true;// 拉动
    private boolean isPageLast = false;// 最后一页
    /**
     * Set by setAdapter and consumed once by initLayout, so statuses are initialised only when
     * both an adapter and a size exist.
     */
    private boolean isDataReady = false;
    private boolean isPullDown = true;// 下拉
    private boolean isPullUp = true;// 上拉
    private MyRefreshLayout mRefreshLayout;

    public MyListViewV1(Context context) {
        super(context);
        initThis(context);
    }

    public MyListViewV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public MyListViewV1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    private void initThis(Context context) {
        mContext = context;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // This goes to super because this class's own setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        // 刷新(Header)
        mRefreshView = new MyStatusView(context);
        mRefreshView.initStatusTexts("下拉刷新", "松开刷新", "正在刷新", "刷新完成", "", "");
        mRefreshView.setViewType(MyStatusView.ViewType.HEADER);
        // This goes through the overridden addHeaderView, so the refresh view is recorded and
        // counted by getHeaderViewCount.
        addHeaderView(mRefreshView, null, false);
        mRefreshView.hide();
        // 加载(Footer)
        mMoreView = new MyStatusView(context);
        mMoreView.initStatusTexts("查看更多", "松开加载", "正在加载", "加载完成", "没有更多了", "暂无数据");
        mMoreView.setViewType(MyStatusView.ViewType.FOOTER);
        addFooterView(mMoreView, null, false);
        mMoreView.hide();
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        setDividerHeight(0);
    }

    public MyStatusView getRefreshView() {
        // An attached MyRefreshLayout owns the pull-down view, so its status view is returned
        // instead of the internal header.
        return mRefreshLayout != null ? mRefreshLayout.getRefreshView() : mRefreshView;
    }

    public MyStatusView getMoreView() {
        return mMoreView;
    }

    public int getHeaderViewCount() {
        return mHeaderViewInfos.size();
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, false);
    }

    @Override
    public void addHeaderView(View head, Object data, boolean isSelectable) {
        if (head != null && !isHeaderView(head, mHeaderViewInfos)) {
            boolean isRemove = false;
            if (head.getParent() instanceof ViewGroup) {
                ((ViewGroup) head.getParent()).removeView(head);
                isRemove = true;
            }
            if (isRemove) {
                // A positive height is kept and anything else becomes MATCH_PARENT; for example,
                // 120 gives (MATCH_PARENT, 120) and WRAP_CONTENT (-2) gives (MATCH_PARENT,
                // MATCH_PARENT).
                int i = head.getLayoutParams().height > 0 ? head.getLayoutParams().height : LayoutParams.MATCH_PARENT;
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, i);
                head.setLayoutParams(params);
            }
            mHeaderViewInfos.add(head);
            super.addHeaderView(head, data, isSelectable);
        }
    }

    // 移除HeaderView
    @Override
    public boolean removeHeaderView(View v) {
        // Nothing is done when no header was recorded. Otherwise the result comes from the base
        // list, and the record is dropped either way.
        int len = mHeaderViewInfos.size();
        boolean z = false;
        // The base list drops the view too, even when it returns false because no adapter is set.
        if (len > 0) {
            z = false;
            if (super.removeHeaderView(v)) {
                z = true;
            }
            removeFixedViewInfo(v, mHeaderViewInfos);
        }
        return z;
    }

    /**
     * Removes only the first entry that is the same instance; equals is not consulted.
     */
    private void removeFixedViewInfo(View v, ArrayList<View> where) {
        int len = where.size();
        for (int i = 0; i < len; ++i) {
            if (where.get(i) == v) {
                where.remove(i);
                break;
            }
        }
    }

    // 是否ListView.HeaderView
    private boolean isHeaderView(View v, ArrayList<View> where) {
        int len = where.size();
        boolean z = false;
        for (int i = 0; i < len; ++i) {
            if (where.get(i) == v) {
                z = true;
                break;
            }
        }
        return z;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Marks the data as ready and hides both status views until initLayout decides what to
        // show.
        isDataReady = true;
        mAdapter = adapter;
        mRefreshView.hide();
        mMoreView.hide();
        if (mAdapter instanceof V1Adapter) {
            V1Adapter<?> v1 = (V1Adapter<?>) mAdapter;
            v1.bindItemClick(this);
        }
        super.setAdapter(mAdapter);
        // Before the first layout the width and height are 0, so initLayout is left to
        // onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            initLayout();
        }
    }

    public void setEmptyView(int resid) {
        setEmptyView(View.inflate(mContext, resid, null));
    }

    public void setEmptyView(String text) {
        TextView emptyView = new TextView(mContext);
        emptyView.setText(text);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setEmptyView(emptyView);
    }

    public void setEmptyView(View emptyView) {
        // Acts only when a refresh layout is attached. The layout takes the view, and the base
        // list's empty view becomes that view's parent, so the whole container is toggled.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEmptyView(emptyView);
            super.setEmptyView((ViewGroup) emptyView.getParent());
        }
    }

    // 刷新接口
    public void setOnRefreshListener(MyRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * 设置刷新，之后可以调用onRefresh自行获取数据等
     */
    public void setDoRefreshing() {
        setDoRefreshing(true);
    }

    public void setDoRefreshing(final boolean smoothScroll) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setDoRefreshing();
        } else {
            // Without a layout, the refresh starts 500 ms later on a Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRefreshing(smoothScroll);
                }
            }, 500);
        }
    }

    /**
     * 当滚动到底部时才自动加载
     */
    public void setDoLoadMoreWhenBottom(boolean flag) {
        mWhenBottom = flag;
    }

    /**
     * 设置刷新模式，默认两种刷新都有
     */
    public void setDoMode(MyRefreshLayout.Mode mode) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setMode(mode);
        }
        // mMode gates the drag gestures and auto-load, and it picks the initial statuses the next
        // time initLayout runs.
        mMode = mode;
    }

    /**
     * 当前是否可以拉动
     */
    public void setDoPull(boolean flag) {
        this.isPull = flag;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Item 0 wins even when the whole list fits on screen, so a short list never reaches LAST
        // through scrolling.
        if (firstVisibleItem == 0) {
            ITEM_STATE = ITEM_FLAG_FIRST;
        } else {
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                // Auto-load fires only on the change into LAST; repeated onScroll calls at the
                // bottom do not trigger it again. For example, first 12 plus 8 visible out of 20
                // total means the bottom is reached.
                if (ITEM_STATE != ITEM_FLAG_LAST) {
                    ITEM_STATE = ITEM_FLAG_LAST;
                    autoLoadMore();
                }
            } else {
                ITEM_STATE = ITEM_FLAG_NONE;
            }
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Truncated to a whole pixel.
                downY = (int) event.getY();
                headerHeight = getHeaderHeight();
                isKeyPressDown = true;
                endScrollerAnimation();
                break;
            // Releasing snaps back only the end the list is pinned to, and the snap-back is what
            // triggers loading in computeScroll.
            case MotionEvent.ACTION_UP:
                downY = -1;
                isKeyPressDown = false;
                if (isPull) {
                    if (ITEM_STATE == ITEM_FLAG_FIRST) {
                        resetHeaderHeight();
                    }
                    if (ITEM_STATE == ITEM_FLAG_LAST) {
                        resetFooterHeight();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 拉动效果
                float curY = event.getY();
                float deltaY = curY - downY;
                if (isPull) {
                    // DownY未等于无效值-1,且deltaY为拉动距离
                    if (downY != -1 && deltaY > 0 && (mMode == MyRefreshLayout.Mode.OnlyRefresh || mMode == MyRefreshLayout.Mode.Both) && ITEM_STATE == ITEM_FLAG_FIRST && isPullDown) {
                        // The drag moves the header at half speed. For example, with the header
                        // resting at -60 and a status height of 60, a 200 px drag gives 40, which
                        // is NORMAL, while 260 px gives 70, which is RELEASE_TO_REFRESH.
                        int newY = headerHeight + (int) (deltaY / 2);
                        // DONE and REFRESHING are left alone during a drag, so a refresh in
                        // progress cannot be re-armed.
                        if (mRefreshView.getStatus() != MyStatusView.Status.DONE && mRefreshView.getStatus() != MyStatusView.Status.REFRESHING) {
                            if (newY > mRefreshView.getStatusHeight()) {
                                mRefreshView.changeStatus(MyStatusView.Status.RELEASE_TO_REFRESH);
                            } else {
                                mRefreshView.changeStatus(MyStatusView.Status.NORMAL);
                            }
                        }
                        updateHeaderHeight(newY);
                        // Keeps the list pinned to the top while the header grows.
                        setSelection(0);
                    }
                    if (downY != -1 && deltaY < 0 && (mMode == MyRefreshLayout.Mode.OnlyLoadMore || mMode == MyRefreshLayout.Mode.Both) && ITEM_STATE == ITEM_FLAG_LAST && isPullUp) {
                        // deltaY is negative here, so -newY is the footer padding; for example, an
                        // upward drag of 150 px gives a padding of 75.
                        int newY = (int) (deltaY / 2);
                        // After the last page, or while loading, the footer still stretches but
                        // its status no longer changes.
                        if (mMoreView.getStatus() != MyStatusView.Status.REFRESHING && !isPageLast()) {
                            if (-newY > mMoreView.getStatusHeight()) {
                                mMoreView.changeStatus(MyStatusView.Status.RELEASE_TO_REFRESH);
                            } else {
                                mMoreView.changeStatus(MyStatusView.Status.NORMAL);
                            }
                        }
                        updateFooterHeight(-newY);
                        // Keeps the footer in view while it stretches.
                        setSelection(getCount());
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current value to the padding. Loading starts only when
        // the value is exactly 0, and endRefresh acts only at exactly -statusHeight, which are the
        // end points that resetHeaderHeight and resetFooterHeight animate to. postInvalidate
        // requests the next frame.
        if (mScroller.computeScrollOffset()) {
            // 手动拉动，动画滑动停止后，超出了预定距离
            if (mScrollBack == SCROLLBACK_HEADER) {
                updateHeaderHeight(mScroller.getCurrY());
                startRefresh(mScroller.getCurrY());
                endRefresh(mScroller.getCurrY());
            } else if (mScrollBack == SCROLLBACK_FOOTER) {
                updateFooterHeight(mScroller.getCurrY());
                startLoadMore(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    public void endScrollerAnimation() {
        // Called on touch down so the new gesture takes over the padding instead of fighting the
        // animation.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * 根据滑动距离更新Header高度（通过paddingTop实现）
     */
    private void updateHeaderHeight(int height) {
        mRefreshView.setPadding(0, height, 0, 0);
    }

    /**
     * 获取当前Header高度
     */
    private int getHeaderHeight() {
        return mRefreshView.getPaddingTop();
    }

    /**
     * 重置刷新组件的高度，恢复原始的paddingTop
     */
    private void resetHeaderHeight() {
        // The target is -statusHeight (hidden) for NONE, NORMAL or DONE, and 0 (fully shown) for
        // RELEASE_TO_REFRESH or REFRESHING. For example, from padding 90 with height 60, NORMAL
        // animates by -150 to -60 while RELEASE_TO_REFRESH animates by -90 to 0.
        if (!isKeyPressDown) {
            int paddingTop = mRefreshView.getPaddingTop();
            int nStatusHeight = 0;
            if (mRefreshView.getStatus() == MyStatusView.Status.NONE || mRefreshView.getStatus() == MyStatusView.Status.NORMAL || mRefreshView.getStatus() == MyStatusView.Status.DONE) {
                nStatusHeight = mRefreshView.getStatusHeight();
            }
            // No animation starts when the header is already at its target.
            if (paddingTop + nStatusHeight != 0) {
                mScrollBack = SCROLLBACK_HEADER;
                mScroller.startScroll(0, paddingTop, 0, -paddingTop - nStatusHeight, SCROLLBACK_DURATION);
                invalidate();
            }
        }
    }

    /**
     * 根据滑动距离更新Footer高度（通过paddingBottom实现）
     */
    private void updateFooterHeight(int height) {
        mMoreView.setPadding(0, 0, 0, height);
    }

    /**
     * 重置刷新组件的高度，恢复原始的paddingBotton
     */
    private void resetFooterHeight() {
        if (!isKeyPressDown) {
            int paddingBottom = mMoreView.getPaddingBottom();
            int nStatusHeight = 0;
            // Only NONE hides the footer. Every other status settles at padding 0, so the footer
            // stays visible; for example, a padding of 75 animates to 0.
            if (mMoreView.getStatus() == MyStatusView.Status.NONE) {
                nStatusHeight = mMoreView.getStatusHeight();
            }
            if (paddingBottom + nStatusHeight != 0) {
                mScrollBack = SCROLLBACK_FOOTER;
                mScroller.startScroll(0, paddingBottom, 0, -paddingBottom - nStatusHeight, SCROLLBACK_DURATION);
                invalidate();
            }
        }
    }

    // 开始刷新
    private void startRefresh(Integer value) {
        // Fires once the header has settled at 0, if armed. It clears the forced flag and resets
        // paging to page 1 before calling back.
        if (value == 0 && (mRefreshView.getStatus() == MyStatusView.Status.RELEASE_TO_REFRESH || isRefresh)) {
            mRefreshView.changeStatus(MyStatusView.Status.REFRESHING);
            isRefresh = false;
            isPageLast = false;
            mPageIndex = 1;
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    }

    // 完成刷新
    private void endRefresh(Integer value) {
        // Once the header is fully hidden after DONE, the status returns to NORMAL, ready for the
        // next pull.
        if (value == -1 * mRefreshView.getStatusHeight() && mRefreshView.getStatus() == MyStatusView.Status.DONE) {
            mRefreshView.changeStatus(MyStatusView.Status.NORMAL);
        }
    }

    // 开始加载
    private void startLoadMore(Integer value) {
        // Unlike refresh, this leaves paging alone; the callback is expected to report the result
        // through nextPage.
        if (value == 0 && (mMoreView.getStatus() == MyStatusView.Status.RELEASE_TO_REFRESH || isLoadMore)) {
            mMoreView.changeStatus(MyStatusView.Status.REFRESHING);
            isLoadMore = false;
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadMore();
            }
        }
    }

    /**
     * 开始下拉刷新
     */
    private void startRefreshing(boolean smoothScroll) {
        isRefresh = true;
        mRefreshView.changeStatus(MyStatusView.Status.REFRESHING);
        // The smooth path animates the header from hidden (-statusHeight) to 0, and computeScroll
        // then fires startRefresh because isRefresh is set. The other path fires at once without
        // moving the header.
        if (smoothScroll) {
            mScrollBack = SCROLLBACK_HEADER;
            mScroller.startScroll(0, -mRefreshView.getStatusHeight(), 0, mRefreshView.getStatusHeight(), SCROLLBACK_DURATION);
            invalidate();
        } else {
            startRefresh(0);
        }
    }

    /**
     * 自动加载更多
     */
    private void autoLoadMore() {
        if (mWhenBottom && !isPageLast() && mMoreView.getStatus() != MyStatusView.Status.REFRESHING && (mMode == MyRefreshLayout.Mode.Both || mMode == MyRefreshLayout.Mode.OnlyLoadMore)) {
            // The status is set to REFRESHING first, and isLoadMore is set so that startLoadMore
            // accepts a call that did not come from a drag.
            mMoreView.changeStatus(MyStatusView.Status.REFRESHING);
            isLoadMore = true;
            startLoadMore(0);
        }
    }

    /**
     * 完成下拉刷新
     */
    private void stopRefresh() {
        if (mRefreshView.getStatus() == MyStatusView.Status.REFRESHING) {
            // DONE plus the snap-back hides the header, and endRefresh turns it back to NORMAL
            // when the animation arrives.
            mRefreshView.changeStatus(MyStatusView.Status.DONE);
            resetHeaderHeight();
        }
    }

    /**
     * 完成加载更多
     */
    private void stopLoadMore() {
        if (mMoreView.getStatus() == MyStatusView.Status.REFRESHING) {
            mMoreView.changeStatus(MyStatusView.Status.NORMAL);
            resetFooterHeight();
        }
        if (mMode == MyRefreshLayout.Mode.Both || mMode == MyRefreshLayout.Mode.OnlyLoadMore) {
            // NODATA wins when the adapter is empty, NOMORE follows nextPage(false), and NORMAL
            // applies otherwise. The texts come from setNoDataText and setNoMoreText.
            if (isNoData()) {
                mMoreView.changeStatus(MyStatusView.Status.NODATA);
                mMoreView.changeText(mNoDataText);
            } else if (isPageLast()) {
                mMoreView.changeStatus(MyStatusView.Status.NOMORE);
                mMoreView.changeText(mNoMoreText);
            } else {
                mMoreView.changeStatus(MyStatusView.Status.NORMAL);
            }
            mMoreView.show();
        }
    }

    /**
     * 注册刷新回调
     */
    public void instanceRefreshLayout(MyRefreshLayout refreshLayout) {
        // Turns off the internal pull-down drag, since the layout handles that gesture.
        isPullDown = false;
        mRefreshLayout = refreshLayout;
        mRefreshLayout.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging the same way startRefresh does for the internal header.
                isPageLast = false;
                mPageIndex = 1;
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The status views re-initialise on every size change, while the list's initLayout only
        // runs when a setAdapter call is still pending.
        mRefreshView.initLayout();
        mMoreView.initLayout();
        initLayout();// 初始化
    }

    private void initLayout() {
        if (isDataReady) {
            // Consumed here so the statuses and the click listener are set once per setAdapter
            // call.
            isDataReady = false;
            mRefreshView.changeStatus(mMode == MyRefreshLayout.Mode.Both || mMode == MyRefreshLayout.Mode.OnlyRefresh ? MyStatusView.Status.NORMAL : MyStatusView.Status.NONE);
            mRefreshView.refreshViewStatus();
            mMoreView.changeStatus(mMode == MyRefreshLayout.Mode.Both || mMode == MyRefreshLayout.Mode.OnlyLoadMore ? MyStatusView.Status.NORMAL : MyStatusView.Status.NONE);
            mMoreView.refreshViewStatus();
            mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Taps on the footer are ignored when load-more is off (NONE), a page is loading
                    // or the last page has been reached.
                    if (mMoreView.getStatus() != MyStatusView.Status.NONE && mMoreView.getStatus() != MyStatusView.Status.REFRESHING && !isPageLast()) {
                        isLoadMore = true;
                        mMoreView.changeStatus(MyStatusView.Status.REFRESHING);
                        startLoadMore(0);
                    }
                }
            });
            // An empty adapter keeps the footer hidden.
            if (isNoData()) {
                mMoreView.hide();
            } else {
                mMoreView.show();
            }
        }
    }

    /**
     * 完成刷新操作
     */
    public void setDone() {
        // Must be called after each refresh or load finishes. It ends whichever operation is
        // running, and the -1 makes the rest of the current drag ignored.
        downY = -1;// 此时作无效操作处理标示
        stopRefresh();
        stopLoadMore();
        if (mRefreshLayout != null) {
            mRefreshLayout.setDone();
        }
    }

    public int getCurrentScrollY() {
        View c = super.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = super.getFirstVisiblePosition();
        int top = c.getTop();
        // Estimates the offset as if every row had the first child's height. For example, position
        // 3, height 100 and top -40 give 40 + 300 = 340. The header counts as position 0.
        return -top + firstVisiblePosition * c.getHeight();
    }

    public void setNoMoreText(String noMoreText) {
        mNoMoreText = noMoreText;
    }

    public void setNoDataText(String noDataText) {
        mNoDataText = noDataText;
    }

    public boolean isRefresh() {
        // Reads the header status, not the isRefresh field.
        return mRefreshView.getStatus() == MyStatusView.Status.REFRESHING;
    }

    public boolean isLoadMore() {
        return mMoreView.getStatus() == MyStatusView.Status.REFRESHING;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public boolean isPageLast() {
        return isPageLast;
    }

    /**
     * 是否无数据
     */
    public boolean isNoData() {
        // A null adapter counts as empty. The count comes from the adapter passed to setAdapter,
        // so headers and footers are not included.
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    /**
     * 是否有下一页，有则为true否则为false
     */
    public void nextPage(boolean next) {
        // Call this after each load with whether more pages exist. true advances the page, for
        // example from 1 to 2. false marks the last page, which blocks load-more drags, taps and
        // auto-load until a refresh resets it.
        isPageLast = !next;
        if (next) {
            mPageIndex++;
        }
    }
}
