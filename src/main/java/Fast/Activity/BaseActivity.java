/*
 * Abstract base activity that hides the title bar, builds the shared helpers and reads the screen
 * size on creation, then hands control to subclasses through _OnInit, _OnResume and
 * _OnActivityResult. Each setContentView overload wraps the given layout with
 * BaseLoading.newLayout before installing it, then applies the configured font to the content
 * container. The loading and error layout methods act on the decor view kept in currView. Helpers
 * register this context with AppHelper and UtilHelper on creation and again on every resume, and
 * an optional double press of back exits the app.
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
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseActivity extends FragmentActivity {
	
	/**
	 * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
	 * press always show the hint, since now minus 0 exceeds 2000.
	 */
	private long exitTime = 0;
	/**
	 * While false, onKeyDown hands every key straight to the superclass.
	 */
	private boolean DbclickExit = false;
	/** View当前 */
	protected View currView;
	/** Context当前 */
	protected Context currContext;
	/** View的ID */
	protected BaseView __;
	/** 图片帮助类 */
	protected ImageHelper _imageHelper;
	/** 资源帮助类 */
	protected ResourceHelper _resourceHelper;
	/** ViewBinding帮助类 */
	protected ModelHepler _viewBinding;
	/** 屏幕分辨率 */
	private DisplayMetrics _displayMetrics;
	/** 屏幕原始宽度 */
	protected int _screenWitdh = 0;
	/** 屏幕原始高度 */
	protected int _screenHeight = 0;
	/** 该Activity是否被创建过一次 */
	private boolean _isHasInitOnce = false;
	
	/**
	 * Runs once, at the end of onCreate, after helpers and currView are set.
	 */
	abstract protected void _OnInit();
	/**
	 * Runs on every onResume after re-registration; onCreate does not call it.
	 */
	abstract protected void _OnResume();
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature has to be requested before content is added, so this precedes
		// super.onCreate and any setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	
		// The decor view, not the content view; the content lookups and BaseLoading calls all
		// search from here.
		currView = getWindow().getDecorView();
		currContext= this;
		__=new BaseView(currView);
		
		// Helpers and registration come first so _OnInit can use them; the flag is set only after
		// _OnInit returns.
		_initHelper();
		_resumeHelper();
		_OnInit();
		_isHasInitOnce=true;
	}
	
	/**
	 * The body is empty and super is not called, so nothing is written into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	// 初始化相关帮助Helper
	private void _initHelper() {

		_viewBinding = new ModelHepler(currContext);
		_imageHelper = new ImageHelper(currContext);
		_resourceHelper = new ResourceHelper(currContext);
		// Width and height are read once here and not refreshed later, for example after rotation.
		_displayMetrics = MobileHelper.getDisplayMetrics(currContext);
		_screenWitdh = _displayMetrics.widthPixels;
		_screenHeight = _displayMetrics.heightPixels;
	}

	private void _resumeHelper() {

		AppHelper.registerActivity(currContext);
		UtilHelper.register(currContext);
	}
	
	/** 获取一次Activity是否被创建过 */
	public boolean isHasInitOnce(){
		
		return _isHasInitOnce;
	}

	// 设置内留布局
	@Override
	public void setContentView(int layoutResID) {

		// The font pass runs after super has attached the wrapped layout, because it looks up the
		// content container and walks its children.
		super.setContentView(BaseLoading.newLayout(currContext, layoutResID));
		ViewGroup currViewGroup = (ViewGroup) currView.findViewById(Window.ID_ANDROID_CONTENT);	
		BaseFont fonts=new BaseFont(currContext, currViewGroup);
		fonts.initSystemFont();		
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

		super.setContentView(BaseLoading.newLayout(currContext, view), params);
		ViewGroup currViewGroup = (ViewGroup) currView.findViewById(Window.ID_ANDROID_CONTENT);	
		BaseFont fonts=new BaseFont(currContext, currViewGroup);
		fonts.initSystemFont();
	}
	
	@Override
	public void setContentView(View view) {

		super.setContentView(BaseLoading.newLayout(currContext, view));
		ViewGroup currViewGroup = (ViewGroup) currView.findViewById(Window.ID_ANDROID_CONTENT);	
		BaseFont fonts=new BaseFont(currContext, currViewGroup);
		fonts.initSystemFont();
	}
	
	//活动监听处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Sina Weibo callback receives every result whatever its requestCode, and only then
		// does the subclass hook run.
		super.onActivityResult(requestCode, resultCode, data);
		//监听新浪微博授权回调
		SinaWeibo.authorizeCallBack(requestCode,resultCode,data);
		//回调
		_OnActivityResult(requestCode,resultCode,data);
	}
	
	//活动监听回调
	protected abstract void _OnActivityResult(int requestCode,int resultCode,Intent data);
	
	//活动生命周期
	@Override
	protected void onResume() {
		super.onResume();
		// Registration is repeated on each resume, before the subclass hook runs.
		_resumeHelper();
		_OnResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 设置加载布局资源
	protected void setLoadingLayout(int layoutResID) {

		// The BaseLoading calls all take the decor view, so they operate on the layout wrapped by
		// setContentView.
		BaseLoading.setLoadingLayout(currContext, currView, layoutResID);
	}

	// 显示加载中布局
	protected void showLoadingLayout() {

		BaseLoading.showLoadingLayout(currContext, currView);
	}
	// 显示加载中布局(使用自定义提示文字)
	protected void showLoadingLayout(String text){
		
		BaseLoading.showLoadingLayout(currContext, currView,text);
	}

	// 隐藏加载中布局
	protected void hideLoadingLayout() {

		BaseLoading.hideLoadingLayout(currView);
	}

	// 设置错误提示布局资源
	protected void setErrorLayout(int layoutResID) {

		BaseLoading.setErrorLayout(currContext, currView, layoutResID);
	}

	// 显示错误提示布局(使用默认的错误提示图片和文字)
	protected void showErrorLayout(BaseLoading.LayoutListener layoutListener) {

		BaseLoading.showErrorLayout(currContext, currView, layoutListener);
	}

	// 显示错误提示布局(使用自定义的错误提示图片和文字)
	protected void showErrorLayout(BaseLoading.LayoutListener layoutListener,int errorResID, String title, String content) {

		BaseLoading.showErrorLayout(currContext, currView, layoutListener,errorResID, title, content);
	}

	// 隐藏错误提示布局
	protected void hideErrorLayout() {

		BaseLoading.hideErrorLayout(currView);
	}
	
	//显示默认提示信息
	protected void showToast(String msg){
		UtilHelper.showToast(msg);
	}
	
	//显示默认提示信息(自定义Context)
	protected void showToast(Context context,String msg){
		UtilHelper.showToast(context,msg);
	}
	
	//显示默认的进度对话框
	protected void showProgrssDialog(String msg)
	{
		UtilHelper.showProgrssDialog(msg);
	}
	
	//显示默认的进度对话框(自定义Context)
	protected void showProgrssDialog(Context context,String msg)
	{
		UtilHelper.showProgrssDialog(context,msg);
	}

	//隐藏默认的进度对话框
	protected void hideProgressDialog()
	{
		UtilHelper.hideProgressDialog();
	}
	
	//输出Log信息到控制台 类型D 
	protected void showLogDebug(String tag,String msg)
	{
		UtilHelper.showLogDebug(tag,msg);
	}
	
	//输出Log信息到控制台 类型E 
	protected void showLogError(String tag,String msg)
	{
		UtilHelper.showLogError(tag,msg);
	}
	
	//开启一个Activity
	protected void startActivity(Class<?> clss) {

		// An explicit intent that targets the given class in this app's context.
		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		super.startActivity(intent);
	}
	
	//开启一个Activity(携带Bundle数据)
	protected void startActivity(Class<?> clss, Bundle bundle) {

		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		// A null bundle simply adds no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		super.startActivity(intent);
	}
	
	// 开启一个Activity并返回值
	public void startActivityForResult(Class<?> clss, Bundle bundle,int requestCode) {

		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		super.startActivityForResult(intent, requestCode);
	}
	
	//设置双击返回键退出程序(调用之后在底层设置了OnKeyDown监听)
	public void setDbclickExitApp(boolean isExit)
	{
		// Turns on the back-press handling in onKeyDown; until then the key is not intercepted.
		this.DbclickExit=isExit;
	}
	
	//返回键按下事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(DbclickExit)
		{
			// Only back ACTION_DOWN is consumed; any other key still reaches the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: exitTime 0, press at 10000 gives a gap of 10000, so a hint shows and
				// exitTime becomes 10000; a press at 11500 (gap 1500) exits, while one at 12500
				// (gap 2500) shows the hint again.
				if (System.currentTimeMillis() - exitTime > 2000) {
					UtilHelper.showToast("再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					// A second press within 2000 ms hands exiting to AppHelper.exitActivity.
					AppHelper.exitActivity(this);
				}

				return true;
			} 
			else {
				return super.onKeyDown(keyCode, event);
			}
		}
	   return super.onKeyDown(keyCode, event);
	}
	
	//监听屏幕触屏
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the activity itself receives first hides the soft keyboard, then gets default
		// handling.
		MobileHelper.hideSoftInput(currContext);
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}
