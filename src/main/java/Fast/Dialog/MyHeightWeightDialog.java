/*
 * Bottom-anchored dialog with two wheels, height in centimetres and weight in kilograms, that
 * reports the chosen pair to a listener. _OnInit binds the views, attaches listeners and fills
 * both adapters, then selects 163 cm and 50 kg. Each adapter lists integers starting at 0, so a
 * wheel's item index equals its value. OK reads both values back through the adapters, calls the
 * listener and hides the dialog; Cancel only hides it.
 */
package Fast.Dialog;

import Fast.View.Wheel.Adapter.AbstractWheelTextAdapter;
import Fast.View.Wheel.OnWheelChangedListener;
import Fast.View.Wheel.WheelView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 身高、体重选择
 * 
 */
public class MyHeightWeightDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

	/**
	 * 回调接口
	 */
	private OnSelectListener mOnSelectListener = null;
	/**  身高的View */
	private WheelView mViewHeight;
	/**  体重的View */
	private WheelView mViewWeight;
	/**  完成 的 View */
	private View mBtnConfirm;
	/**  取消 的 View */
	private View mbtnCancel;
	public MyHeightWeightDialog(Context context) {
		super(context, R.layout.fast_dialog_myheightweightdialog, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		super.setWindowAnimations(BaseAnimationStyle.Bottom_In_Out); 
	}

	@Override
	public void _OnInit() {
		initViews();
		initEvents();
		initData();
	}

	private void initViews() {
		mViewHeight  = (WheelView) __.get(R.id.id_hour); 
		mViewWeight = (WheelView) __.get(R.id.id_minute); 
		mBtnConfirm = __.get(R.id.btnOK);
		mbtnCancel = __.get(R.id.btnCancel);
	}

	private void initEvents() { 
		mViewHeight.addChangingListener(this);
		mViewWeight.addChangingListener(this); 
		mBtnConfirm.setOnClickListener(this);
		mbtnCancel.setOnClickListener(this);
	}

	private void initData() {
		mViewHeight.setViewAdapter(new HeightAdapter(currContext));
		mViewHeight.setVisibleItems(7); 
		// 体重
		mViewWeight.setViewAdapter(new WeightAdapter(currContext));
		mViewWeight.setVisibleItems(7);
		// Default selection when the dialog is first built. Callers can change it afterwards with
		// setCurrentValue.
		setCurrentValue(163,50);
	}
 
	/**
	 * 1 设置身高、体重
	 * @param Height
	 * @param Weight
	 */	
	public void setCurrentValue(int Height,int Weight) { 
		// Because the values start at 0, the index is the value itself, so 163 selects item 163.
		// Heights outside 0–239 and weights outside 0–149 match no index and leave that wheel
		// unchanged.
		int mHeight = Height;
		for (int i = 0; i < 240; i++) {
			if (i == mHeight ) {
				mViewHeight.setCurrentItem(i);
			}
		}
		// 体重
		int mWeight = Weight;
		for (int i = 0; i < 150; i++) {
			if (i == mWeight ) {
				mViewWeight.setCurrentItem(i);
			}
		} 
	}

	/**
	 * Neither wheel's contents depend on the other, so a change needs no recomputation.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		  
	}

	/**
	 * 回调当前选中的身高、体重并关闭对话框
	 */
	private void showSelectedResult() { 
		    // A lookup that throws leaves that value at 0. A listener that throws is only logged,
		    // and the dialog hides in every case.
		    int Height = 0;
			try {
				Height = (Integer) ((HeightAdapter) mViewHeight.getViewAdapter()).getValue(mViewHeight.getCurrentItem());
			} catch (Exception be) {
			}
			int Weight = 0;
			try {
				Weight = (Integer) ((WeightAdapter) mViewWeight.getViewAdapter()).getValue(mViewWeight.getCurrentItem());
			} catch (Exception be) {
			}
			try { 
				if (mOnSelectListener != null) {
					mOnSelectListener.onSelected(Height,Weight);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		    this.hide();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			showSelectedResult();
		}
		if (v.getId() == R.id.btnCancel) {
			this.hide();
		}
	}
	
	@Override
	public void show() {
		// Plain show() always opens the dialog at the bottom, in line with the slide animation set
		// in the constructor.
		this.show(Gravity.BOTTOM);
	}
	
	public View getViewHeight() {
		return mViewHeight;
	}
	
	public View getViewWeight() {
		return mViewWeight;
	}

    /**
   	 * 初始化 Height Adapter
   	 *
   	 */ 
    public class HeightAdapter extends AbstractWheelTextAdapter {
			/**
			 * Values run from 0 to 239, so item i shows i cm, and this is the range
			 * setCurrentValue accepts for height.
			 */
			private List<Integer> values = new ArrayList<Integer>();
			protected HeightAdapter(Context context) {
				super(context);
					for (int i = 0; i < 240; i++) {
						values.add(i);
					}
			}

			public Integer getValue(int index) {
				return values.get(index);
			}

			@Override
			public int getItemsCount() {
				return values.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return String.valueOf(values.get(index)) + " cm";
			}
	} 
	
	
    /**
   	 * 初始化 Weight Adapter
   	 * 
   	 */
	public class WeightAdapter extends AbstractWheelTextAdapter {

			/**
			 * Values run from 0 to 149, so item i shows i kg, and this is the range
			 * setCurrentValue accepts for weight.
			 */
			private List<Integer> values = new ArrayList<Integer>();

			protected WeightAdapter(Context context) {
				super(context);
				    for (int i = 0; i < 150; i++) {
				    	values.add(i);
				     }
			}

			public Integer getValue(int index) {
				return values.get(index);
			}

			@Override
			public int getItemsCount() {
				return values.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return String.valueOf(values.get(index)) + " kg";
			}
		} 
	
	
    /**
   	 * 选择回调
   	 * 
   	 */
    public interface OnSelectListener {
   		/**
   		 * 1 初始化 选择回调
   		 * 
   		 */
   		public void onSelected(int Height,int Weight);
    }
	
	/**
	 * 2 初始化 选择回调
	 * 
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
}
