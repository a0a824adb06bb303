/*
 * Shows an auto-scrolling carousel of images from URLs, using a MyViewFlow and a
 * MyViewFlowIndicator inflated from a layout. URLs are kept as ImageModel items in a V2Adapter.
 * Positions the flow reports are reduced modulo getTrueCount, so any position maps back onto a
 * real image for display, switch and click callbacks. Callers add URLs and then call
 * notifyDataSetChanged, which rebinds the adapter, styles the indicator from the stored settings
 * and restarts the timer. onInterceptTouchEvent tells an optional parent whether it may take the
 * gesture, based on whether the drag is mostly vertical.
 */
package Fast.View;

import Fast.Adapter.V2Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.ImageHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.StrHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltadex.R;

/*
 * 广告图片滚动(清根版本)，仅图片功能
 */
public class MyBannerView extends RelativeLayout{
	private Context mContext = null;
	private MyViewFlow mViewFlow = null;
	private MyViewFlowIndicator mIndic = null;
	private GestureDetector mGestureDetector = null;
	private ViewGroup mViewGroup = null;
	private View currView = null;
	
	/**
	 * Colour strings and dp sizes below are applied to the indicator only in notifyDataSetChanged.
	 */
	private String mActiveColor = "#FFD700";
	
	private String mInActiveColor = "#FFFFF0";
	
	private int mCircleSize = 6;
	
	private int mCircleSeparation = 20;
	
	private V2Adapter<ImageModel> mData = null;
	
	public ImageHelper imageHelper = null;
	
	private MyBannerListener mListener = null;
	
	private ImageView.ScaleType mScaleType = null;
	private boolean isAdjustViewBounds = false;
	
	public MyBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	public MyBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyBannerView(Context context) {
		super(context);
		initThis(context);
	}
	
