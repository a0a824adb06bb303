package Fast.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Grid counterpart of MyListViewV1. Header views each fill a whole row (so they take
 * getHeaderViewCount() * getNumColumns() positions before the data); inside a MyRefreshLayout the
 * pull-down refresh comes from that layout, and scrolling to the end asks for the next page once
 * until setDone().
 */
public class MyGridViewV1 extends GridView {
    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    private ListAdapter mAdapter;
    private MyRefreshLayout mRefreshLayout;
    private MyRefreshLayout.OnRefreshListener mOnRefreshListener;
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

    public void addHeaderView(View v) {
        if (v != null && !mHeaderViews.contains(v)) {
            mHeaderViews.add(v);
            if (mAdapter != null) setAdapter(mAdapter);
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter == null || mHeaderViews.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    public void setOnRefreshListener(MyRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void instanceRefreshLayout(MyRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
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

    /** Puts each header in the first cell of its own row, drawn across the row; the other cells stay empty. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        HeaderAdapter(ListAdapter inner) {
            mInner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return mHeaderViews.size() * Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            return headerCells() + mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mInner.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && mInner.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mInner.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mInner.getView(position - headerCells(), convertView, parent);
            }
            final View header = mHeaderViews.get(position / Math.max(1, getNumColumns()));
            if (position % Math.max(1, getNumColumns()) != 0) {
                // An empty cell as tall as the header, so the row keeps the header's height.
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int w, int h) {
                        setMeasuredDimension(MeasureSpec.getSize(w), header.getMeasuredHeight());
                    }
                };
            }
            FrameLayout box = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int w, int h) {
                    int full = MyGridViewV1.this.getWidth() - MyGridViewV1.this.getPaddingLeft() - MyGridViewV1.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(full, MeasureSpec.getSize(w)), MeasureSpec.EXACTLY), h);
                }
            };
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            box.addView(header);
            return box;
        }
    }
}
