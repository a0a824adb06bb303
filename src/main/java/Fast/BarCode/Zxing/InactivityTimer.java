/*
 * Finishes the given Activity five minutes after construction on the main thread, unless shutdown
 * removes the pending task first; nothing here restarts the delay.
 */
package Fast.BarCode.Zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描画面无操作5分钟后关闭
 */
public final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finish;

	public InactivityTimer(final Activity activity) {
		finish = new Runnable() {
			public void run() {
				activity.finish();
			}
		};
		handler.postDelayed(finish, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finish);
	}
}
