/*
 * Receives share results from the Sina Weibo SDK. onCreate reads the app key from AppConfig,
 * creates the share API and hands it the launching intent; onNewIntent hands over any later intent
 * through the same API object. Each result reaches onResponse, which logs it, passes it to the
 * static SinaWeibo.onResponse and closes the activity.
 */
package Fast.Activity;

import Fast.Config.AppConfig;
import Fast.Const.SinaWeiBo;
import Fast.D3.Share.SinaWeibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 新浪微博分享回调activity
 */
public abstract class Interface_WBShareActivity extends Activity implements IWeiboHandler.Response {
	private final static String TAG = "SinaWeiboShare";

	public SinaWeiBo mSinaWeiBo;
	private Context mContext;
	/** 微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        mContext = this;
        // The key read here must be present before the SDK object is created on the next line.
        mSinaWeiBo = AppConfig.get(mContext).SinaWeiBo;
        
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, mSinaWeiBo.getApp_KEY());
        // Processes the intent that started the activity; the result comes back through this
        // object's onResponse.
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Depends on onCreate having already created mWeiboShareAPI for this instance.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse resp) {
		Log.d(TAG,"WBShareActivity, errCode = " + resp.errCode + ",type = " + resp.getType());
        
	    SinaWeibo.onResponse(resp);
        // The activity only relays the result, so it closes once the static handler has received
        // it.
        finish();
    }

}
