/*
 * Calls a listener's OnTick repeatedly on a background thread, sleeping the configured interval
 * between calls. It is built on ThreadHelper's MyThread and its Running flag. start always
 * replaces any running thread, and stop closes it.
 */
package Fast.Helper;

import android.util.Log;

/*
 * 定时器
 */
public class TimerHelper {

	private static final String TAG = "TimerHelper";

	private int mTimeInterval = 1000;
	private ThreadHelper.MyThread mThread;
	private TimerListener mTimerListener;

	public TimerHelper(int timerInterval) {
		this.mTimeInterval = timerInterval;
	}

	/**
	 * 设定时间间隔
	 * 
	 * @param timeInterval
	 */
	public void setTimeInterval(int timeInterval) {
		this.mTimeInterval = timeInterval;
	}

	/**
	 * 设置计时器
	 * 
	 * @param timerListener
	 */
	public void setTimerListener(TimerListener timerListener) {
		mTimerListener = timerListener;
	}

	/**
	 * 开始计数
	 */
	public void start() {
		// Closing the old thread first keeps a second start from leaving two loops ticking.
		if (mThread != null) {
			mThread.close();
			mThread = null;
		}
		mThread = new ThreadHelper.MyThread(new ThreadHelper.MyRunnable() {
			@Override
			public void run() {
				// OnTick runs on the worker thread, not the UI thread. The first tick fires at
				// once, then one follows every mTimeInterval milliseconds. An interrupt from close
				// ends the sleep early, and the loop exits because Running is now false.
				while (Running) {
					if (mTimerListener != null)
						mTimerListener.OnTick();
					try {
						Thread.sleep(mTimeInterval);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		mThread.start();

		Log.d(TAG, "start");
	}

	/**
	 * 停止计数
	 */
	public void stop() {
		if (mThread != null) {
			mThread.close();
			mThread = null;
		}
		Log.d(TAG, "stop");
	}

	public interface TimerListener {

		public void OnTick();

	}
}
