// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity):
// a FragmentActivity whose content goes above a SlidingMenu's behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu mSlidingMenu;
    private boolean mSlidingActionBarEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    /** Moves the window's view (the action bar slides too) or only the content into the menu. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup parent = mSlidingActionBarEnabled ? (ViewGroup) getWindow().getDecorView()
                : (ViewGroup) findViewById(android.R.id.content);
        // Nothing checks that setBehindContentView was called. SlidingMenu's own helper throws
        // IllegalStateException at this point when the behind view or the content is missing.
        View above = parent.getChildAt(0);
        if (above != null) {
            parent.removeView(above);
            mSlidingMenu.setContent(above);
        }
        parent.addView(mSlidingMenu);
    }

    /** Also finds the menu's views, which reach the window only after onStart adds the menu's fragments. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        return view != null || mSlidingMenu == null ? view : (T) mSlidingMenu.findViewById(id);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        mSlidingActionBarEnabled = slidingActionBarEnabled;
    }
}
