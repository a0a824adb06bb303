/*
 * Loads an animated GIF from a raw resource or a file path into a GifDrawable, rewinds it to frame
 * zero, halts it, and sets it as the view's background. The view registers itself as its own click
 * listener during construction, so each tap calls play(). play() starts the drawable only if one
 * has been loaded and it is not already running.
 */
package Fast.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyGifView extends GifImageView implements View.OnClickListener{

	
	private Mode mMode = Mode.Once;
	/** GIF Type **/
	public static enum Mode { Loop, Once }
	/**
	 * Null until a load succeeds; play() does nothing while it is null. Each later load replaces
	 * it.
	 */
	public GifDrawable mGifDrawable = null;
	
	public MyGifView(Context context) {
		super(context);
		initThis(context);
	}
	
	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
	
	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}
	
	@SuppressLint("InlinedApi")
	private void initThis(Context context){
		this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);//浏览大图时要关闭View.LAYER_TYPE_HARDWARE模式
		this.setOnClickListener(this);
	}

	/**
	 * The Gif mode
	 * */
	public void setMode(Mode mode){
		this.mMode = mode;
		switch (mMode){
		case Loop:break;
		case Once:break;
		}
	}
	
	/**
	 * Set gif resource          
	 * */
	public void setGifResource(int resId){
		// If decoding below throws, mGifDrawable keeps its previous value (possibly null), and
		// that value is still set as the background.
		InputStream inputStream = getResources().openRawResource(resId);
		
		try {
			mGifDrawable = new GifDrawable(inputStream);
			// Seeking to 0 and then stopping leaves the first frame showing, paused, until the
			// user clicks.
			mGifDrawable.seekTo(0);
			mGifDrawable.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.setBackgroundDrawable(mGifDrawable);
	}
	
	/**
	 * SetGif File Path
	 * */
	public void setGifFilePath(String file){
		InputStream iStream = null;
		try {
			iStream = new BufferedInputStream(new FileInputStream(new File(file)), 16384);
			// The 16384-byte mark matches the buffer size. If the file is missing, the method
			// returns without changing the drawable.
			iStream.mark(16384);
	    } catch (FileNotFoundException e){e.printStackTrace(); return;}
		
		try {
			mGifDrawable = new GifDrawable(iStream);
			mGifDrawable.seekTo(0);
		    mGifDrawable.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.setBackgroundDrawable(mGifDrawable);
	}
	
	/**
	 *Set start button show the Image
	 * */
	public void setStartButton(Bitmap bitmap) {
	}
	
	@Override
	public void onClick(View v) {
		// initThis attaches this listener to this view, so its own clicks pass the id check.
		if(v.getId() == this.getId()){
			play();
		}
	}
	
	public void play(){
		if(mGifDrawable != null){
			if (!mGifDrawable.isPlaying()) mGifDrawable.start();
		}
	}
}
