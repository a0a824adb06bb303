/*
 * Shows an inflated layout in a PopupWindow over an optional translucent mask, with view
 * animations on entry and exit. init puts a full-size mask layer and then the content into one
 * panel, so the mask lies behind, hands the panel to the PopupWindow and then runs the _OnInit
 * hook for subclasses. setWindowAnimations and showMask store the animation ids and the mask flag,
 * which the show overloads and hide read when they start the mask and content animations. hide
 * plays the exit animation and dismisses when it ends, close dismisses at once, and either
 * dismissal reports to the OnHideListener.
 */
package Fast.Dialog;

import Fast.Activity.BaseFont;
import Fast.Activity.BaseView;
import Fast.Helper.AnimationHelper;
import Fast.Helper.MobileHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.beltadex.R;

public class BasePopupWindow
{
    public static final int _MATCH_PARENT = -1;
    public static final int _WRAP_CONTENT = -2;

    private PopupWindow mWindow = null;
    /**
     * Told when the window has been dismissed, whether through hide, close or otherwise.
     */
    private OnHideListener mHideListener;

    private RelativeLayout mPanelView = null;
    private RelativeLayout mMaskView = null;
    /**
     * Set by showMask; gates both mask animations.
     */
    private boolean isMask = false;
    /**
     * Animation resource ids from setWindowAnimations; -1 means none, and the in and out helpers
     * play an id only when it is above zero.
     */
    private int mAnimIn_Id = -1;
    private int mAnimOut_Id = -1;

    public Context currContext = null;
    public View currView = null;
    public BaseView  __ = null;

    public BasePopupWindow(Context context, int layoutId, int width, int height)
    {
        init(context,layoutId,width,height);
    }

    public BasePopupWindow(Context context, int layoutId)
    {
        this(context,layoutId,_WRAP_CONTENT,_WRAP_CONTENT);
    }

