/*
 * Shows a frame animation as this view's background while a sound file plays. play swaps the
 * background to the animation resource, starts it, and passes the path to AudioPlayerHelper. The
 * completion callback then restores the resting background, which the overridden
 * setBackgroundResource records. setSoundAnim must name an AnimationDrawable resource before play
 * is called.
 */
package Fast.View;

import Fast.Helper.AudioPlayerHelper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

public class MySoundView  extends View{
	private String mSoundFilePath = "";
	private AnimationDrawable mAnimation; 
	private View mView;
	private int mResid_Bg;
	private int mResid_Anim;
	public MySoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}
	
	public MySoundView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initThis(context);
	}

	public MySoundView(Context context) {
		super(context);
		initThis(context);
	}
	
	private void initThis(Context context){
		mView = this;
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		mResid_Bg = resid;
	}
	
	public void setSoundAnim(int resid_anim){
		mResid_Anim = resid_anim;
	}
	
	public void setSoundFilePath(String filePath){
		mSoundFilePath= filePath;
	}
	
	public void play(){
		// With the default empty path, play does nothing.
		if (!mSoundFilePath.isEmpty()){
			if (mAnimation != null){
				//先恢复原背景，清除上一次动画留下的帧
				super.setBackgroundResource(mResid_Bg);
			}
			super.setBackgroundResource(mResid_Anim);
			// The cast fails with ClassCastException if mResid_Anim is not an animation-list
			// drawable.
			mAnimation = (AnimationDrawable)mView.getBackground();
			mAnimation.start();
			AudioPlayerHelper.play(mSoundFilePath
					,new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Goes through the overridden setter, which records the same resting id again.
					mView.setBackgroundResource(mResid_Bg);
				}
			});			
		}
	}
}