	private void initThis(Context context){
		// In the layout editor nothing is inflated, so every view field stays null.
		if (isInEditMode()) {
			return;
		}
		
		currView = View.inflate(context, R.layout.fast_view_mybannerview, null);
		mContext = context;
		
		imageHelper = new ImageHelper(mContext);
		
		mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
		addView(currView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Must follow addView, because initData finds the flow and indicator among the inflated
		// children.
		initData();
	}
	
	private void initData(){
		mData = new V2Adapter<ImageModel>(mContext);
		mData.bindListener(new Listener<ImageModel>());
		
		mIndic = (MyViewFlowIndicator) findViewById(R.id.viewflowindic);
		mViewFlow = (MyViewFlow) findViewById(R.id.viewflow);
		
		mViewFlow.setTimeSpan(4500);
		mViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mListener != null) {
					mListener.Item_Click(view, position);
				}
			}
		});
		mViewFlow.setOnViewSwitchListener(new MyViewFlow.MyViewFlowSwitchListener() {
			
			@Override
			public void onSwitched(final View view, final int position) {
				// The count check avoids a modulo by zero when the banner is empty; with 3 images,
				// position 7 maps to image 1.
				if (mData.getTrueCount() > 0) {
					final int abjposition = position % mData.getTrueCount();
					
					if (mListener != null) {
						mListener.Item_Switch(view, abjposition);
					}
					
					/*
					 * 点击当前图片时回调其真实位置
					 */
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Item_Click(v, abjposition);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * These setters take effect only on the next notifyDataSetChanged call.
	 */
	public void setCircleActiveColor(String colorStr) {
		mActiveColor = colorStr;
	}
	
	public void setCircleInActiveColor(String colorStr) {
		mInActiveColor = colorStr;
	}
	
	public void setCircleSizeDp(int size) {
		mCircleSize = size;
	}
	
	public void setCircleSeparationDp(int separation) {
		mCircleSeparation = separation;
	}
	
	public void setScaleType(ImageView.ScaleType type){
		mScaleType = type;
	}
	
	public void setAdjustViewBounds(boolean flag) {
		isAdjustViewBounds = flag;
	}
	
	public class ImageModel {
		public String pic = "";
		public ImageModel(String pic) {
			this.pic = pic;
		}
	}
	
	/**
	 * Item_View ignores the data it is passed and loads the image at position modulo the image
	 * count into the ImageView that Item_MakeView created.
	 */
	class Listener<M> implements V2Adapter.V2AdapterListener<M>{

		@Override
		public void Item_View(int type, ViewHolder holder, M data,
				final int position) {
			if (mData.getTrueCount() > 0) {
				final Object data1 = mData.get(position % mData.getTrueCount());
				ImageModel im = (ImageModel)data1;
				imageHelper.displayImage((ImageView)holder.convertView, im.pic);
			}
		}

		@Override
		public View Item_MakeView(int type, ViewGroup parent, int position) {
			ImageView iv = new ImageView(mContext);
			iv.setAdjustViewBounds(isAdjustViewBounds);
			if (mScaleType != null) {
				iv.setScaleType(mScaleType);
			}
			return iv;
		}

		@Override
		public void Item_Click(ViewHolder holder, M data, int position) {
		}

		@Override
		public int getViewTypeCount() {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
	}
	
	public void addImageUrl(String imageUrl){
		// The URL is trimmed and kept only if StrHelper.isImageFmt accepts it; a null argument
		// throws on trim.
		if (StrHelper.isImageFmt(imageUrl.trim())) {
			mData.add(new ImageModel(imageUrl.trim()));
		}
	}
	
	/**
	 * Each entry goes through the single-URL overload, which does the trimming and format
	 * filtering.
	 */
	public void addImageUrl(String[] imageUrl){
		for (String url : imageUrl) {
			if (url.trim() != "") {
				addImageUrl(url.trim());
			}
		}
	}
	
	/**
	 * Stops the timer and detaches the adapter before emptying the list; after adding new URLs,
	 * call notifyDataSetChanged to show them again.
	 */
	public void clearImageUrl(){
		mViewFlow.stopAutoFlowTimer();
		mViewFlow.setAdapter(null);
		mData.clear();
	}
	
	/**
	 * Order: setMaxValue, stop the timer, rebind the adapter, set the side buffer to the image
	 * count, style the indicator with dp converted to px, select the first item, restart the
	 * timer, then attach the indicator.
	 */
	public void notifyDataSetChanged(){
		mData.setMaxValue();
		mViewFlow.stopAutoFlowTimer();
		mViewFlow.setAdapter(mData);
		mViewFlow.setSideBuffer(mData.getTrueCount());
		
		mIndic = (MyViewFlowIndicator) findViewById(R.id.viewflowindic);
		mIndic.set__ActiveColor(mActiveColor);
		mIndic.set__InActiveColor(mInActiveColor);
		mIndic.set__ActiveType(1);
		mIndic.set__InActiveType(1);
		mIndic.set__CircleSeparation(MobileHelper.dip2px(mContext, mCircleSeparation));
		mIndic.set__Radius(MobileHelper.dip2px(mContext, mCircleSize));
		mIndic.set__Init();
		
		mViewFlow.setSelection(0);
		mViewFlow.startAutoFlowTimer();

		mViewFlow.setFlowIndicator(mIndic);
	}
	
	public interface MyBannerListener {
		public void Item_Switch(View currView,int position);
		public void Item_Click(View currView,int position);
	}
	
	public void setBannerListener(MyBannerListener listener) {
		mListener = listener;
	}
	
	/**
	 * Without a parent set here, onInterceptTouchEvent still returns false but coordinates
	 * nothing.
	 */
	public void setViewGroup(ViewGroup parent) {
		mViewGroup = parent;
	}

	/**
	 * Always returns false, so touches reach the flow. On down and move, the parent is blocked
	 * unless YScrollDetector reports a vertical scroll. For example, distanceX 10 and distanceY 3
	 * gives false, so the parent cannot take the horizontal swipe. On down no scroll has happened
	 * yet, so the parent starts out blocked. Up and cancel release the block.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(getChildCount() == 0)
			return false;
		switch (ev.getAction()) {  
	    case MotionEvent.ACTION_CANCEL:
	    	if (this.mViewGroup != null) { 
	    		this.mViewGroup.requestDisallowInterceptTouchEvent(false);  
	    	} 
	        break;  
	    case MotionEvent.ACTION_DOWN:
	    	if (this.mViewGroup != null) { 
	    		this.mViewGroup.requestDisallowInterceptTouchEvent(!mGestureDetector.onTouchEvent(ev));
			}  
	        break;  
	    case MotionEvent.ACTION_MOVE:
	    	if (this.mViewGroup != null) { 
	    		this.mViewGroup.requestDisallowInterceptTouchEvent(!mGestureDetector.onTouchEvent(ev));  
	    	} 
	        break;
	    case MotionEvent.ACTION_UP:
	    	if (this.mViewGroup != null) { 
	    		this.mViewGroup.requestDisallowInterceptTouchEvent(false);
	    	}  
	    	break;
	    default:
	    	break;
		}
		
		return false;
	}
	/**
	 * Treats a scroll as vertical when its Y distance is larger than its X distance; ties count as
	 * horizontal.
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                float distanceY) {  
        	return Math.abs(distanceY) > Math.abs(distanceX);
        }  
    }
}
