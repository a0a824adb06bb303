/*
 * Abstract fragment that builds its view once and reuses it: onCreateView inflates _InLayoutId
 * through BaseLoading.newLayout only while currView is null, then sets up helpers, registers the
 * host activity, applies the font and calls _OnInit. onResume calls _OnResume only after that
 * first setup. onDestroyView cancels image tasks and detaches the cached view from its parent so
 * the next onCreateView can return it. It offers the same loading, error, toast, dialog, log and
 * navigation shortcuts as BaseActivity, all aimed at the fragment's own root.
 */
package Fast.Activity;

import Fast.Helper.AppHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.LogHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.ModelHepler;
import Fast.Helper.ResourceHelper;
import Fast.Helper.UtilHelper;
import Fast.View.MyScrollableHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements
		View.OnTouchListener, MyScrollableHelper.ScrollableContainer {

	/** 当前类的名字 */
	private final String TAG = "BaseFragment";
	/** 当前Fragment的名称 */
	private final String name = this.getClass().getSimpleName();
	/** View */
	protected View currView = null;
	/** Context */
	protected Context currContext = null;
	/** 视图的ID */
	protected BaseView __ = null;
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
	/** 该Fragment是否被创建过一次 */
	private boolean _isHasInitOnce = false;

	/**
	 * Receives the root built by newLayout, once per fragment instance.
	 */
	public abstract void _OnInit(View view);

	public abstract void _OnResume();

	public abstract void _OnRefresh();

	/**
	 * Layout resource ID inflated on the first onCreateView only.
	 */
	public abstract int _InLayoutId();

	public BaseFragment() {

		this._isHasInitOnce = false;
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Later calls return the cached view; container and savedInstanceState go unused.
		if (currView == null) {
			LogHelper.d(TAG, name + "----------------onCreateView");
			// The host activity becomes the context for all helpers for the rest of this
			// fragment's life.
			currContext = this.getActivity();
			currView = BaseLoading.newLayout(currContext, _InLayoutId());
			// Pairs with onTouch, so touches on the root hide the keyboard.
			currView.setOnTouchListener(this);
			_initHelper();
			_resumeHelper();
			// BaseView here wraps the fragment's root, not the activity's decor view.
			__ = new BaseView(currView);
			BaseFont fonts = new BaseFont(currContext, currView);
			fonts.initSystemFont();
			_OnInit(currView);
			// Set only after _OnInit returns; onResume checks this flag.
			this._isHasInitOnce = true;
		}

		return currView;
	}

	// 初始化相关帮助Helper
	private void _initHelper() {

		_viewBinding = new ModelHepler(currContext);
		_imageHelper = new ImageHelper(currContext);
		_resourceHelper = new ResourceHelper(currContext);
		_displayMetrics = MobileHelper.getDisplayMetrics(currContext);
		_screenWitdh = _displayMetrics.widthPixels;
		_screenHeight = _displayMetrics.heightPixels;
	}

	private void _resumeHelper() {

		AppHelper.registerActivity(currContext);
		UtilHelper.register(currContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}

	/** 获取一次Fragment是否被创建过 */
	public boolean isHasInitOnce() {

		return this._isHasInitOnce;
	}

	@Override
	public void onStart() {
		
		super.onStart();
	}

	@Override
	public void onResume() {
		
		super.onResume();

		// 在初始化完毕既isHasInitOnce=true以后执行
		if (this._isHasInitOnce) {
			_resumeHelper();
			_OnResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// Pending image tasks are cancelled before the view is detached.
		_imageHelper.cancelTasks();
		if (currView != null) {
			LogHelper.d(TAG, name + "----------------onDestroyView");
			// A view that still has a parent cannot be added to another container, so the cached
			// root is removed here to let onCreateView return it again.
			ViewGroup parent = (ViewGroup) currView.getParent();
			if (parent != null) {
				parent.removeView(currView);
			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	// 设置加载布局资源
	protected void setLoadingLayout(int layoutResID) {

		BaseLoading.setLoadingLayout(currContext, currView, layoutResID);
	}

	// 显示加载中布局
	protected void showLoadingLayout() {

		BaseLoading.showLoadingLayout(currContext, currView);
	}

	// 显示加载中布局(使用自定义提示文字)
	protected void showLoadingLayout(String text) {

		BaseLoading.showLoadingLayout(currContext, currView, text);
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
	protected void showErrorLayout(BaseLoading.LayoutListener layoutListener, int errorResID, String title,
			String content) 
	{
		BaseLoading.showErrorLayout(currContext, currView, layoutListener, errorResID, title, content);
	}

	// 隐藏错误提示布局
	protected void hideErrorLayout() {

		BaseLoading.hideErrorLayout(currView);
	}

	// 显示默认提示信息
	protected void showToast(String msg) {
		UtilHelper.showToast(msg);
	}

	// 显示默认提示信息(自定义Context)
	protected void showToast(Context context, String msg) {
		UtilHelper.showToast(context, msg);
	}

	// 显示默认的进度对话框
	protected void showProgrssDialog(String msg) {
		UtilHelper.showProgrssDialog(msg);
	}

	// 显示默认的进度对话框(自定义Context)
	protected void showProgrssDialog(Context context, String msg) {
		UtilHelper.showProgrssDialog(context, msg);
	}

	// 隐藏默认的进度对话框
	protected void hideProgressDialog() {
		UtilHelper.hideProgressDialog();
	}

	// 输出Log信息到控制台 类型D
	protected void showLogDebug(String tag, String msg) {
		UtilHelper.showLogDebug(tag, msg);
	}

	// 输出Log信息到控制台 类型E
	protected void showLogError(String tag, String msg) {
		UtilHelper.showLogError(tag, msg);
	}

	// 开启一个Activity
	protected void startActivity(Class<?> clss) {

		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		super.startActivity(intent);
	}

	// 开启一个Activity(携带Bundle数据)
	protected void startActivity(Class<?> clss, Bundle bundle) {

		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		super.startActivity(intent);
	}

	// 开启一个Activity并返回值
	public void startActivityForResult(Class<?> clss, Bundle bundle,
			int requestCode) {

		Intent intent = new Intent();
		intent.setClass(currContext, clss);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public View getScrollableView() {
		
		// No scrollable child is reported to MyScrollableHelper.
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		MobileHelper.hideSoftInput(currContext);
		// Returning true consumes touches on the root once the keyboard is hidden.
		return true;
	}

}
