package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView acting as a checkbox by swapping between two image resources.
 */
public class MyCheckBoxView extends ImageView{
	
	private int mSelResId;
	private int mDefResId;
	private boolean isSelFlag=false;
	
	public MyCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCheckBoxView(Context context) {
		super(context);
	}
	
	/**checkbox resource set
	 * @param defaultResId default not check picture resource id
	 * @param checkResId default check picture resource id
	 */
	public void setCheckBoxResource(int defaultResId,int checkResId){
		// Call this before setCheckBoxState; until then both ids are 0 and no image is shown.
		mDefResId=defaultResId;
		mSelResId=checkResId;
		this.setImageResource(mDefResId);
	}
	
	/**check or not check
	 * @param isCheck 
	 */
	public void setCheckBoxState(boolean isCheck){
		// The flag is stored even if no resources have been set.
		isSelFlag=isCheck;
		if(isCheck){
			this.setImageResource(mSelResId);
		}else{
			this.setImageResource(mDefResId);
		}
	}
	
	/**get checkbox state
	 * @return
	 */
	public boolean getCheckBoxState(){
		return isSelFlag;
	}
	
	/**checkbox  state in toggle
	 */
	public void setCheckBoxToggle(){
		setCheckBoxState(!isSelFlag);
	}

}
