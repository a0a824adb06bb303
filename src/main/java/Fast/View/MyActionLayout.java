/*
 * Wraps a RelativeLayout around a loading/error overlay that BaseLoading builds. Every show, hide
 * and set call is forwarded to BaseLoading's static helpers, with this layout passed as the target
 * view. The overlay is added during construction and moved to the top once XML inflation finishes,
 * so it covers the children declared in the layout file.
 */
package Fast.View;

import Fast.Activity.BaseLoading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MyActionLayout extends RelativeLayout {
	public Context currContext = null;
	public View currView = null;
	
	public MyActionLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	public MyActionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyActionLayout(Context context) {
		super(context);
		initThis(context);
	}
	
	private void initThis(Context context) {
		// In the layout editor nothing is set up, so currContext, currView and baseLoading stay
		// null and the forwarding methods must not be used there.
		if (isInEditMode()) {
			return;
		}
		
		currContext = context;
		currView = this;

		// Added here, before any inflated children exist, so at this point it sits at the bottom
		// of the child order.
		baseLoading = BaseLoading.newLayout(currContext);
		addView(baseLoading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	public View baseLoading = null;
	boolean isLayout = false;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/*
	 * 布局加载完成后把加载布局移到最上层
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) {
			return;
		}
		// Removing and re-adding makes the overlay the last child, drawn above the children
		// inflated from XML; skipping this would leave it hidden behind them.
		removeView(baseLoading);
		addView(baseLoading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/*
	 * 设置加载布局
	 */
	public void setLoadingLayout(int layoutRes)
	{
		BaseLoading.setLoadingLayout(currContext, currView, layoutRes);
	}

	/*
	 * 展开加载布局
	 */
	public void showLoadingLayout()
	{
		BaseLoading.showLoadingLayout(currContext, currView);
	}

	/*
	 * 展开加载布局
	 */
	public void showLoadingLayout(String notice)
	{
		BaseLoading.showLoadingLayout(currContext,currView,notice);
	}

	/*
	 * 关闭加载布局
	 */
	public void hideLoadingLayout()
	{
		BaseLoading.hideLoadingLayout(currView);
	}

	/*
	 * 设置出错布局
	 */
	public void setErrorLayout(int layoutRes)
	{
		BaseLoading.setErrorLayout(currContext, currView, layoutRes);
	}

	/*
	 * 展开出错布局
	 */
	public void showErrorLayout(BaseLoading.LayoutListener action)
	{
		BaseLoading.showErrorLayout(currContext, currView, action);
	}

	/*
	 * 展开出错布局
	 */
	public void showErrorLayout(BaseLoading.LayoutListener action,int errInt,String title,String content)
	{
		BaseLoading.showErrorLayout(currContext, currView, action, errInt, title, content);
	}

	/*
	 * 关闭出错布局
	 */
	public void hideErrorLayout()
	{
		BaseLoading.hideErrorLayout(currView);
	}
}
