/*
 * Receives callbacks from the WeChat client. onCreate builds the API with the app id from
 * AppConfig and passes it the launching intent, which calls back onReq or onResp. Incoming
 * requests are ignored; each response is logged and handed to both the login and the share handler
 * before the activity closes.
 */
package Fast.Activity;

import Fast.Config.AppConfig;
import Fast.D3.OAuth.WeiXin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调activity
 */
public abstract class Interface_WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private final static String TAG = "WeiXin";
	private Context context;
    private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		api = WXAPIFactory.createWXAPI(this, AppConfig.get(this).WeiXin.getApp_ID(), false);
		
		// The launch intent is dispatched before super.onCreate runs, so onResp can be reached
		// from inside this method.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Requests sent by the client are deliberately left unhandled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG,"WXEntryActivity, errCode = " + resp.errCode + ",type = " + resp.getType());
        
		// 同时通知登录和分享两个回调
		WeiXin.onResp(resp);
		// Fully qualified because the simple name WeiXin is already imported from the OAuth
		// package.
		Fast.D3.Share.WeiXin.onResp(resp);
		finish();
	}

}