    private void init(Context context, int layoutId, int width, int height)
    {
        currContext = context;
        mPanelView = new RelativeLayout(currContext);
        mMaskView = new RelativeLayout(currContext);
        // A tap on the content root closes the popup at once, skipping the exit animation.
        currView = LayoutInflater.from(context).inflate(layoutId, null);
        currView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The mask is added first so it is drawn beneath currView; both fill the whole panel.
        mPanelView.addView(mMaskView,_MATCH_PARENT,_MATCH_PARENT);
        mPanelView.addView(currView, _MATCH_PARENT, _MATCH_PARENT);
        mWindow = new PopupWindow(mPanelView,width,height);
        // With focus and outside touch both off, the popup is closed through hide, close or a tap
        // on the content root, not by outside taps.
        mWindow.setFocusable(false);
        mWindow.setOutsideTouchable(false);
        mWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // Fires for every dismissal, including the delayed one at the end of the exit animation,
        // so onFinish marks the moment the window is actually gone.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss() {
                if(mHideListener!=null) mHideListener.onFinish();
            }
        });

        mWindow.update();

        __ = new BaseView(currView);
        new BaseFont(context, currView).initSystemFont();

        _OnInit();
    }

    public void  _OnInit()
    {

    }

    /**
     * Only stores ids; they are played on the content view by the next show or hide. The two *_In
     * styles reset the exit id to -1, so hide then dismisses without animating.
     */
    public void setWindowAnimations(BaseAnimationStyle style)
    {
        switch (style)
        {
            case Top_In:
                mAnimIn_Id = R.anim.fast_slide_in_from_top;
                mAnimOut_Id = -1;
                break;
            case Top_In_Out:
                mAnimIn_Id = R.anim.fast_slide_in_from_top;
                mAnimOut_Id = R.anim.fast_slide_out_to_top;
                break;
            case Bottom_In:
                mAnimIn_Id = R.anim.fast_slide_in_from_bottom;
                mAnimOut_Id = -1;
                break;
            case Bottom_In_Out:
                mAnimIn_Id = R.anim.fast_slide_in_from_bottom;
                mAnimOut_Id = R.anim.fast_slide_out_to_bottom;
                break;
            case Center_In_Out:
                mAnimIn_Id = R.anim.fast_slide_in_from_center;
                mAnimOut_Id = R.anim.fast_slide_out_to_center;
                break;
            case Left_In_Out:
                mAnimIn_Id = R.anim.fast_slide_in_from_left;
                mAnimOut_Id = R.anim.fast_slide_out_to_left;
                break;
            case Right_In_Out:
                mAnimIn_Id = R.anim.fast_slide_in_from_right;
                mAnimOut_Id = R.anim.fast_slide_out_to_right;
                break;
            default:
                break;
        }
    }

    public int getHeight()
    {
        return  mWindow.getHeight();
    }

    public int getWidth()
    {
        return  mWindow.getWidth();
    }

    public boolean isShowing() { return mWindow.isShowing(); }

    /**
     * True paints the mask translucent black (alpha 100 of 255) and turns on its animations; false
     * only turns the animations off, leaving any color from an earlier true call.
     */
    public  void showMask(boolean mask)
    {
        this.isMask = mask;
        if(this.isMask) mMaskView.setBackgroundColor(Color.argb(100, 0, 0, 0));
    }

    /**
     * clearAnimation first stops any mask animation still running from an earlier show or hide
     * before the entry animation starts.
     */
    private void maskInAnim()
    {
        if(isMask)
        {
            mMaskView.clearAnimation();
            mMaskView.startAnimation(AnimationUtils.loadAnimation(currContext, R.anim.fast_mask_in));
        }
    }

    private  void maskOutAnim()
    {
        if(isMask)
        {
            mMaskView.clearAnimation();
            mMaskView.startAnimation(AnimationUtils.loadAnimation(currContext, R.anim.fast_mask_out));
        }
    }

    private void currInAnim()
    {
        if(mAnimIn_Id > 0)
        {
            currView.clearAnimation();
            currView.startAnimation(AnimationUtils.loadAnimation(currContext,mAnimIn_Id));
        }
    }

    /**
     * Dismissal waits for the exit animation's onAnimationEnd; with no exit id the window is
     * dismissed immediately.
     */
    private void currOutAnim()
    {
        if(mAnimOut_Id > 0)
        {
            currView.clearAnimation();
            Animation anim = AnimationHelper.loadAnimation(currContext, mAnimOut_Id);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mWindow.dismiss();
                }
            });
            currView.startAnimation(anim);
        }
        else
        {
            mWindow.dismiss();
        }
    }

    public void show()
    {
        if(mWindow!=null)
        {
            // Anchors to the decor view of the context's window, so the context must be an
            // Activity or the cast fails; this overload does not check isShowing first.
            mWindow.showAtLocation(((Activity) currContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // As in every show path, the mask animation and then the content animation start right
            // after the window is shown.
            maskInAnim();currInAnim();
        }
    }

    public void show(View parent, int gravity)
    {
        show(parent,gravity,0,0);
    }

    /**
     * Resizes the popup to run from parent's screen position plus the offset to the right and
     * bottom screen edges, then shows it there. Example: parent at (100, 400), x 0, y 50, display
     * metrics of 1080 by 1920 give width 980 and height 1470, shown at (100, 450).
     */
    public void show(View parent, int gravity, int x, int y)
    {
        if(mWindow!=null && !mWindow.isShowing())
        {
            int[] viewLocation = new int[2];
            parent.getLocationOnScreen(viewLocation);

            DisplayMetrics dm =  MobileHelper.getDisplayMetrics(currContext);

            mWindow.setHeight(dm.heightPixels - viewLocation[1] - y);
            mWindow.setWidth(dm.widthPixels - viewLocation[0] - x);
            mWindow.update();

            mWindow.showAtLocation(parent, gravity, viewLocation[0] + x, viewLocation[1] + y);
            maskInAnim();currInAnim();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        if(mWindow!=null && !mWindow.isShowing())
        {
            mWindow.showAtLocation(parent, gravity, x, y);
            maskInAnim();currInAnim();
        }
    }

    public void showAsDropDown(View anchor)
    {
        if(mWindow!=null && !mWindow.isShowing())
        {
            mWindow.showAsDropDown(anchor);
            maskInAnim();currInAnim();
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff)
    {
        if(mWindow!=null && !mWindow.isShowing())
        {
            mWindow.showAsDropDown(anchor, xoff, yoff);
            maskInAnim();currInAnim();
        }
    }

    /**
     * Animated close: the mask and content exit animations run together, and the window is
     * dismissed when the content one ends.
     */
    public void hide()
    {
        if(mWindow!=null)
        {
            maskOutAnim();currOutAnim();
        }
    }

    /**
     * Immediate close with no exit animations; the dismiss listener still reports to
     * OnHideListener.
     */
    public void close()
    {
        if(mWindow!=null)
        {
            mWindow.dismiss();
        }
    }

    public void setOnHideListener(OnHideListener listener)
    {
        mHideListener = listener;
    }

    /**
     * Callback for the end of any dismissal of the popup.
     */
    public interface OnHideListener
    {
        public void onFinish();
    }
}
