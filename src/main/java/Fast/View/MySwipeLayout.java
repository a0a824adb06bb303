/*
 * Subclass of SwipeLayout that adds nothing; each constructor passes its arguments straight
 * through to the matching parent constructor.
 */
package Fast.View;

import Fast.View.SwipeLayout.SwipeLayout;

import android.content.Context;
import android.util.AttributeSet;

public class MySwipeLayout extends SwipeLayout {

	public MySwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySwipeLayout(Context context) {
		super(context);
	}

}
