/*
 * A Spinner over a list of name/value options. Callers fill the list with addOption, may set a
 * value to preselect and the auto flag, then call Bind. Bind shows the names through an
 * ArrayAdapter, installs a selection bridge, may fire the listener for the stored index, and
 * selects the matching value. The bridge stores each chosen position in mIndex, which
 * getSelectedValue and getSelectedText read.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerView extends Spinner{
	private static final String TAG = "MySpinnerView";
	private Context mContext;
	private List<SpinnerOption> arrOption = new ArrayList<SpinnerOption>();
	private String mSelValue = "";
	private int mIndex = 0;
	private boolean isAuto = false;
	private OnItemSelectedListener mListener = null;
	
	public static class SpinnerOption {
		public String Name = "";
		public String Value = "";
		public SpinnerOption(String Name,String Value){
			this.Name = Name;
			this.Value = Value;
		}
	}
	
	public interface OnItemSelectedListener{
		void onItemSelected(int position,SpinnerOption option);
	}
	
	public MySpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	public MySpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	
	public MySpinnerView(Context context) {
		super(context);
		initThis(context);
	}
	
	public MySpinnerView(Context context, int mode) {
		super(context, mode);
		initThis(context);
	}
	
	public MySpinnerView(Context context, AttributeSet attrs,  
            int defStyleAttr, int mode) {
		super(context,attrs, defStyleAttr, mode);
		initThis(context);
	}

	public void setAuto(boolean Auto){
		isAuto = Auto;
	}
	
	private void initThis(Context context){
		mContext = context;
		// Resets the list that the field initializer created, so every constructor starts with an
		// empty option list.
		arrOption = new ArrayList<SpinnerOption>();
	}
	
	
	public void Bind() {  
		List<String> optionArr = new ArrayList<String>();
		for(SpinnerOption src:arrOption) {
			optionArr.add(src.Name);
		}
		// The adapter gets a snapshot array of the names, so options added or cleared after Bind
		// do not appear until Bind runs again.
		ArrayAdapter<String> adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item,optionArr.toArray(new String[0]));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		
		this.setAdapter(adapter);
		addListener();
		// With auto on, the listener fires at once for the stored index. An index past the end
		// falls back to 0, so index 5 with 3 options reports option 0.
		if (isAuto) {
			if (arrOption.size() > 0) {
				if (mIndex >= arrOption.size())
					mIndex = 0;
				SpinnerOption o = arrOption.get(mIndex);
				if (mListener!=null)
					mListener.onItemSelected(mIndex, o);
			}
		}
		if (mSelValue!=""){
			// Every option with a matching value calls setSelection, so when several options share
			// a value the last one wins.
			for(int i=0;i<arrOption.size();i++){
				if (arrOption.get(i).Value.equals(mSelValue)){
					setSelection(i);
				}
			}
		}
	}  
	
	private void addListener() {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				// 这里对触发事件进行了处理
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {//设置选择器的处理事件，点击选项触发
					// Keeps mIndex in step with what the Spinner shows, so the getters match the
					// visible choice.
					SpinnerOption o = arrOption.get(position);
					mIndex = position;
					if (mListener!=null)
						mListener.onItemSelected(mIndex, o);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}	
		});		
	}
	
	public void Bind(OnItemSelectedListener listener) {  
		mListener = listener;
		this.Bind();
	}
	
	public void selectedValue(String Value){
		mSelValue = Value;
	}
	
	public String getSelectedValue(){
		// An empty list or an out-of-range index returns null instead of throwing.
		try {
			return arrOption.get(mIndex).Value;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getSelectedText(){
		try {
			return arrOption.get(mIndex).Name;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Unlike the getters, this throws IndexOutOfBoundsException for a bad index.
	 */
	public SpinnerOption getOption(int index){
		return arrOption.get(index);
	}
	
	/**
	 * Leaves mIndex and the adapter as they are; call Bind again to refresh what is shown.
	 */
	public void clearOption(){
		arrOption.clear();
	}
	
	public void addOption(String Name,String Value){
		arrOption.add(new SpinnerOption(Name,Value));
	}
	
	/**
	 * The single-argument form uses the same string as both the display name and the value.
	 */
	public void addOption(String Value){
		arrOption.add(new SpinnerOption(Value,Value));
	}
}
