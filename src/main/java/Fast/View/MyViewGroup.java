/*
 * Turns an adapter into plain LinearLayout children. fillViews removes every child and asks the
 * adapter for each row again with no view to reuse, whether it is called from setAdapter or from
 * the data observer. Each row gets its own click listener, which carries its position to the
 * OnItemClickListener.
 */
package Fast.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of an adapter (for lists inside a ScrollView or
 * HorizontalScrollView, where nothing scrolls by itself), rebuilt whenever the data changes.
 * Tapping a row reports the row and its position.
 */
public class MyViewGroup extends LinearLayout {
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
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

    public MyViewGroup(Context context) {
        super(context);
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes rebuild the rows.
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        fillViews();
    }

    private void fillViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View row = mAdapter.getView(i, null, this);
            // This replaces any click listener the adapter put on the row's root view; the item
            // listener is read at click time, so it may be set after the rows exist.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, position);
                }
            });
            addView(row);
        }
    }
}
