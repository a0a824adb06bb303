/*
 * Runs a QQ login through the Tencent SDK and reports the result to a D3OAuthListener. login
 * stores the listener, resets the shared user info and starts the SDK login. loginListener copies
 * the token, expiry and openid into the SDK session, then updateUserInfo fetches the profile.
 * Outcomes are posted as D3State codes to mHandler, which fills in nickname, avatar and sex and
 * calls the listener. The listener and user info are static, so they are shared by every instance
 * and the latest login call decides who is notified.
 */
package Fast.D3.OAuth;

import Fast.Config.AppConfig;
import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.D3.D3State;
import Fast.D3.D3UserInfo;
import Fast.Helper.JsonHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQ {

    private static final String TAG = "QQ - OAuth";
	
	/**
	 * The context must be an Activity, because login casts it; the app ID comes from AppConfig.
	 */
	public QQ(Context context) {
        mContext = context;
        mQQ = AppConfig.get(mContext).QQ;
        mTencent = Tencent.createInstance(mQQ.getApp_ID(), mContext);
    }
	
	// QQ
	private final Context mContext;
	private final Fast.Const.QQ mQQ;
	private UserInfo mInfo;
	private final Tencent mTencent;
	
	// D3
	private static D3UserInfo _d3UserInfo = new D3UserInfo();
	/**
	 * Static, so a later login from any instance replaces the listener that pending callbacks
	 * report to.
	 */
	private static D3OAuthListener _d3AuthListener = null;
	private static D3Platform _d3Platform = D3Platform.QQ;
	public void login(D3OAuthListener d3AuthListener) {
		_d3AuthListener = d3AuthListener;
		_d3UserInfo = new D3UserInfo();
		_d3UserInfo.name=TAG;
		
		// Ends any valid session first so the new login does not run on the previous token.
		if (mTencent.isSessionValid()) {
            mTencent.logout(mContext);
        }
		mTencent.login((Activity) mContext, "all", loginListener);
		Log.d(TAG,"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
	}
	
	private final IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				mHandler.sendEmptyMessage(D3State.ERROR);
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object is treated as an error, the same as a null response.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				mHandler.sendEmptyMessage(D3State.ERROR);
				return;
			}
			Log.d(TAG,"AuthorSwitch_SDK:"+ SystemClock.elapsedRealtime());
			initOpenidAndToken((JSONObject) response);
			updateUserInfo();
		}

		@Override
		public void onError(UiError uiError) {
			mHandler.sendEmptyMessage(D3State.ERROR);
		}

		@Override
		public void onCancel() {
			mHandler.sendEmptyMessage(D3State.CANCEL);
		}
	};
	/**
	 * Copies the three values into the user info, and into the SDK session only when none is
	 * empty; a missing key throws, the exception is ignored, values read before it stay, and the
	 * session is left unchanged.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			_d3UserInfo.access_token = jsonObject.getString("access_token");
			_d3UserInfo.expires = jsonObject.getString("expires_in");
			_d3UserInfo.openid = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(_d3UserInfo.access_token) && !TextUtils.isEmpty(_d3UserInfo.expires) && !TextUtils.isEmpty(_d3UserInfo.openid)) {
				mTencent.setAccessToken(_d3UserInfo.access_token, _d3UserInfo.expires);
				mTencent.setOpenId(_d3UserInfo.openid);
			}
		} catch (Exception e) {
		}
	}
	
	private void updateUserInfo() {
		// With no valid session no message is posted, so the listener receives no callback for
		// this login.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onComplete(Object response) {
					 Message msg = new Message();
					 msg.obj = response;
					 msg.what = D3State.COMPLETE;
					 mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
					mHandler.sendEmptyMessage(D3State.CANCEL);
				}
				
				@Override
				public void onError(UiError e) {
					mHandler.sendEmptyMessage(D3State.ERROR);
				}
			};
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	/**
	 * Created without a Looper, it handles messages on the thread that built this object, so
	 * listener callbacks run there.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == D3State.COMPLETE) {
				USER userInfo = new USER();
				// A null profile response is parsed as an empty string, leaving the USER defaults
				// in place.
				JsonHelper.JSON(userInfo, msg.obj==null?"":msg.obj.toString());
				
				_d3UserInfo.nickname=userInfo.nickname;
				_d3UserInfo.avatar=userInfo.figureurl_qq_2;
				_d3UserInfo.sex=userInfo.gender;
				
				Log.d(TAG,_d3UserInfo.openid+ ","+ _d3UserInfo.nickname + ","+ _d3UserInfo.avatar);
				
				if(_d3AuthListener != null)
					_d3AuthListener.onComplete(_d3Platform, _d3UserInfo);
			} else if (msg.what == D3State.ERROR) {
			    if(_d3AuthListener != null)
			        _d3AuthListener.onError(_d3Platform);
			} else if (msg.what == D3State.CANCEL) {
			    if(_d3AuthListener != null)
			        _d3AuthListener.onCancel(_d3Platform);
			}
		}
	};
	
	/**
	 * Holds the three profile values that handleMessage copies into the user info; each stays
	 * empty if JsonHelper does not set it.
	 */
	public static class USER {
		public String nickname="";
		public String figureurl_qq_2="";
		public String gender="";
	}
}
