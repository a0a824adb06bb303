/*
 * A ViewPager that drives two optional indicators. A MyViewFlowIndicator gets raw horizontal
 * scroll pixels through onScrollChanged. A MyTextFlowIndicator gets page index and offset through
 * an internal page-change listener, which also forwards every page event to a listener the caller
 * supplies. Sliding can be switched off; touch and key paging then stop, and a given parent
 * ViewGroup is told per gesture whether it may intercept vertical drags.
 */
package Fast.View;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MyViewPager extends ViewPager {
	/**
	 * Used only while sliding is disabled, to tell vertical drags from horizontal ones.
	 */
	private GestureDetector mGestureDetector;
	public MyViewPager(Context context) {
		super(context);
		initThis(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
	
	/**
	 * When false, touch and key paging are refused and onInterceptTouchEvent never claims events.
	 */
	private boolean mSlider = true;
	private void initThis(Context context) {
		mGestureDetector = new GestureDetector(context, new YScrollDetector());
		// Registered through super, because this class's own setOnPageChangeListener only stores
		// the caller's listener and would not reach the pager.
		super.setOnPageChangeListener(mPageChangeListener);
	}

	public void setSliderEnabled(boolean enable) {
		mSlider = enable;
	}

    private MyViewFlowIndicator mViewFlow;
    
    public void setFlowIndicator(MyViewFlowIndicator view) {
        this.mViewFlow = view;
        if (super.getAdapter() != null) {
            // Without an adapter the indicator is not linked here; a later setAdapter links it.
            this.mViewFlow.setViewFlow(this, super.getAdapter().getCount());
        }
    }

    private MyTextFlowIndicator mTextFlow;
    
    public void setFlowIndicator(MyTextFlowIndicator view) {
        this.mTextFlow = view;
        this.mTextFlow.setViewFlow(this);
        // Moves the pager to the text indicator's current index without animation, so both start
        // in sync.
        super.setCurrentItem(this.mTextFlow.getCurrentTextIndex(), false);
    }
    
    @Override 
	public void setAdapter(PagerAdapter adapter) {

	    super.setAdapter(adapter);
	    // Re-links the dot indicator so that its dot count follows the new adapter's getCount().
	    if (this.mViewFlow != null) {
	        setFlowIndicator(this.mViewFlow);
	    }

	} 

    private ViewPager.OnPageChangeListener mOnPageChangeListener = null; 
    @Override 
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) 
    { 
    	// The caller's listener is stored rather than registered; mPageChangeListener forwards all
    	// three callbacks to it.
    	mOnPageChangeListener = listener; 
    } 

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
        	if(mOnPageChangeListener != null)
                mOnPageChangeListener.onPageScrollStateChanged(state); 
                
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mTextFlow != null) {
                // The text indicator receives the pager width, the left page index and the
                // fraction scrolled past it.
                mTextFlow.onScrolled(getWidth(), position, positionOffset);                  
            }
        	if(mOnPageChangeListener != null)
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels); 
                
		}

		public void onPageSelected(int position) {
        	if(mOnPageChangeListener != null)
                mOnPageChangeListener.onPageSelected(position); 
                
		}
	};

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mViewFlow != null) {
            // h is the pager's pixel scroll offset; for example, page 2 with a width of 480 gives
            // h = 960.
            mViewFlow.onScrolled(h, v, oldh, oldv);  
        }

    }

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof MyTouchImageView) {
			// The sign of dx is flipped before asking the image, so a zoomed image that can still
			// pan keeps the drag instead of the pager turning the page.
			return ((MyTouchImageView) v).canScrollHorizontallyFroyo(-dx);
		} else {
    		return super.canScroll(v, checkV, dx, x, y);
    	}
    }
	
	@Override 
	public boolean onTouchEvent(MotionEvent e) {
		if (mSlider) {
			return super.onTouchEvent(e);
		}
		return false;
	}
	
    @Override 
    public boolean dispatchKeyEvent(KeyEvent event) { 
        return super.dispatchKeyEvent(event); 
    } 
    @Override 
    public boolean executeKeyEvent(KeyEvent event) { 
    	if (mSlider) {
        return super.executeKeyEvent(event); 
    	} 
    	return false; 
    }

   
    private ViewGroup viewGroup;
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
    
    
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean result = false;
    	if (mSlider) {
        result = super.onInterceptTouchEvent(ev);
    	} else {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            if (viewGroup != null) viewGroup.requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_CANCEL:
            if (viewGroup != null) viewGroup.requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_DOWN:
            // On DOWN the detector normally reports false because the SimpleOnGestureListener
            // default onDown is false, so the parent is kept from intercepting.
            if (viewGroup != null) viewGroup.requestDisallowInterceptTouchEvent(!mGestureDetector.onTouchEvent(ev));
            break;
        case MotionEvent.ACTION_MOVE:
            // True only once onScroll fires with a mostly vertical move, for example distanceX 3
            // and distanceY 10, which lets the parent intercept.
            if (viewGroup != null) viewGroup.requestDisallowInterceptTouchEvent(!mGestureDetector.onTouchEvent(ev));
            break;
        }
    	}
        // Stays false while sliding is disabled, so the pager never takes touches from its
        // children.
        return result;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
    
   
}
