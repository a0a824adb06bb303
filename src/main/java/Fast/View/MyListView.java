/*
 * A ListView that keeps its own list of added header views, limits vertical overscroll to a
 * density-scaled distance, and by default measures itself tall enough to hold every row. Header
 * views are detached from any current parent and given list layout params before the base class
 * receives them. Removal goes through the base class and the local list together. Empty views are
 * inserted into the list's own parent, so the list must already sit in a ViewGroup when one is
 * set.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyListView extends ListView
{
	// header view list
	private ArrayList<View> mHeaderViewInfos = new ArrayList<View>();
	/**
	 * In density-independent pixels; initThis converts it to pixels, so a density of 2.0 gives 400
	 * px.
	 */
	private final int MAX_Y_OVERSCROLL_DISTANCE = 200;
	private Context mContext;
	private int mMaxYOverscrollDistance;	// max vertical overscroll distance in pixels
	/**
	 * True by default, so onMeasure uses the unbounded height spec unless setScrollEnabled(false)
	 * is called.
	 */
	private boolean mScrollEnabled = true;
	
	public MyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initThis(context);
	}
	
	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initThis(context);
	}

	public MyListView(Context context)
	{
		super(context);
		initThis(context);
	}
	
	// init this view, scale the max overscroll distance by screen density
	private void initThis(Context context)
	{
		mContext = context;
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final float density = metrics.density;
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
	}
	
	public void setEmptyView (int resid)
	{
		// Inflated with no parent, so the root's layout params are replaced in setEmptyView(View).
		setEmptyView(View.inflate(mContext, resid, null));
	}
	
	public void setEmptyView (String text)
	{
		TextView view = new TextView(mContext);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setEmptyView(view);
	}
	
	@Override
	public void setEmptyView (View v)
	{
		// The view is inserted at index 0 of the list's parent, which throws if the list has no
		// ViewGroup parent yet.
		v.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		// Hidden at first; the base setEmptyView then shows or hides it according to the adapter.
		v.setVisibility(View.GONE);
		((ViewGroup)(super.getParent())).addView(v, 0);
		super.setEmptyView(v);
	}
	
	public int getHeaderViewCount ()
	{
		return mHeaderViewInfos.size();
	}
	
	@Override
	public void addHeaderView (View v)
	{
		addHeaderView(v, null, false);
	}
	
	@Override
	public void addHeaderView (View v, Object data, boolean isSelectable) {
		if (v != null) {
			boolean isRemove = false;
			if (v.getParent() instanceof ViewGroup)
			{
				ViewGroup parent = (ViewGroup) v.getParent();
				parent.removeView(v);
				isRemove = true;
			}
			
			if (isRemove)
			{
				// A positive fixed height is kept, while wrap_content (negative) or zero becomes
				// MATCH_PARENT; the width always becomes MATCH_PARENT.
				int height = v.getLayoutParams().height > 0 ? v.getLayoutParams().height : AbsListView.LayoutParams.MATCH_PARENT;
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, height);
				v.setLayoutParams(layoutParams);
			}
			// The same view added twice is recorded twice, and removeFixedViewInfo drops only the
			// first match.
			mHeaderViewInfos.add(v);
			super.addHeaderView(v, data, isSelectable);
		}
	}
	
	@Override
	public boolean removeHeaderView (View v) {
		final int len = mHeaderViewInfos.size();
		boolean isRemove = false;
		
		// With no tracked headers, the method returns false without calling the base class.
		if (len > 0) {
			isRemove = false;
			if (super.removeHeaderView(v))
			{
				isRemove = true;
			}
			// The view is dropped from the local list even when the base call returns false,
			// as it does when no adapter is set.
			removeFixedViewInfo(v, mHeaderViewInfos);
		}
		return isRemove;
	}
	
	// remove the view from the given list
	private void removeFixedViewInfo(View v, ArrayList<View> where)
	{
		int len = where.size();
		for (int i = 0; i < len; i++)
		{
			// Compared by identity, not equals.
			if (where.get(i) == v)
			{
				where.remove(i);
				break;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mScrollEnabled) {
			// AT_MOST with Integer.MAX_VALUE shifted right by two keeps the size within the bits a
			// MeasureSpec reserves for it, and lets the list measure all of its rows instead of
			// one screenful.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	// when enabled, the list is measured to its full content height
	public void setScrollEnabled(boolean flag) {
		mScrollEnabled = flag;
		invalidate();
	}
	
	@Override
	protected boolean overScrollBy (int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
	{
		// Only the vertical limit is replaced: the caller's maxOverScrollY is ignored in favour of
		// the pixel value from initThis.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
	}
}
