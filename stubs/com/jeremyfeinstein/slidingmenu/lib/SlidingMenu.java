// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): a behind
// view (the menu, behindWidth wide, or the whole width less behindOffset) and the content above it.
// It does not slide, so the shadow, fade and touch settings have nothing to act on.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View mMenu;
    private int mBehindWidth = -1;
    private int mBehindOffset = 0;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** The behind view; it goes under the content. */
    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        // Index 0 puts the menu beneath any content already added, so the content covers it
        // wherever the two overlap.
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestLayout();
    }

    /** The content above the menu. */
    public void setContent(View content) {
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        requestLayout();
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    public void setShadowWidth(int width) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setTouchModeAbove(int mode) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMenu != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset;
            mMenu.getLayoutParams().width = mBehindWidth >= 0 ? Math.min(mBehindWidth, width) : width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
