/*
 * A segmented control built from a row of MySegmentChildView cells, each holding one centred
 * TextView added through addText. Cells start at zero width; every layout pass calls
 * resizeMySegmentView, which splits the width evenly, chains each cell to the right of the one
 * before, and applies corner shape, colours and a click handler. A click calls setSegmentIndex,
 * which recolours texts and cells and then tells the listener. The style setters only store
 * values, so they take effect on the next layout pass.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MySegmentView extends RelativeLayout{
	private Context mContext;
	private ArrayList<MySegmentChildView> arrChildView = new ArrayList<MySegmentChildView>();
	private ArrayList<TextView> arrTextView = new ArrayList<TextView>();
	private MySegmentListener mListener;
	private int mCornerRadius = 15;
	private int mStrokeWidth = 2;
	private String mStrokeColor = "#ff6600";
	private String mFillSelColor = "#ff6600";
	private String mFillDefColor = "#ffffff";
	private String mTextSelColor = "#ffffff";
	private String mTextdefColor = "#ff6600";
	private int mSegmentIndex = 0;
	public interface MySegmentListener{
		void onClick(int index);
	}
	
	public MySegmentView(Context context) {
		super(context);
		initThis(context);
	}
	public MySegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
	public MySegmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}
	
	private void initThis(Context context){
		mContext = context;
	}
	
	public void setCornerRadius(int cornerRadius){
		mCornerRadius = cornerRadius;
	}
	public void setStrokeWidth(int strokeWidth){
		mStrokeWidth = strokeWidth;
	}
	public void setStrokeColor(String color){
		mStrokeColor = color;
	}
	public void setFillColor(String defColor,String selColor){
		mFillDefColor = defColor;
		mFillSelColor = selColor;
	}
	public void setTextColor(String defColor,String selColor){
		mTextdefColor = defColor;
		mTextSelColor = selColor;
	}
	
	public void addText(String str){	
		MySegmentChildView childView = new MySegmentChildView(mContext);
		TextView text = new TextView(mContext);
		text.setText(str);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT
			);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		childView.addView(text,params);
		arrTextView.add(text);
		// Ids start at 1, so each cell gets a distinct non-zero id; the layout pass uses the
		// previous cell's id as the RIGHT_OF anchor for the next one.
		childView.setId(arrChildView.size()+1);
		
		// Width 0 is a placeholder; resizeMySegmentView replaces it with the real share on each
		// layout.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				0, 
				LayoutParams.MATCH_PARENT
			);
		this.addView(childView,params1);
		arrChildView.add(childView);
	}

	public void setSegmentListener(MySegmentListener listener){
		mListener = listener;
	}
	
	private void resizeMySegmentView(int width){
		int radioCount = arrChildView.size();
		if (radioCount == 0)
			return;
		// Integer division drops the remainder: 301 pixels over 3 cells gives 100 each, and 1
		// pixel stays unused.
		int w = width / radioCount;
		for(int i=0;i<radioCount;i++){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrChildView.get(i).getLayoutParams();
			
			// The first cell gets Left, the last gets Right and the rest get Middle; a lone cell
			// stays Middle. With 3 cells: Left, Middle, Right.
			MySegmentChildView.RadiusType type = MySegmentChildView.RadiusType.Middle;
			if (i == 0) {
				if(radioCount == 1){
					type = MySegmentChildView.RadiusType.Middle;
				}else{
					type = MySegmentChildView.RadiusType.Left;
				}
			}else if(i<radioCount){
				if ((i+1) >= radioCount){
					type = MySegmentChildView.RadiusType.Right;
				}else{
					type = MySegmentChildView.RadiusType.Middle;
				}
				params.addRule(RelativeLayout.RIGHT_OF,arrChildView.get(i-1).getId());
				// Pulling each later cell left by the stroke width makes its border overlap the
				// previous cell's border instead of sitting beside it.
				params.leftMargin = -mStrokeWidth;
			}
			
			params.width = w;
			// A final copy of the loop index, so each click handler keeps its own position.
			final int abjPostion = i;
			arrChildView.get(i).setCornerRadius(mCornerRadius, type);
			arrChildView.get(i).setStrokeColor(mStrokeColor);
			arrChildView.get(i).setStrokeWidth(mStrokeWidth);
			arrChildView.get(i).setFillColor(mFillDefColor,mFillSelColor);
			arrChildView.get(i).setLayoutParams(params);
			arrChildView.get(i).invalidate();
			// The handler is replaced on every layout pass, each one bound to its own cell index.
			arrChildView.get(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setSegmentIndex(abjPostion);
				}
			});
		}
		// This re-applies the selection colours after each resize. The listener is not fired here,
		// only when the index is set.
		textSel(mSegmentIndex);
		childSel(mSegmentIndex);
	}

	public void setSegmentIndex(int radioIndex){
		
		// The index is not range-checked: an out-of-range value leaves every cell unselected, and
		// the listener still receives it.
		mSegmentIndex = radioIndex;
		textSel(mSegmentIndex);
		childSel(mSegmentIndex);
		if (mListener != null)
			mListener.onClick(mSegmentIndex);
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException if a colour string set through the setters
	 * is malformed.
	 */
	private void textSel(int postion){
		for(int i=0;i<arrTextView.size();i++){
			if (i == postion){
				arrTextView.get(i).setTextColor(Color.parseColor(mTextSelColor));
			}else{
				arrTextView.get(i).setTextColor(Color.parseColor(mTextdefColor));
			}
		}
	}
	
	private void childSel(int postion){
		for(int i=0;i<arrChildView.size();i++){
			if (i == postion){
				arrChildView.get(i).setSelected();
			}else{
				arrChildView.get(i).setNoSelected();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout, so sizes, styles and the current selection are reapplied each time
		// the parent lays this view out.
		resizeMySegmentView(this.getWidth());
	}
}
