// Stand-in for AMap navigation (com.amap.api.navi.AMapNaviView): the SDK's map renderer cannot run
// on a desktop JVM, so the view is an empty frame with an exit button that cancels navigation.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener mListener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Button exit = new Button(context);
        exit.setText("退出导航");
        exit.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNaviCancel();
            }
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Does nothing in this stub. AMap's view sets up its map here and must also be given the
     * activity's other lifecycle calls.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mListener = listener;
    }
}
