/*
 * Abstract base Activity built on SlidingFragmentActivity. onCreate sets up the sliding menu,
 * helper objects, screen size and registrations, then calls the subclass's _OnInit. Every
 * setContentView overload wraps the content with BaseLoading and applies BaseFont to the content
 * frame. Because of this, the loading and error helpers here work against the decor view stored in
 * currView. The class also offers optional double-back-press exit, shortcuts for starting
 * activities, and keyboard hiding on unconsumed touches.
 */
package Fast.Activity;

import Fast.D3.OAuth.SinaWeibo;
import Fast.Helper.AppHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.ModelHepler;
import Fast.Helper.ResourceHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.beltadex.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 
 * @Description
 * 滑动Activity的功能增强类
 * 
 */
public abstract class BaseSlidingActivity extends SlidingFragmentActivity {
	// 基本单元
	protected Context currContext;
	/**
	 * Set to the window's decor view in onCreate. Every BaseLoading call searches this view for
	 * its overlay ids.
	 */
	protected View currView;
	protected BaseView __;

	// 自用Helper
	protected ModelHepler _viewBinding;
	protected ImageHelper _imageHelper;
	protected ResourceHelper _resourceHelper;

	// 滑动对象
	protected SlidingMenu _slidingMenu;

	// 双击退出
	private long exitTime = 0;
	/**
	 * When true, onKeyDown requires two back presses within 2000 ms to exit; set through
	 * setDbclickExitApp.
	 */
	private boolean DbclickExit = false;

	// 存放窗口宽度和高度
	private DisplayMetrics _displayMetrics;
	/**
	 * Filled from the display metrics in _initHelper, before _OnInit runs.
	 */
	protected int _screenWitdh = 0;
	protected int _screenHeight = 0;

	// 判断onInit是否初始化过
	private boolean _isHasInitOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate and any content being set, otherwise the window feature can
		// no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		super.onCreate(savedInstanceState);

		// currContext and currView are assigned before the helpers and _OnInit, because
		// setContentView and the helper constructors read them.
		currView = this.getWindow().getDecorView();
		currContext = this;

		_initSlidingMenu();
		_initHelper();
		_resumeHelper();
		
		// 内置view的使用
		__ = new BaseView(currView);

