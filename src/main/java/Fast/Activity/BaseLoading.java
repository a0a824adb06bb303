/*
 * Wraps a screen's content in a full-size RelativeLayout and stacks two overlays on top of it: a
 * loading layer and, above that, an error layer. Both overlays start GONE, and each holds a
 * visible default child and a hidden, empty custom child. newLayout must build the tree first. The
 * static show/hide/set methods then look up these layers by fixed resource ids with findViewById
 * on the root passed in. If the root holds no such tree, the lookup returns null and the following
 * call throws a NullPointerException. setLoadingLayout and setErrorLayout swap a layer's default
 * child for caller-supplied content.
 */
package Fast.Activity;

import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.beltadex.R;

public class BaseLoading {
	/**
	 * Inflates layoutResID as the bottom child, then adds the loading and error overlays at
	 * MATCH_PARENT. Children added later are drawn on top, so when both overlays are visible the
	 * error layer covers the loading layer.
	 */
	public static View newLayout(Context currContext, int layoutResID) {
		RelativeLayout newLayout = new RelativeLayout(currContext);
		ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.setLayoutParams(newParams);
		newLayout.addView(View.inflate(currContext, layoutResID, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.addView(BaseLoading.newLoadingLayout(currContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.addView(BaseLoading.newErrorLayout(currContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		return newLayout;
	}
	
	/**
	 * Same stacking as the resource-id overload, but it adds a caller-supplied view instead of
	 * inflating one; mainView must not already have a parent, or addView throws.
	 */
	public static View newLayout(Context currContext, View mainView) {
		RelativeLayout newLayout = new RelativeLayout(currContext);
		ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.setLayoutParams(newParams);
		newLayout.addView(mainView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.addView(BaseLoading.newLoadingLayout(currContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.addView(BaseLoading.newErrorLayout(currContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		return newLayout;
	}
	
	/**
	 * Builds only the two overlays with no content beneath, so making a layer visible shows it
	 * over whatever holds this wrapper.
	 */
	public static View newLayout(Context currContext) {
		RelativeLayout newLayout = new RelativeLayout(currContext);
		ViewGroup.LayoutParams newParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.setLayoutParams(newParams);
		newLayout.addView(BaseLoading.newLoadingLayout(currContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newLayout.addView(BaseLoading.newErrorLayout(currContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		return newLayout;	
	}
	
	/**
	 * Loading overlay: a GONE container whose fixed id lets showLoadingLayout and
	 * hideLoadingLayout find it. Its default child is added first and its custom child second, so
	 * the custom child is drawn over the default one.
	 */
	private static View newLoadingLayout(Context currContext) {
		
		RelativeLayout newLayout = new RelativeLayout(currContext);
		newLayout.setId(R.id.TAG_newLoadingLayout);
		newLayout.setBackgroundColor(Color.WHITE);
		newLayout.setBackgroundColor(Color.WHITE);
		newLayout.setVisibility(View.GONE);

		newLayout.addView(BaseLoading.newLoadingDefaultLayout(currContext));	
		newLayout.addView(BaseLoading.newLoadingCustomLayout(currContext));
		
		return newLayout;
		
	}
	
	private static View newLoadingDefaultLayout(Context currContext) {
		
		RelativeLayout newDefaultLayout = new RelativeLayout(currContext);
		newDefaultLayout.setBackgroundColor(Color.WHITE);
		newDefaultLayout.setId(R.id.TAG_newLoadingDefaultLayout);
		newDefaultLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		newDefaultLayout.setVisibility(View.VISIBLE);
		
		// ImageView
		ImageView loadingImageView = new ImageView(currContext);
		// A generated id is needed because the text below is positioned with a BELOW rule that
		// refers to this image's id.
		loadingImageView.setId(UtilHelper.getRndViewId());
		loadingImageView.setBackgroundResource(R.anim.fast_activity_baseloading_bar);
		// The cast only succeeds if the resource is an animation-list drawable. The animation is
		// started once here, while the layer is still GONE, and nothing in this class stops it.
		AnimationDrawable loadAnimmation = (AnimationDrawable) loadingImageView.getBackground();
		loadAnimmation.start();
		// Square image sized from MobileHelper.dip2px(40) and centred in the default loading
		// layer.
		int loadingViewSize = (int) MobileHelper.dip2px(currContext, 40);
		LayoutParams loadImageParams = new LayoutParams(loadingViewSize, loadingViewSize);
		loadImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		newDefaultLayout.addView(loadingImageView, loadImageParams);

		// Text
		TextView loadingText = new TextView(currContext);
		// The result of MobileHelper.sp2px is passed as raw pixels (COMPLEX_UNIT_PX), so TextView
		// applies no further scaling to it.
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MobileHelper.sp2px(currContext, 14));
		// This fixed id is what showLoadingLayout(..., text) uses to replace the message.
		loadingText.setId(R.id.TAG_newLoadingDefaultText);
		loadingText.setText(R.string.newLoadingDefaultText);
		loadingText.setTextColor(currContext.getResources().getColor(R.color.newLoadingDefaultTextColor));
		LayoutParams loadingTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingTextParams.addRule(RelativeLayout.BELOW, loadingImageView.getId());
		loadingTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingTextParams.topMargin = (int) MobileHelper.dip2px(currContext, 15);
		newDefaultLayout.addView(loadingText, loadingTextParams);

		return newDefaultLayout;

	}
	
	/**
	 * Empty, GONE placeholder that setLoadingLayout fills with the caller's layout.
	 */
	private static View newLoadingCustomLayout(Context currContext) {

		RelativeLayout newCustomLayout = new RelativeLayout(currContext);
		newCustomLayout.setBackgroundColor(Color.WHITE);
		newCustomLayout.setId(R.id.TAG_newLoadingCustomLayout);
		newCustomLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		newCustomLayout.setVisibility(View.GONE);
		
		return newCustomLayout;

	}
	
	/**
	 * Hides the default spinner and text, then shows the custom container. removeAllViews runs
	 * first, so repeated calls replace the custom content instead of stacking it. No method here
	 * shows the default child again.
	 */
	public static void setLoadingLayout(Context currContext, View currView, int layoutResID) {
		
		View loadingSelfLayout = View.inflate(currContext, layoutResID, null);

		// 设置LoadingDefaultLayout隐藏
		RelativeLayout LoadingDefaultLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newLoadingDefaultLayout);
		LoadingDefaultLayout.setVisibility(View.GONE);

		// 显示loadingCustomLayout
		RelativeLayout LoadingCustomLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newLoadingCustomLayout);
		LoadingCustomLayout.setVisibility(View.VISIBLE);
		LoadingCustomLayout.removeAllViews();
		LoadingCustomLayout.addView(loadingSelfLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		return;

	}
	
	/**
	 * Error overlay, built the same way as the loading one; its fixed id is what showErrorLayout
	 * and hideErrorLayout look up.
	 */
	private static View newErrorLayout(Context currContext) {
		
		RelativeLayout newLayout = new RelativeLayout(currContext);
		newLayout.setBackgroundColor(Color.WHITE);
		newLayout.setId(R.id.TAG_newErrorLayout);
		newLayout.setVisibility(View.GONE);

		newLayout.addView(BaseLoading.newErrorDefaultLayout(currContext));	
		newLayout.addView(BaseLoading.newErrorCustomLayout(currContext));
		
		return newLayout;
		
	}
	
	private static View newErrorDefaultLayout(Context currContext) {
		
		RelativeLayout newDefaultLayout = new RelativeLayout(currContext);
		newDefaultLayout.setBackgroundColor(Color.WHITE);
		newDefaultLayout.setId(R.id.TAG_newErrorDefaultLayout);
		newDefaultLayout.setVisibility(View.VISIBLE);
		// Unlike the loading default, this child wraps its content and is centred as a block
		// within the error layer.
		LayoutParams newDefaultLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newDefaultLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);		
		newDefaultLayout.setLayoutParams(newDefaultLayoutParams);
		
		// ImageView
		ImageView loadingImageView = new ImageView(currContext);
		// Fixed id so the second showErrorLayout overload can swap this image.
		loadingImageView.setId(R.id.TAG_newErrorDefaultImage);
		loadingImageView.setBackgroundResource(R.drawable.fast_activity_baseloading_warning);
		int loadingViewSize = (int) MobileHelper.dip2px(currContext, 50);
		LayoutParams loadImageParams = new LayoutParams(loadingViewSize, loadingViewSize);
		loadImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		newDefaultLayout.addView(loadingImageView, loadImageParams);

		// Title
		TextView loadingWarningTitleText = new TextView(currContext);
		loadingWarningTitleText.setId(R.id.TAG_newErrorDefaultTitle);
		loadingWarningTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MobileHelper.sp2px(currContext, 14));
		loadingWarningTitleText.setText(R.string.newErrorDefaultTitle);
		loadingWarningTitleText.setTextColor(currContext.getResources().getColor(R.color.newErrorDefaultTitleColor));
		LayoutParams loadingWarningTitleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingWarningTitleTextParams.addRule(RelativeLayout.BELOW, loadingImageView.getId());
		loadingWarningTitleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Title sits BELOW the image with a 60 dip top margin, and the content text sits 8 dip
		// below the title.
		loadingWarningTitleTextParams.topMargin = (int) MobileHelper.dip2px(currContext, 60);
		newDefaultLayout.addView(loadingWarningTitleText, loadingWarningTitleTextParams);
		
		// Content
		TextView loadingWarningContentText = new TextView(currContext);
		loadingWarningContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MobileHelper.sp2px(currContext, 11));
		loadingWarningContentText.setId(R.id.TAG_newErrorDefaultContent);
		loadingWarningContentText.setText(R.string.newErrorDefaultContent);
		loadingWarningContentText.setTextColor(currContext.getResources().getColor(R.color.newErrorDefaultContentColor));
		LayoutParams loadingWarningContentTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingWarningContentTextParams.addRule(RelativeLayout.BELOW, loadingWarningTitleText.getId());
		loadingWarningContentTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingWarningContentTextParams.topMargin = (int) MobileHelper.dip2px(currContext, 8);
		newDefaultLayout.addView(loadingWarningContentText, loadingWarningContentTextParams);

		return newDefaultLayout;
		
	}
	
	/**
	 * Empty, GONE placeholder that setErrorLayout fills.
	 */
	private static View newErrorCustomLayout(Context currContext) {

		RelativeLayout newCustomLayout = new RelativeLayout(currContext);
		newCustomLayout.setId(R.id.TAG_newErrorCustomLayout);
		newCustomLayout.setBackgroundColor(Color.WHITE);
		newCustomLayout.setVisibility(View.GONE);
		LayoutParams newCustomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newCustomLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);	
		newCustomLayout.setLayoutParams(newCustomLayoutParams);

		return newCustomLayout;

	}

	/**
	 * Mirrors setLoadingLayout for the error layer: hides the default image and texts, clears the
	 * custom container and adds the newly inflated layout.
	 */
	public static void setErrorLayout(Context currContext, View currView, int layoutResID) {
		
		View loadingErrorSelfLayout = View.inflate(currContext, layoutResID, null);

		// 设置ErrorDefaultLayout隐藏
		RelativeLayout LoadingErrorDefaultLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newErrorDefaultLayout);
		LoadingErrorDefaultLayout.setVisibility(View.GONE);

		// 显示ErrorCustomLayout
		RelativeLayout LoadingErrorCustomLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newErrorCustomLayout);
		LoadingErrorCustomLayout.setVisibility(View.VISIBLE);
		LoadingErrorCustomLayout.removeAllViews();
		LoadingErrorCustomLayout.addView(loadingErrorSelfLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		return;
	}
	
	public static void showLoadingLayout(Context currContext, View currView) {

		// 显示此View
		RelativeLayout LoadingLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newLoadingLayout);
		LoadingLayout.setVisibility(View.VISIBLE);

		return;

	}
	
	/**
	 * Only the default text view is updated. If setLoadingLayout has already swapped in custom
	 * content, the new text lands in the hidden default child.
	 */
	public static void showLoadingLayout(Context currContext, View currView, String text) {

		// 显示此View
		RelativeLayout LoadingLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newLoadingLayout);
		LoadingLayout.setVisibility(View.VISIBLE);

		// 设置文本
		TextView LoadingDefaultText = (TextView) currView.findViewById(R.id.TAG_newLoadingDefaultText);
		LoadingDefaultText.setText(text);

		return;
	}
	
	public static void hideLoadingLayout(View currView) {
		
		RelativeLayout LoadingLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newLoadingLayout);
		LoadingLayout.setVisibility(View.GONE);

		return;
		
	}
	
	/**
	 * Shows the whole error layer and sets a click listener on it. This makes the layer clickable,
	 * so taps on it are consumed rather than passed to the content beneath. Each call replaces the
	 * previous listener. A null layoutListener fails only when the layer is tapped.
	 */
	public static void showErrorLayout(Context currContext, View currView, final LayoutListener layoutListener) {
		
		RelativeLayout loadingErrorLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newErrorLayout);
		loadingErrorLayout.setVisibility(View.VISIBLE);
		loadingErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutListener.onClick();
			}
		});

		return;
		
	}
	
	/**
	 * Like the plain overload, but it also overwrites the default image, title and content. These
	 * values stay in place for later calls of the plain overload, since nothing resets them. If a
	 * custom error layout is set, the changed default views remain hidden.
	 */
	public static void showErrorLayout(Context currContext, View currView, final LayoutListener layoutListener, int errorResID, String title, String content) {
		
		RelativeLayout loadingErrorLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newErrorLayout);
		loadingErrorLayout.setVisibility(View.VISIBLE);
		loadingErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutListener.onClick();
			}
		});

		// 设置错误时图片
		ImageView loadingImageView = (ImageView) currView.findViewById(R.id.TAG_newErrorDefaultImage);
		loadingImageView.setBackgroundResource(errorResID);
		
		// 设置错误时候标题
		TextView loadingTitleText = (TextView) currView.findViewById(R.id.TAG_newErrorDefaultTitle);
		loadingTitleText.setText(title);

		// 设置错误时候内容
		TextView loadingContentText = (TextView) currView.findViewById(R.id.TAG_newErrorDefaultContent);
		loadingContentText.setText(content);

		return;
		
	}
	
	/**
	 * Hides only the error layer; the loading layer keeps whatever visibility it had.
	 */
	public static void hideErrorLayout(View currView) {
		
		RelativeLayout loadingErrorLayout = (RelativeLayout) currView.findViewById(R.id.TAG_newErrorLayout);
		loadingErrorLayout.setVisibility(View.GONE);

		return;
		
	}
	
	/**
	 * Callback for taps anywhere on the visible error layer, typically used to retry.
	 */
	public static interface LayoutListener {
		public void onClick();
	}
}
