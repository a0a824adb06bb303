/*
 * Adds page-at-a-time loading to a GridView: when scrolling stops with the last row visible, the
 * listener's onLoadMore is called, and isLoadMore holds back further requests until setDone clears
 * it. When instanceRefreshLayout attaches a MyRefreshLayout, that layout's refresh and load-more
 * events are relayed to the same listener, and setDone also ends the layout's own state.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Grid counterpart of MyListViewV1. Inside a MyRefreshLayout the pull-down refresh comes from that
 * layout, and scrolling to the end asks for the next page once until setDone().
 */
public class MyGridViewV1 extends GridView {
    private MyRefreshLayout mRefreshLayout;
    private MyRefreshLayout.OnRefreshListener mOnRefreshListener;
    /**
     * Set before onLoadMore is called and cleared only by setDone, so stopping at the end of the
     * grid a second time does not ask for the same page twice.
     */
    private boolean isLoadMore = false;

    public MyGridViewV1(Context context) {
        super(context);
        initThis();
    }

    public MyGridViewV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis();
    }

    public MyGridViewV1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis();
    }

    private void initThis() {
        // AbsListView keeps a single scroll listener, so a later setOnScrollListener call from
        // outside would replace this load-more trigger.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll by the user that comes to rest on the last row loads more.
                if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && !isLoadMore && mOnRefreshListener != null) {
                    isLoadMore = true;
                    mOnRefreshListener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** No caller adds header views, so positions are adapter rows. */
    public int getHeaderViewCount() {
        return 0;
    }

    public void setOnRefreshListener(MyRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void instanceRefreshLayout(MyRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
        // Replaces whatever listener the layout had; the relay reads mOnRefreshListener at call
        // time, so setOnRefreshListener may be called before or after this.
        mRefreshLayout.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                if (mOnRefreshListener != null) mOnRefreshListener.onLoadMore();
            }
        });
    }

    /** Ends a refresh or a load of the next page. */
    public void setDone() {
        isLoadMore = false;
        if (mRefreshLayout != null) mRefreshLayout.setDone();
    }
}
