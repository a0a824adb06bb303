/*
 * Keeps a Weibo access token in private SharedPreferences under three keys, and offers an entry
 * point for forwarded activity results. writeAccessToken and readAccessToken are the only access
 * to the stored token, so they must agree on the file name and keys.
 */
package Fast.D3.OAuth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权
 */
public class SinaWeibo {

	/**
	 * Receives every activity result of BaseActivity and BaseSlidingActivity. Only a Weibo SSO
	 * authorisation would need one, and none is ever started here, so no result is pending.
	 */
	public static void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 微博Token的本地保存
	 */
	public static class AccessTokenKeeper {
		/**
		 * The preferences file name shared by the writer and reader; changing it leaves earlier
		 * saved tokens unread.
		 */
		private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
		private static final String KEY_UID = "uid";
		private static final String KEY_ACCESS_TOKEN = "access_token";
		private static final String KEY_EXPIRES_TIME = "expires_time";

		/** A null token (an answer without one) keeps the saved token. */
		public static void writeAccessToken(Context context, Oauth2AccessToken token) {
			// A null context also leaves the stored values untouched.
			if (context == null || token == null) {
				return;
			}
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(KEY_UID, token.getUid());
			editor.putString(KEY_ACCESS_TOKEN, token.getToken());
			editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so a readAccessToken right after sees the new token.
			editor.apply();
		}

		/** The saved token; its token string is "" when none was saved. */
		public static Oauth2AccessToken readAccessToken(Context context) {
			if (context == null) {
				// A null context gives null rather than an empty token, so callers must check for
				// both.
				return null;
			}
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			Oauth2AccessToken token = new Oauth2AccessToken();
			token.setUid(pref.getString(KEY_UID, ""));
			token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
			// A missing expiry time reads as 0.
			token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
			return token;
		}
	}
}
