/*
 * Gives the multi-column list its adapter contract and item-click delivery: subclasses supply the
 * adapter, the first visible position and the selection, and they call performItemClick when a row
 * is tapped, which reaches the single registered listener.
 */
package Fast.View.PLA.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the multi-column (Pinterest-like) list: a ViewGroup fed by an Adapter, with item clicks.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {
    /**
     * Holds at most one listener; a later setOnItemClickListener call replaces it, and null turns
     * clicks off.
     */
    private OnItemClickListener mOnItemClickListener;

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Calls the item click listener, if any; returns whether one was called. */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        // The click sound plays only when a listener will receive the click, and it plays before
        // the listener runs.
        playSoundEffect(android.view.SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract int getFirstVisiblePosition();

    public abstract void setSelection(int position);
}
