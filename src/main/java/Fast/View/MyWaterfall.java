/*
 * Fixes the column count at two for the multi-column list base class, which uses getColumnCount
 * both to measure and to lay out the rows; scrolling and item clicks come from that base.
 */
package Fast.View;

import Fast.View.PLA.internal.PLA_AbsListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Waterfall (Pinterest-like) list: adapter rows in two columns, each row in the shorter column.
 */
public class MyWaterfall extends PLA_AbsListView {
    private static final int COLUMN_NUMBER = 2;

    public MyWaterfall(Context context) {
        super(context);
    }

    public MyWaterfall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWaterfall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getColumnCount() {
        return COLUMN_NUMBER;
    }

    /** No caller adds header views, so positions are adapter rows. */
    public int getHeaderViewCount() {
        return 0;
    }
}
