/*
 * Shows a countdown as text. start() fixes an end time from the configured milliseconds, and each
 * TimerHelper tick computes the time left against the clock. Ticks are posted to a Handler that
 * updates the text and calls OnProgress, or OnComplete once time runs out, after which the timer
 * is stopped.
 */
package Fast.View;

import Fast.Helper.DateTimeHelper;
import Fast.Helper.TimerHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyCountdown extends TextView {

	private long mCountdownMillisecond = 0;
	/**
	 * Milliseconds left at the latest tick, returned by getCountdownValue; on the final tick it
	 * can be zero or below.
	 */
	private long mCountdownValue;
	/**
	 * Absolute end time in epoch milliseconds, set by start().
	 */
	private long mCountdownLastValue;
	private static final int STATE_Progress = 1;
	private static final int STATE_Complete = 2;

	private OnCountdownListener mOnCountdownListener;

	private MyCountdown mMyCountdown;
	private TimerHelper mTimerHelper;
	private Context mContext;

	public MyCountdown(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initThis(context);
	}

	public MyCountdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyCountdown(Context context) {
		super(context);
		initThis(context);
	}

	public void initThis(Context context) {
		if (isInEditMode()) {
			return;
		}
		mContext = context;
		mMyCountdown = this;
		mTimerHelper = new TimerHelper(10);
		mTimerHelper.setTimerListener(new TimerHelper.TimerListener() {
			// The Handler is created on the thread running initThis, so listener calls and setText
			// happen on that thread's looper rather than directly inside OnTick.
			Handler mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(final Message msg) {
					long mCountdownValue = (long) msg.obj;
					switch (msg.what) {
					case STATE_Progress:
						if (mOnCountdownListener != null)
							mOnCountdownListener.OnProgress(mMyCountdown,
									mCountdownValue);
						break;
					case STATE_Complete:
						if (mOnCountdownListener != null)
							mOnCountdownListener.OnComplete(mMyCountdown);
						break;
					}
					// Runs for both message kinds; on completion the value is 0, so the text is
					// formatted from 0.
					setText(DateTimeHelper.formatLongToHH_MM_SS_FF(mCountdownValue));
					return false;
				}
			});

			@Override
			public void OnTick() {
				// Example: start() at clock 1000 with 5000 ms set gives an end of 6000; a tick at
				// 4500 leaves 1500 and sends a progress message.
				mCountdownValue = mCountdownLastValue - System.currentTimeMillis();
				if (mCountdownValue > 0) {
					Message msg = new Message();
					msg.what = STATE_Progress;
					msg.obj = mCountdownValue;
					mHandler.sendMessage(msg);
				} else {
					// Zero or negative time sends a completion carrying 0L and stops the timer.
					Message msg = new Message();
					msg.what = STATE_Complete;
					msg.obj = 0L;
					mHandler.sendMessage(msg);
					mTimerHelper.stop();
				}
			}
		});
	}

	public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
		this.mOnCountdownListener = onCountdownListener;
	}

	public void setCountdownMillisecond(long ms) {
		this.mCountdownMillisecond = ms;
	}

	public long getCountdownValue(){
		return this.mCountdownValue;
	}
	
	public void start() {
		this.mCountdownValue = 0;
		// With 0 ms configured, the first tick already finds no time left and completes.
		this.mCountdownLastValue=System.currentTimeMillis()+this.mCountdownMillisecond;
		mTimerHelper.start();
	}

	public void stop() {
		mTimerHelper.stop();
	}

	public interface OnCountdownListener {
		public void OnProgress(MyCountdown edt, long countdonwValue);

		public void OnComplete(MyCountdown edt);
	}
}
