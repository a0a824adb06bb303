/*
 * A GridView that, while scrolling is enabled, measures itself with a very large AT_MOST height so
 * it lays out every row at full height inside a scrolling parent. It also caps vertical overscroll
 * at 200 density-independent units, converted to pixels once at construction.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView{

	/** 解决 GridView scrollvew 冲突 **/
	private boolean mScrollEnabled = true;
	
	/** ScrollView下拉拖动距离约束设置 **/
	private final int MAX_Y_OVERSCROLL_DISTANCE = 200;
	private int mMaxYOverscrollDistance;

	public MyGridView(Context context) {
		super(context);
		initThis(context);
	}
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}
	
	private void initThis(Context context){
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final float density = metrics.density;
		// Converts to pixels. Example: a density of 2.0 gives 400 pixels.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mScrollEnabled){
			// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to
			// fit the remaining 30 bits.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/** 设置是否滚动 **/
	public void setScrollEnabled(boolean scrollEnabled){
		// Takes effect at the next measure pass; no layout is requested here.
		this.mScrollEnabled = scrollEnabled;
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY,
			int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only the vertical limit is replaced; horizontal overscroll passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent); 
	}
	
	
	
}
