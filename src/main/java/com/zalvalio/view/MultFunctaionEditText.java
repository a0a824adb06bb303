/*
 * An EditText that shows a clear icon (R.drawable.x) at its right end while it has text, and
 * empties itself when that icon is pressed. A TextWatcher adds or removes the icon on each change
 * and keeps isEmpty up to date. A focus listener shows the icon on gaining focus and hides it on
 * losing focus. onTouchEvent reads whatever right-hand drawable is current to decide whether a
 * press hit the icon.
 */
package com.zalvalio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalvalio.TaoGongWang.R;

public class MultFunctaionEditText extends EditText {

    /**
     * Clear icon set by the focus handler below; loaded in init().
     */
    private Drawable deleteIcon;

    private boolean isClick = false;
    private boolean isEmpty = true;

    public MultFunctaionEditText(Context context) {
        super(context);
        init();
    }

    public MultFunctaionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultFunctaionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Loaded once for the focus handler. The text watcher loads the same resource again on
        // each change.
        deleteIcon = getResources().getDrawable(R.drawable.x);


        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // length() is the length after the change, so deleting the last character removes
                // the icon and sets isEmpty.
                if (length() < 1) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//画在右边

                    isEmpty = true;
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.x), null);//画在右边

                    isEmpty = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    isClick = true;
                }

                // length()>1 needs at least two characters. A field holding a single character
                // does not get the icon back from this branch on focus.
                if (hasFocus&&length()>1) {//得到焦点
                    setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null);//画在右边
                }

                // When the field is empty the watcher has already removed the icon, so only
                // non-empty text needs it hidden here.
                if (!hasFocus&&!isEmpty) {//失去焦点
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//不画

                }
                if (!hasFocus && isClick) {//刚失去焦点
                    //在这里验证格式


                }
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right-hand drawable. It is null when no icon is
        // shown, and then touches pass straight through.
        Drawable deleteIcon = getCompoundDrawables()[2];
        if (deleteIcon != null && event.getAction() == MotionEvent.ACTION_DOWN) {//单击并且有图片
            // For example, with width 600, right padding 20 and an icon 40 wide, the icon starts
            // at x=540, so a press at x≥540 clears the text.
            int deleteIconLeft = getWidth() - getPaddingRight() - deleteIcon.getBounds().width();//删除图标的左边缘
            // getX and the edge are both in this view's own coordinates.
            if (event.getX() >= deleteIconLeft) {
                setText("");//把文本清除
            }
        }
        // super still runs after a clear, so normal focus and cursor handling continue.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        deleteIcon = null;
        super.finalize();
    }
}
