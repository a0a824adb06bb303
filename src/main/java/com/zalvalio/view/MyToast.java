package com.zalvalio.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 为实现自定义Dialog/Toast
 */
public class MyToast extends Toast {

    /**
     * Construct an empty Toast object. You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use. Usually your
     *                {@link android.app.Application} or
     *                {@link android.app.Activity} object.
     */
    public MyToast(Context context) {
        // No view is set here; callers must call setView before show.
        super(context);
    }
}
