/*
 * Draws a vertical strip of the 27 entries of arrLetters, each in an equal slice of the view's
 * height, and turns touches on the strip into letter callbacks. dispatchTouchEvent maps the touch
 * y to a slice index, stores it in mChoose and calls the registered LetterListenner. onDraw reads
 * mChoose to colour that entry differently, and reads isShowBg to fill a background while a finger
 * is down. Setters change the paint settings and invalidate, so the next draw picks them up.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterView extends View
{
	/**
	 * Public and static, so the order and count here set both the slice height in onDraw and the
	 * index math in dispatchTouchEvent.
	 */
	public static String[] arrLetters = 
	   	 { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
	         "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
	         "V", "W", "X", "Y", "Z" };
	private Paint mPaint = new Paint();
	private float mTextSize = 20;
	private String mBackgroundColor = "#55000000";
	private String mInActiveColor = "#F88701";
	private String mActiveColor = "#000000";
	private boolean isShowBg = false;
	/**
	 * -1 means no entry is highlighted; it holds another value only between a press and its
	 * release.
	 */
	private int mChoose = -1;
	private LetterListenner mListenner;
	
	public MyLetterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyLetterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyLetterView(Context context)
	{
		super(context);
	}
	
	public void setActiveTextSize (float textSize)
	{
		mTextSize = textSize;
		invalidate();
	}
	
	public void setActiveColor (String activeColor)
	{
		mActiveColor = activeColor;
		invalidate();
	}
	public void setInActiveColor (String inActiveColor)
	{
		mInActiveColor = inActiveColor;
		invalidate();
	}
	public void setBackgroundColor (String color)
	{
		mBackgroundColor = color;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		// Integer division: a 540 px tall view gives 540/27 = 20 px per slice, and any remainder
		// is left blank below "Z".
		int singleHeight = height/arrLetters.length;
		
		if (isShowBg) {
			canvas.drawColor(Color.parseColor(mBackgroundColor));
		}
		
		for (int i = 0; i < arrLetters.length; i++) {
			// The paint is set up again on each pass because the reset at the end of the loop
			// clears colour, size, typeface and fake bold.
			mPaint.setColor(Color.parseColor(mActiveColor));
          mPaint.setTypeface(Typeface.DEFAULT_BOLD);
          mPaint.setAntiAlias(true);
          mPaint.setTextSize(mTextSize);
          if (i == mChoose) {
        	  mPaint.setColor(Color.parseColor(mInActiveColor));
              mPaint.setFakeBoldText(true);
          }
          float posX = width / 2 - mPaint.measureText(arrLetters[i]) / 2;
          // The baseline sits at the bottom of slice i; for example, slice 2 with 20 px slices
          // draws at y = 60.
          float posY = (i * singleHeight) + singleHeight;
          canvas.drawText(arrLetters[i], posX, posY, mPaint);
	      mPaint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		float y = event.getY();
		// 计算按下或划过当前条目的下标
	     final int index = (int) (y / getHeight() * arrLetters.length);
	     final int oldChoose = mChoose;
	     switch (event.getAction())
	     {
	     	case MotionEvent.ACTION_DOWN:
	         {
	             isShowBg = true; 
	             // oldChoose != index 表明移动在两个头字母
	             if (oldChoose != index && mListenner != null)
	             {
	                 // Index 0 ("#") and out-of-range indices never change the selection or fire
	                 // the callback during a press or drag.
	                 if (index > 0 && index < arrLetters.length) 
	                 {
	                     mChoose = index;
	                     mListenner.onLetter(isShowBg, arrLetters[index]);
	                     invalidate();
	                 }
	             }
	         }
	         	break;
	     	case MotionEvent.ACTION_MOVE:
	         {
	             // Comparing with oldChoose fires the callback only when the finger crosses into a
	             // new slice.
	             if (oldChoose != index && mListenner != null) {
	                 if (index > 0 && index < arrLetters.length) {
	                     mChoose = index;
	                     mListenner.onLetter(isShowBg, arrLetters[index]);
	                     invalidate();
	                 }
	             }
	         }
	         	break;
	     	case MotionEvent.ACTION_UP:
	     	{
	             isShowBg = false;
	             mChoose = -1;
	             
	             if (mListenner != null) {
	            	 // A release always reports a letter: above the strip or on "#" it clamps to
	            	 // "A", and below the strip it clamps to "Z".
	            	 if (index <= 0) {
	            		 mListenner.onLetter(isShowBg, "A");
	            	 } else if (index > 0 && index < arrLetters.length) {
	                     mListenner.onLetter(isShowBg, arrLetters[index]);
	                 } else if (index >= arrLetters.length) {
	            		 mListenner.onLetter(isShowBg, "Z");
	            	 }
	             }
	             invalidate();
	         }
	     		break;
	     }
	     // Consuming every event keeps the following move and up events coming to this view.
	     return true;
	}
	
	public void setLetterListenner (LetterListenner listenner) {
		this.mListenner = listenner;
	}
	
	public interface LetterListenner {
		public void onLetter(boolean showBg, String letter);
	}
}
