/*
 * The dialog is built entirely in its constructor, so callers only create it and show it.
 */
package com.zalvalio.pk.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain dialog without a title showing the given layout; its views are found with findViewById.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int layoutId) {
		super(context);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
	}
}
