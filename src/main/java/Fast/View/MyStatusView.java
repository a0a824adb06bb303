/*
 * A status strip for the header or footer of a pull-to-refresh list. On the first size change,
 * initLayout builds its content once: either a custom layout id from the listener's makeView, or
 * the built-in arrow, progress bar and tip text. It then sets NORMAL, measures its natural height,
 * and hides itself with a negative top padding of that height; show and hide toggle that padding.
 * changeStatus stores the state, notifies the listener with a BaseView wrapping this view, and
 * updates only the built-in children.
 */
package Fast.View;

import Fast.Activity.BaseView;
import Fast.Helper.AnimationHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltadex.R;

/**
 * 下拉刷新状态控件
 */
public class MyStatusView extends LinearLayout{

	private Context mContext;
	private BaseView baseView;
	private ImageView mArrowImageView = null;
	
	private ProgressBar mProgressBar = null;
	private TextView mTipsTextView = null;
	private String mNormalString = "下拉刷新";
	private String mReleaseToRefreshString = "松开刷新";
	private String mRefreshingString = "正在刷新";
	private String mDoneString = "刷新完成";
	private String mNoMoreTipString = "没有更多了";
	private String mNoDataTipString = "暂无信息";
	private final String mNoneString = ""; 
	/**
	 * Starting at NONE makes the NORMAL set by initLayout count as a change, so the listener and
	 * the view update both run.
	 */
	private Status mStatus = Status.NONE;
	private OnStatusListener mOnStatusListener;
	
	public enum ViewType {
		HEADER,
		FOOTER,
		NONE
	}
	
	private boolean isLayout = false;
 	private View mCustomView = null;
	private ViewType mViewType = ViewType.NONE;
	private Animation mReverseDownAnim = null;
	private Animation mReverseUpAnim = null;
 	private int mHeight;
 	private int mWidth;
 	private Object objLock = new Object();
	
	public MyStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	public MyStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	
	public MyStatusView(Context context) {
		super(context);
		initThis(context);
	}

	private void initThis(Context context){
		mContext = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The BaseView wraps this view; it looks up built-in children and is passed to the
		// listener on every status change.
		baseView = new BaseView(this);
	}
	
	public void setOnStatusListener(OnStatusListener listener){
		mOnStatusListener = listener;
	}
	
	public int getStatusHeight(){
		return mHeight;
	}
	
	public Status getStatus(){
		return mStatus;
	}
	
	public void setViewType(ViewType viewType){
		mViewType = viewType;
	}
	
	public void changeStatus(Status status){
		// Setting the current status again is ignored; use refreshViewStatus to redraw the same
		// state, for example after initStatusTexts.
		if (mStatus != status){
			mStatus = status;
			if (mOnStatusListener != null){
				mOnStatusListener.changeStatus(baseView, status);
			}
			changeViewStatus(mStatus);
			invalidate();
		}
	}
	
	public void changeText(String text){
		// Only affects the built-in tip text, and only after initLayout has built it.
		if (mCustomView == null && text != null && isLayout){
			mTipsTextView.setText(text );
		}
	}
	
	private void changeViewStatus(Status status){
		if (mCustomView == null && isLayout){
			// Progress bar and arrow visibility are set first; the switch below then sets the text
			// and arrow animation for each state.
			if (status == Status.REFRESHING) {
				mProgressBar.setVisibility(View.VISIBLE);
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.GONE);
				mArrowImageView.setVisibility(View.VISIBLE);
			}
			switch (mStatus) {
			case NORMAL:
				mTipsTextView.setText(mNormalString);
				// Only a header swaps the arrow drawable on NORMAL; a footer keeps the one from
				// the layout file.
				if (mViewType == ViewType.HEADER){
					mArrowImageView.setBackgroundResource(R.drawable.fast_view_pulltorefresh_down);
				}
				mArrowImageView.startAnimation(mReverseDownAnim);
				break;
			case RELEASE_TO_REFRESH:
				mTipsTextView.setText(mReleaseToRefreshString);
				mArrowImageView.startAnimation(mReverseUpAnim);
				break;
			case REFRESHING:
				mTipsTextView.setText(mRefreshingString);
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case DONE:
				mTipsTextView.setText(mDoneString);
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.GONE);
				break;
			case NODATA:
				mTipsTextView.setText(mNoDataTipString);
				break;
			case NOMORE:
				mTipsTextView.setText(mNoMoreTipString);
				break;
			case NONE:
				mTipsTextView.setText(mNoneString);
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	public void refreshViewStatus(){
		changeViewStatus(mStatus);
		invalidate();
	}
	
	/**
	 * New strings show only at the next changeViewStatus; call refreshViewStatus to apply them at
	 * once.
	 */
	public void initStatusTexts(
			String NormalString
			,String ReleaseToRefreshString
			,String RefreshingString
			,String DoneString
			,String NoMoreTipString
			,String NoDataTipString
			){
		mNormalString = NormalString;
		mReleaseToRefreshString = ReleaseToRefreshString;
		mRefreshingString = RefreshingString;
		mDoneString = DoneString;
		mNoMoreTipString = NoMoreTipString;
		mNoDataTipString = NoDataTipString;
		
	}
	
	public void show(){
		this.setPadding(0, 0, 0, 0);
	}
	
	public void hide(){
		// Shifts the content up by its full measured height, so a height of 120 gives padding
		// -120; before initLayout the height is 0 and nothing moves.
		this.setPadding(0, mHeight*(-1), 0, 0);
	}
	
	
	public void initLayout() {
		// The isLayout flag makes the build run only once; the layout editor preview skips it.
		if (isInEditMode() || isLayout) {
			return;
		}
		synchronized (objLock) {
			isLayout = true;
			// The custom view is used only if the listener was set before this runs. On that path
			// the animations and built-in children stay null, and changeViewStatus skips them.
			if (mCustomView == null && mOnStatusListener != null){
				mCustomView = View.inflate(mContext, mOnStatusListener.makeView(), null);
				this.addView(mCustomView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			}else{
				mReverseDownAnim = AnimationHelper.loadAnimation(mContext,R.anim.fast_view_pulltorefresh_reverse_down_anim);
				mReverseUpAnim = AnimationHelper.loadAnimation(mContext,R.anim.fast_view_pulltorefresh_reverse_up_anim);
				
				View currView = View.inflate(mContext, R.layout.fast_view_mystatusview,null);
				mProgressBar = (ProgressBar) baseView.get(currView, R.id.progressBar1);
				mArrowImageView = (ImageView) baseView.get(currView, R.id.imageView1);
				mTipsTextView = (TextView) baseView.get(currView, R.id.textView1);
				
				this.addView(currView);
			}
			
			changeStatus(Status.NORMAL);
			
			// UNSPECIFIED specs let the view report its natural size without limits from the
			// parent.
			int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measure(w, h);
			// Stored for hide and getStatusHeight.
			mHeight = this.getMeasuredHeight();
			mWidth = this.getMeasuredWidth();
			hide();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The content is built lazily on the first size change; later calls return early.
		initLayout();
	}
	
	public interface OnStatusListener{
		/**
		 * Returns a layout resource id, which initLayout inflates as the custom content.
		 */
		int makeView();
		void changeStatus(BaseView baseView, Status status);
	}
	
	public enum Status{
		NORMAL,					//初始化
		RELEASE_TO_REFRESH,		//准备刷新
		REFRESHING,             //正在刷新
		DONE,                   //刷新完成
		NODATA,                 //没有数据提示
		NOMORE,					//没有更多提示
		NONE					//无状态
	}
	
	
}
