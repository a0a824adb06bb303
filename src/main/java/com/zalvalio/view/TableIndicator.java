/*
 * Builds a horizontal row of tabs from item_table_indicator, each showing a label, an icon or
 * both, with an optional underline strip beneath. The tabs are created only on the first layout
 * pass, because the underline width is the view's measured width divided by the tab count. The
 * label, icon and showLine setters must therefore be called before the view is first laid out.
 * Clicking a tab only reports its index to the registered listener; restyling the tabs and sliding
 * the underline happen when the caller passes that index to setcheckedIndex.
 */
package com.zalvalio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TableIndicator extends LinearLayout {

	private static final String TAG = "TopIndicator";

	private Context context;
	private LinearLayout topLayout;
	/**
	 * Checked and unchecked icon resource arrays are indexed by tab position, so each needs at
	 * least one entry per tab.
	 */
	private int[] checkDrawableIds = null;
	private int[] uncheckDrawableIds = null;
	/**
	 * Filled once by initView in tab order. mTextList and mIceList stay empty when no labels or no
	 * icons were set, which is how setcheckedIndex tells which kind of tabs exist.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private List<TextView> mTextList = new ArrayList<TextView>();
	private List<ImageView> mIceList = new ArrayList<ImageView>();
	private CharSequence[] mLabels = null;
	boolean isShowLine = false;
	// 下划线
	private View mUnderLine;

	private int mUnderLineWidth; // 下划线宽度
	/**
	 * Where the last underline animation ended, so the next one starts from there rather than from
	 * the left edge.
	 */
	private int mUnderLineFromX = 0; // 下划线的x坐标
	private int mScreenWidth; // 控件宽

	// 默认选中的颜色
	private String COLOR_CHECKED = "#ff722d";
	// 默认未选中的颜色
	private String COLOR_UNCHECKED = "#B7B7BA";
	// 默认下划线颜色
	private String COLOR_LINE = "#ff5a61";

	private OnTopIndicatorListener mTabListener;
	/**
	 * Set once initView has run, so the tabs are built only on the first layout.
	 */
	private boolean isLayout = false;

	public TableIndicator(Context context) {
		super(context);
		this.context = context;
	}

	public TableIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public TableIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		isLayout = false;
		this.context = context;
	}

	public void setTableTextColor(String checked,String unChecked){
		COLOR_CHECKED = checked;
		COLOR_UNCHECKED = unChecked;
	}

	public void setLineColor(String linecolor){
		COLOR_LINE = linecolor;
	}

	public void setShowLine(boolean isShow){
		isShowLine = isShow;
	}

	// 设置图标
	public void setTableIce(int[] checked,int[] unchecked){
		checkDrawableIds = checked;
		uncheckDrawableIds = unchecked;
	}

	// 设置文字
	public void setTableName(String[] tableName){
		mLabels = tableName;
	}

	/**
	 * 根据已设置的文字或图标创建各个标签和下划线
	 *
	 * @param context
	 */
	private void initView(Context context) {

		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(250, 250, 250));
		// getWidth is meaningful here only because initView is called from onLayout; for example,
		// a width of 1080 with three labels gives an underline 360 pixels wide.
		mScreenWidth = this.getWidth();
		int tabCount = 0;

		LogUtils.LOGI("this.getWidth(): " + getWidth());
		// Labels decide the tab count when both labels and icons are set; the icons are then read
		// by the same index.
		if(mLabels != null){
			tabCount = mLabels.length;
			mUnderLineWidth = mScreenWidth / mLabels.length;
		}else if(checkDrawableIds != null){
			tabCount = checkDrawableIds.length;
			mUnderLineWidth = mScreenWidth / checkDrawableIds.length;

		}

		// 底下的下划线
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(Color.parseColor(COLOR_LINE));
		LayoutParams underLineParams = new LayoutParams(mUnderLineWidth,
				4);

		// 放上方样式的指示器
		topLayout = new LinearLayout(context);
		LayoutParams topLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		topLayout.setOrientation(HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		// Width WRAP_CONTENT with weight 1 on every tab shares the row's spare width equally; the
		// same params object is reused for all tabs.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;

		if (tabCount != 0) {
			for (int i = 0; i < tabCount; i++) {
				final int index = i;
				View view = inflater.inflate(R.layout.item_table_indicator, null);

				if(mLabels != null){
					TextView itemName = (TextView) view.findViewById(R.id.item_name);
					itemName.setVisibility(View.VISIBLE);
					itemName.setText(mLabels[i]);
					itemName.setTag(index);
					mTextList.add(itemName);
					// The first tab starts in the checked style, matching the underline's start at
					// x 0.
					if (i == 0) {
						itemName.setTextColor(Color.parseColor(COLOR_CHECKED));
					} else {
						itemName.setTextColor(Color.parseColor(COLOR_UNCHECKED));
					}
				}

				if(checkDrawableIds != null){
					ImageView itemIce = (ImageView) view.findViewById(R.id.item_ice);
					itemIce.setVisibility(View.VISIBLE);
					itemIce.setImageResource(checkDrawableIds[i]);
					itemIce.setTag(index);
					mIceList.add(itemIce);
					if (i == 0) {
						itemIce.setImageResource(checkDrawableIds[0]);
					} else {
						itemIce.setImageResource(uncheckDrawableIds[i]);
					}
				}

				topLayout.addView(view, params);
				mViewList.add(view);
				// Each tab's click callback captures its own index through the final local.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mTabListener != null) {
							mTabListener.onIndicatorSelected(index);
						}
					}
				});
			}
		}
		// Vertical orientation puts the tab row first and the 4-pixel-high underline beneath it;
		// the underline is attached only if setShowLine(true) was called before the first layout.
		addView(topLayout, topLayoutParams);
		if(isShowLine){
			addView(mUnderLine, underLineParams);
		}
	}

	/**
	 * Restyles every tab by comparing the tag stored at creation with index. It chooses between
	 * the text-and-icon, text-only and icon-only cases by which lists are non-empty, then animates
	 * the underline.
	 */
	public void setcheckedIndex(Context context, int index) {
		int size = mViewList.size();
		for (int i = 0; i < size; i++) {
			if(mTextList.size() != 0 && mIceList.size() != 0){
				TextView textItem = mTextList.get(i);
				ImageView itemIce = mIceList.get(i);
				if ((Integer) textItem.getTag() == index) { // 点击的标签使用选中样式
					textItem.setTextColor(Color.parseColor(COLOR_CHECKED));
					itemIce.setImageResource(checkDrawableIds[index]);
				} else {
					textItem.setTextColor(Color.parseColor(COLOR_UNCHECKED));
					itemIce.setImageResource(uncheckDrawableIds[i]);
				}
			}
			else if(mTextList.size() != 0 && mIceList.size() == 0){
				TextView textItem = mTextList.get(i);
				if ((Integer) textItem.getTag() == index) { // 点击的标签使用选中样式
					textItem.setTextColor(Color.parseColor(COLOR_CHECKED));
				} else {
					textItem.setTextColor(Color.parseColor(COLOR_UNCHECKED));
				}
			}
			else if(mTextList.size() == 0 && mIceList.size() != 0){
				ImageView itemIce = mIceList.get(i);
				if ((Integer) itemIce.getTag() == index) { // 点击的标签使用选中样式
					itemIce.setImageResource(checkDrawableIds[index]);
				} else {
					itemIce.setImageResource(uncheckDrawableIds[i]);
				}
			}else{
				LogUtils.LOGI("");
			}
		}
		// 执行下划线动画
		doUnderLineAnimation(index);
	}

	/**
	 * Slides the underline from its previous x to index times the tab width, for example from 0 to
	 * 720 for index 2 with 360-pixel tabs. fillAfter keeps it at the end position, and that end is
	 * stored as the next start. Before the first layout mUnderLine is null and nothing moves.
	 */
	private void doUnderLineAnimation(int index) {
		if (mUnderLine == null) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX,
				mUnderLineWidth * index, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150); // 动画执行时间
		mUnderLine.startAnimation(animation);
		mUnderLineFromX = mUnderLineWidth * index;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogUtils.LOGI("-----------onLayout-------------");
		super.onLayout(changed, l, t, r, b);
		// Skipping edit mode keeps the layout preview from inflating tabs; the flag makes later
		// layout passes leave the existing children alone.
		if (!isInEditMode() && isLayout == false) {
			isLayout = true;
			initView(context);
		}
	}

	/**
	 * Returns the view with id ll inside the tab at index, or null while the tabs have not been
	 * built yet.
	 */
	public View getChildView(int index) {
		if (topLayout == null) {
			return null;
		}
		View ll = topLayout.getChildAt(index);
		return ll.findViewById(R.id.ll);
	}

	/**
	 * 添加tab切换标签的回调监听， 当单击tab标签时，会回调 {@link OnTopIndicatorListener }的
	 * onIndicatorSelected()
	 * 方法，通过参数<code>index<code>判断是单击的哪个tab
	 *
	 * @param l
	 */
	public void setOnTopIndicatorListener(OnTopIndicatorListener l) {
		mTabListener = l;
	}

	/**
	 * TabListener标签切换的回调接口
	 *
	 */
	public interface OnTopIndicatorListener {
		void onIndicatorSelected(int index);
	}
}