		// Runs after every helper exists, so the subclass can call setContentView and use the
		// helpers here. isHasInitOnce still returns false during this call.
		_OnInit();
		_isHasInitOnce = true;

	}

	// 初始化自己用的Helper
	private void _initHelper() {
		
		// 通用类
		_viewBinding = new ModelHepler(currContext);
		_imageHelper = new ImageHelper(currContext);
		_resourceHelper = new ResourceHelper(currContext);
		
		// 把窗口宽度和高度存在内存中
		this._displayMetrics = MobileHelper.getDisplayMetrics(currContext);
		_screenWitdh = _displayMetrics.widthPixels;
		_screenHeight = _displayMetrics.heightPixels;

		return;
	}

	@SuppressWarnings("deprecation")
	private void _resumeHelper() {
		// Also runs from onResume, which Android calls after onCreate, so on first launch both
		// registrations run twice.
		AppHelper.registerActivity(currContext);
		UtilHelper.register(currContext); 	
	}

	// 判断onInit是否初始化过
	public boolean isHasInitOnce() {
		return _isHasInitOnce;
	}

	// 设定滑动菜单
	private void _initSlidingMenu() { 
		_slidingMenu = getSlidingMenu();
		// Behind width and offset are plain pixel values, not scaled for screen density.
		_slidingMenu.setBehindWidth(400); // 滑动宽度
		_slidingMenu.setShadowWidth(0); // 阴影宽度 
		_slidingMenu.setShadowDrawable(R.drawable.fast_activity_baseslidingactivity_shadow); // 阴影图片
		_slidingMenu.setBehindOffset(100); // 菜单展开后主界面剩余宽度
		_slidingMenu.setFadeDegree(0.30f); // 淡入淡出
		_slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	// 设置滑动带列表窗口（背景窗口）
	public void setSlidingMenu(Fragment menu) {
		
		// The behind view must provide R.id.frame_menu before the fragment transaction replaces
		// into it.
		setBehindContentView(R.layout.fast_activity_baseslidingactivity_frame_menu);
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.frame_menu, menu);
		fragmentTransaction.commit();
		
		setSlidingActionBarEnabled(false);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call builds a fresh BaseLoading wrapper, then walks the content frame with BaseFont
		// so the overlays' text views are covered as well.
		super.setContentView(BaseLoading.newLayout(currContext, layoutResID));
		ViewGroup currViewGroup = (ViewGroup) currView.findViewById(android.R.id.content);
		BaseFont baseFont = new BaseFont(currContext, currViewGroup);
		baseFont.initSystemFont();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(BaseLoading.newLayout(currContext,view), params);
		ViewGroup currViewGroup = (ViewGroup) currView.findViewById(android.R.id.content);
		BaseFont baseFont = new BaseFont(currContext, currViewGroup);
		baseFont.initSystemFont();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(BaseLoading.newLayout(currContext,view));
		ViewGroup currViewGroup = (ViewGroup) currView.findViewById(android.R.id.content);
		BaseFont baseFont = new BaseFont(currContext, currViewGroup);
		baseFont.initSystemFont();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the SinaWeibo callback first, then to the subclass hook,
		// whatever the request code.
		SinaWeibo.authorizeCallBack(requestCode, resultCode, data);
		_OnActivityResult(requestCode, resultCode, data);
	}

	// 重写onResume
	@Override
	protected void onResume() {
		super.onResume();
		_resumeHelper();
		_OnResume();
	}

	// 重写onPause
	@Override
	protected void onPause() {
		super.onPause();
	}

	// 重写onDestroy
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 初始化Loading部分的布局提示类，可以设置自己的布局
	 */
	// layoutResID为布局id
	protected void setLoadingLayout(int layoutResID) {
		BaseLoading.setLoadingLayout(currContext, currView, layoutResID);
	}

	// 显示Loading
	protected void showLoadingLayout() {
		BaseLoading.showLoadingLayout(currContext, currView);
	}

	// 显示Loading
	protected void showLoadingLayout(String text) {
		BaseLoading.showLoadingLayout(currContext, currView, text);
	}

	// 隐藏Loading
	protected void hideLoadingLayout() {
		BaseLoading.hideLoadingLayout(currView);
	}

	// 设置Error的布局
	protected void setErrorLayout(int layoutResID) {
		BaseLoading.setErrorLayout(currContext, currView, layoutResID);
	}

	// 显示Error
	protected void showErrorLayout(BaseLoading.LayoutListener clickListener) {
		BaseLoading.showErrorLayout(currContext, currView, clickListener);
	}

	// 显示Error
	protected void showErrorLayout(BaseLoading.LayoutListener clickListener, int errorResID, String title, String content) {
		BaseLoading.showErrorLayout(currContext, currView, clickListener,
				errorResID, title,content);
	}

	// 隐藏Error
	protected void hideErrorLayout() {
		BaseLoading.hideErrorLayout(currView);
	}

	// 提示框
	protected void showToast(String text) {
		UtilHelper.showToast(text);
	}
	
	protected void showToast(Context context, String text) {
		UtilHelper.showToast(context, text);
	}

	protected void showProgrssDialog(String text) {
		UtilHelper.showProgrssDialog(text);
	}
	
	protected void showProgrssDialog(Context context, String text) {
		UtilHelper.showProgrssDialog(context, text);
	}

	protected void hideProgressDialog() {
		UtilHelper.hideProgressDialog();
	}

	protected void showLogDebug(String tag, String msg) {
		UtilHelper.showLogDebug(tag, msg);
	}

	protected void showLogError(String tag, String msg) {
		UtilHelper.showLogError(tag, msg);
	}

	// 强化启动
	protected void startActivity(Class<?> clss) {
		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		super.startActivity(intent);
	}

	// 强化启动
	protected void startActivity(Class<?> clss, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		// A null bundle is skipped, so the intent simply carries no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		super.startActivity(intent);
	}

	// 强化启动
	public void startActivityForResult(Class<?> clss, Bundle bundle,
			int requestCode) {

		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		super.startActivityForResult(intent, requestCode);
	}

	public void setDbclickExitApp(boolean _DbclickExit) {
		this.DbclickExit = _DbclickExit;
	}

	// 重载方法 开启后两次按返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isForbidReturn = false;

		// 双击退出
		if (DbclickExit) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// Trace: with exitTime 0, a press at 10000 ms gives a difference of 10000, which
				// is more than 2000, so the toast shows and exitTime becomes 10000. A press at
				// 11500 gives 1500 and exits. Because exitTime starts at 0, the first press always
				// shows the toast.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					UtilHelper.showToast("再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					AppHelper.exitActivity(this);
				}
				// Returning true consumes the back press, so super.onKeyDown never finishes the
				// activity while double-back exit is on.
				isForbidReturn = true;
			}
		}

		if (!isForbidReturn) {
			isForbidReturn = super.onKeyDown(keyCode, event);
		}

		return isForbidReturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
		// space hides the keyboard.
		MobileHelper.hideSoftInput(currContext);
		return super.onTouchEvent(event);
	}

	// 初始化
	abstract protected void _OnInit();

	// 返回
	abstract protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data);

	// resume
	abstract protected void _OnResume();
}
