/*
 * Holds only an interface through which a container hands out its current scrollable view, or
 * null.
 */
package Fast.View;

import android.view.View;

/**
 * Scrollable-view helper; a page (e.g. BaseFragment) offers its inner scrollable view through
 * ScrollableContainer.
 */
public class MyScrollableHelper {

	public interface ScrollableContainer {
		/** 当前可滚动的View,没有时返回null */
		View getScrollableView();
	}
}
