/*
 * Runs a WeChat login: login sends an authorization request with a random state through the WeChat
 * SDK, and the static onResp handles the SDK's reply. On success it checks the returned state
 * against the one sent, then an AsyncTask exchanges the code for an access token and openid and
 * fetches the profile over HTTPS. The result reaches the listener stored by the latest login call,
 * on the main thread via onPostExecute. The listener, user info, state and config are static, so
 * onResp needs no instance but relies on a constructor and login having run first.
 */
package Fast.D3.OAuth;

import Fast.Config.AppConfig;
import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.D3.D3UserInfo;
import Fast.Helper.HttpHelper;
import Fast.Helper.URLHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeiXin {

	private final String WEIXIN_SCOPE = "snsapi_userinfo";
	private final String WEIXIN_STATE = "none";
	private final IWXAPI wxApi;
	private final Context mContext;
	private static final String TAG = "WeiXin - OAuth";
	
	/**
	 * Registers the app ID with the WeChat SDK and keeps the config in a static field that onResp
	 * reads later.
	 */
	public WeiXin(final Context context) {
		mContext = context;
		mWeiXin = AppConfig.get(mContext).WeiXin;
        wxApi = WXAPIFactory.createWXAPI(context, mWeiXin.getApp_ID());
        wxApi.registerApp(mWeiXin.getApp_ID()); 
	}
	
	// WeiXin
	private static Fast.Const.WeiXin mWeiXin;
	
	
	// D3
	private static D3UserInfo _d3UserInfo = new D3UserInfo();
	private static D3OAuthListener _d3AuthListener = null;
	private static D3Platform _d3Platform = D3Platform.WeiXin;
	private static final SecureRandom sRandom = new SecureRandom();
	/**
	 * State of the request in flight; onResp clears it on a successful reply, so each state can be
	 * matched only once.
	 */
	private static String sAuthState = null;

	/**
	 * Appends 130 random bits written in base 32, at most 26 characters, to the fixed prefix.
	 */
	private String newAuthState() {
		return WEIXIN_STATE + new BigInteger(130, sRandom).toString(32);
	}

	public void login(final D3OAuthListener d3AuthListener) {
		// Without the WeChat app installed only a toast is shown; the listener is neither stored
		// nor called.
		if(!wxApi.isWXAppInstalled()) {
			UtilHelper.showToast(mContext,"请安装微信客户端");
		}else {
			_d3AuthListener = d3AuthListener;
	        _d3UserInfo = new D3UserInfo();
			_d3UserInfo.name = TAG;
	        
	        SendAuth.Req req = new SendAuth.Req();
	        req.scope = WEIXIN_SCOPE;
	        sAuthState = newAuthState();
	        req.state = sAuthState;
	        wxApi.sendReq(req);
		}
	}
	
	public static void onResp(BaseResp resp) {
		// 1: response to a SendAuth request
		if (resp.getType() == 1) {
			// Denial maps to onError and user cancel to onCancel; any other error code ends
			// without a callback.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if(_d3AuthListener != null) {
					_d3AuthListener.onError(_d3Platform);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(_d3AuthListener != null) {
					_d3AuthListener.onCancel(_d3Platform);
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				// The state is read and cleared before the comparison, so a repeated reply fails
				// the check, as does a reply when no login is pending.
				String expectedState = sAuthState;
				sAuthState = null;
				if (expectedState == null || !expectedState.equals(authResp.state)) {
					if(_d3AuthListener != null) {
						_d3AuthListener.onError(_d3Platform);
					}
					break;
				}
				String mWeixinCode = authResp.code;
				// The two HTTP calls run off the main thread; the authorization code is handed in
				// as the execute argument.
				new AsyncTask<Object, Void, Integer>() {
					private String weixinCode = "";

					@Override
					protected Integer doInBackground(Object... params) {
						weixinCode = (String) params[0];
						try {
							String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
							// A token reply lacking access_token or openid makes getString throw,
							// which ends in onError.
							String tokenJson = HttpHelper.get(String.format(getTokenUrl, URLHelper.toUTF8(mWeiXin.getApp_ID()), URLHelper.toUTF8(mWeiXin.getApp_SECRET()), URLHelper.toUTF8(weixinCode)));
							JSONObject jsonObject = new JSONObject(tokenJson);
	
							_d3UserInfo.access_token = jsonObject.getString("access_token");
							_d3UserInfo.openid = jsonObject.getString("openid");
	
							String getInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
							String userInfoJson = HttpHelper.get(String.format(getInfoUrl, URLHelper.toUTF8(_d3UserInfo.access_token), URLHelper.toUTF8(_d3UserInfo.openid)));
							jsonObject = new JSONObject(userInfoJson);
							// The openid from the profile reply replaces the one from the token
							// reply.
							_d3UserInfo.openid = jsonObject.getString("openid");
							_d3UserInfo.nickname = jsonObject.getString("nickname");
							_d3UserInfo.avatar = jsonObject.getString("headimgurl");
						} catch (Exception e) {
							e.printStackTrace();
							return -1;
						}
						return 1;
					}
	
					@Override
					protected void onPostExecute(Integer result) {
						if(result == 1) {
							Log.d(TAG,_d3UserInfo.openid+ ","+ _d3UserInfo.nickname + ","+ _d3UserInfo.avatar);
							if(_d3AuthListener != null)
								_d3AuthListener.onComplete(_d3Platform, _d3UserInfo);
						}else{
							if(_d3AuthListener != null)
								_d3AuthListener.onError(_d3Platform);
						}
					}
				}.execute(mWeixinCode);
				break;
			default: break;
			}
		}
	}
}
