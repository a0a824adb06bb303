/*
 * Builds and posts a status-bar notification from values collected by setter calls. The setters
 * only store values, and show(int) reads them all at once to assemble a Notification with a custom
 * RemoteViews layout. Callers set icon, title, content, time, sound, vibration and target activity
 * first, then call show; later setter calls affect only later shows. The id given to show both
 * identifies the notification and serves as the PendingIntent request code, so reusing an id
 * replaces the earlier notification and its intent extras.
 */
package Fast.Helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.beltadex.R;

import java.util.Date;

/*
 * 状态栏通知
 */
@SuppressWarnings("deprecation")
public class NotifyHelper {

	private NotificationManager mManager;
	private Context mContext;
	private String mTitle;
	private long mWhen;
	private String mContent;
	/**
	 * -1 marks an icon or app name that has not been set. show passes mIcon through unchanged, so
	 * setIcon should be called before show.
	 */
	private int mIcon = -1;
	private Class<?> mClassActivity;
	private Bundle mBundle;
	private Uri mSound;
	private int mAppName = -1;
	private boolean isVibrate = false;

	// 构造函数
	public NotifyHelper(Context context) {
		this.mClassActivity = null;
		this.mSound = null;
		this.isVibrate = false;
		this.mTitle = "";
		this.mContent = "";
		this.mAppName = -1;
		this.mIcon = -1;
		this.mContext = context;
		this.mManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The time defaults to when the helper was constructed, not when show runs, unless setWhen
		// is called.
		this.mWhen = System.currentTimeMillis();
		this.mTitle = "";
		this.mContent = "\u60a8\u6709\u65b0\u77ed\u6d88\u606f\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536";
	}

	/**
	 * 设置app名称
	 * 
	 * @param app
	 *            ：app字符串，参数<R.string>
	 */
	public void setAppName(int app) {
		mAppName = app;
	}

	/**
	 * 图标
	 * 
	 * @param drawable_id
	 *            : 图标id,参数<R.drawable>
	 */
	public void setIcon(int drawable_id) {
		mIcon = drawable_id;
	}

	/**
	 * 标题
	 * 
	 * @param title
	 *            : 标题
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * 内容
	 * 
	 * @param content
	 *            : 内容
	 */
	public void setContent(String content) {
		mContent = content;
	}

	/**
	 * 跳转页面
	 * 
	 * @param clss
	 */
	public void startActivity(Class<?> clss) {
		mClassActivity = clss;
	}

	/**
	 * 传递数据给跳转页面
	 * 
	 * @param clss
	 */
	public void startActivity(Class<?> clss, Bundle bundle) {
		mClassActivity = clss;
		this.mBundle = bundle;
	}

	/**
	 * 时间
	 * 
	 * @param when
	 *            : 时间
	 */
	public void setWhen(long when) {
		mWhen = when;
	}

	/**
	 * 时间
	 * 
	 * @param when
	 *            : 时间
	 */
	public void setWhen(Date when) {
		mWhen = when.getTime();
	}

	/**
	 * 设置声音
	 * 
	 * @param raw_sound
	 *            : 声音文件，参数<R.raw>
	 */
	public void setSound(int raw_sound) {
		// Builds an android.resource URI from the package name and the raw resource id; show uses
		// it instead of the default sound.
		mSound = Uri.parse("android.resource://" + mContext.getPackageName()
				+ "/" + raw_sound);
	}

	/*
	 * 
	 * 开启震动
	 */
	public void openVibrate() {
		isVibrate = true;
	}

	// 显示状态栏通知
	public void show() {
		show(0);
	}

	/**
	 * 显示通知栏
	 * 
	 * @param id
	 *            : 通知id
	 */
	public void show(int id) {
		// Uses the legacy field-based Notification API, which is why the class suppresses
		// deprecation warnings.
		Notification myNotify = new Notification();
		myNotify.icon = mIcon;
		myNotify.tickerText = mTitle;
		myNotify.when = mWhen;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		myNotify.flags = Notification.FLAG_AUTO_CANCEL;

		// 先设置震动
		if (isVibrate) {
			// Alternating off and on durations in milliseconds: wait 200, vibrate 200, wait 200,
			// vibrate 200.
			long[] vibrate = { 200, 200, 200, 200 };
			myNotify.vibrate = vibrate;
		}

		// 设置消息声音，未设置时使用默认声音
		if (mSound != null)
			myNotify.sound = mSound;
		else
			myNotify.defaults = Notification.DEFAULT_SOUND;

		// With no target activity set, the intent carries only the MAIN action and no component.
		Intent intent = new Intent("android.intent.action.MAIN");
		// 设置pendingintent
		if (mClassActivity != null) {
			intent = new Intent(mContext, mClassActivity);
			if (mBundle != null)
				intent.putExtras(mBundle);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK // 在新的Task中启动
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除其上的Activity
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so a second show with the same id carries the newest bundle.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.fast_helper_notifyhelper);
		rv.setTextViewText(R.id.content, mContent);
		rv.setTextViewText(R.id.title, mTitle);
		// The title view is hidden when StrHelper.isEmpty treats the title as empty, which
		// includes null and the text "null".
		rv.setViewVisibility(R.id.title, StrHelper.isEmpty(mTitle) ? View.GONE
				: View.VISIBLE);
		rv.setImageViewResource(R.id.icon, mIcon);
		myNotify.contentView = rv;

		myNotify.contentIntent = contentIntent;
		// 注册一个通知，id用于区分不同的通知
		mManager.notify(id, myNotify);
	}

	/**
	 * 清除所有通知栏
	 */
	public void clear() {
		// Cancels every notification this app has posted, not only those shown through this
		// instance.
		mManager.cancelAll();

	}
}
