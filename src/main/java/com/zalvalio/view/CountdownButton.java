/*
 * A Button that counts down a number of seconds given to setTime, then tells an optional listener
 * and shows "00:00:00". setTime stores the seconds and posts the view's own run() through the
 * view's message queue. run() then creates and starts a CountDownTimer. onTick is empty, so the
 * label stays unchanged while the timer runs. Only onFinish touches the listener or the text.
 */
package com.zalvalio.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountdownButton extends Button implements Runnable {
    private Context context;
    private long time;
    private boolean isBegin;
    onTimeiszeroListener listener;

    public CountdownButton(Context context) {
        super(context);
        this.context = context;
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public void setTime(long time) {
        this.time = time;
        isBegin = true;
        // Posting through the view means run() is called on the UI thread after about 1 ms, not
        // synchronously inside setTime.
        postDelayed(this, 1);
    }

    @Override
    public void run() {
        // time is in seconds and the tick interval is 1 ms; for example, setTime(60) gives a 60000
        // ms timer.
        CountDownTimer cTimer = new CountDownTimer(time * 1000, 1) {
            @Override
            public void onTick(long L) {
            }// 计时过程显示

            @Override
            public void onFinish() {
                // The listener is read only when the timer finishes, so it can be set after
                // setTime as long as that happens before the countdown ends.
                if (listener != null) {
                    listener.onTimeiszero(true);
                }
                setText("00:00:00");
            }// 计时完毕时触发

        };
        cTimer.start();
    }

    public interface onTimeiszeroListener {
        void onTimeiszero(boolean ischeck);
    }

    public void setonTimeiszeroListener(onTimeiszeroListener listener) {
        this.listener = listener;
    }
}
