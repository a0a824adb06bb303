/*
 * A bottom share sheet with six targets: QQ friends, Qzone, WeiXin friends, WeiXin moments,
 * SinaWeibo and copy link. The constructor creates one helper per service, the setters store the
 * url, title, description, image url and logo shared by every target, and a click shows a toast
 * and passes that content to the matching helper. Copy link only places the url on the clipboard.
 */
package Fast.Dialog;

import Fast.D3.D3ShareListener;
import Fast.D3.Share.QQ;
import Fast.D3.Share.SinaWeibo;
import Fast.D3.Share.WeiXin;
import Fast.Helper.UtilHelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.beltadex.R;

public class MyShareDialog extends BaseDialog implements View.OnClickListener{
	private Context mContext;

	public WeiXin mWeiXin=null;
	public SinaWeibo mSinaWeibo=null;
	public QQ mQQ=null;
	
	private int mLogoResId = 0;
	private String mUrl="";
	private String mTitle="";
	private String mDescription="";
	private String mImageUrl="";

	public MyShareDialog(Context context) {	
		super(context, R.layout.fast_dialog_mysharedialog,-1,-2);
		super.setWindowAnimations(BaseAnimationStyle.Bottom_In_Out);
		
		mContext=context;
		mQQ=new QQ(context);
		mWeiXin=new WeiXin(context);
		mSinaWeibo=new SinaWeibo(context);
 	}
	
	/**
	 * One listener is given to all three helpers, so it receives results from every target.
	 */
	public void setD3ShareListener(D3ShareListener d3ShareListener){ 
		mQQ.setD3ShareListener(d3ShareListener);
		mWeiXin.setD3ShareListener(d3ShareListener);
		mSinaWeibo.setD3ShareListener(d3ShareListener);
	}
	
	public void setLogo(int logoResId){
		mLogoResId=logoResId;
	}
	public void setUrl(String url){
		mUrl=url;
	}
	public void setTitle(String title){
		mTitle=title;
	}
	public void setDescription(String description){
		mDescription=description;
	}
	public void setImageUrl(String imageUrl){
		mImageUrl=imageUrl;
	}
	
	 
	/**
	 * Each of the six tag strings is routed to onClick.
	 */
	public void _OnInit(){
		__.get("QQ好友").setOnClickListener(this);
		__.get("QQ空间").setOnClickListener(this);
		__.get("微信好友").setOnClickListener(this);
		__.get("微信朋友圈").setOnClickListener(this);
		__.get("新浪微博").setOnClickListener(this);
		__.get("复制链接").setOnClickListener(this);
	}
	
	
	@SuppressWarnings("deprecation")
	private void copy(String text){
		// Strictly above HONEYCOMB uses ClipData with android.content.ClipboardManager; HONEYCOMB
		// itself and older take the legacy text ClipboardManager.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("newPlainTextLabel", text);
			clipboard.setPrimaryClip(clipData);
		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(text);
		}
	}

	@Override
	public void onClick(View view) { 
		Object tag= view.getTag();
		
		// Views without a tag are ignored; the checks are separate ifs, but a tag equals at most
		// one of the six strings.
		if(tag!=null){
			if (tag.equals("QQ好友") && mQQ!=null) {
 				UtilHelper.showToast(mContext, "正在分享到"+tag+"");
 				mQQ.doShare(QQ.ShareType.QQ, mUrl, mTitle, mDescription,mImageUrl);
 			}
			if (tag.equals("QQ空间") && mQQ!=null) {
 				UtilHelper.showToast(mContext, "正在分享到"+tag+"");
 				mQQ.doShare(QQ.ShareType.Qzone, mUrl, mTitle, mDescription,mImageUrl);
 			}
			if (tag.equals("微信好友") && mWeiXin!=null) {
 				UtilHelper.showToast(mContext, "正在分享到"+tag+"");
 				mWeiXin.doShare(WeiXin.ShareType.HaoYou, mUrl, mTitle, mDescription,mImageUrl);
 			}
			if (tag.equals("微信朋友圈") && mWeiXin!=null) {
 				UtilHelper.showToast(mContext, "正在分享到"+tag+"");
 				mWeiXin.doShare(WeiXin.ShareType.PengYouQuan, mUrl, mTitle, mDescription,mImageUrl);
 			}
			if (tag.equals("新浪微博") && mSinaWeibo!=null) {
 				UtilHelper.showToast(mContext, "正在分享到"+tag+"");
 				// SinaWeibo takes the logo resource id where the other helpers take a share type.
 				mSinaWeibo.doShare(mLogoResId, mUrl, mTitle, mDescription,mImageUrl);
 			}
			if (tag.equals("复制链接") ) {
 				// The success toast is shown right after the copy with no check of the result.
 				copy(mUrl);
 				UtilHelper.showToast(mContext, "复制链接成功");
 			}
		}   
	}

	public void show(){
		show(Gravity.BOTTOM);
	}
}
