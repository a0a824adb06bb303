/*
 * A bottom wheel picker over a list of name/value options. Options are added before showing; the
 * first show after construction or clearOption builds an adapter over that list. Scrolling records
 * the current index, and OK sends the option at that index to the listener and hides, while cancel
 * only hides. The wheel and buttons are looked up in _OnInit, so setItemHeight and setVisibleItems
 * need it to have run.
 */
package Fast.Dialog;

import Fast.Helper.MobileHelper;
import Fast.View.Wheel.Adapter.AbstractWheelTextAdapter;
import Fast.View.Wheel.OnWheelChangedListener;
import Fast.View.Wheel.WheelView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

public class MySelectDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {
	private WheelView mViewSelect;
	private View mBtnConfirm;
	private View mbtnCancel;
	/**
	 * Changed only by wheel scrolling and never reset, so confirming without scrolling picks
	 * option 0, and the index survives clearOption.
	 */
	private int mIndex = 0;

	private OnSelectListener mOnSelectListener = null;
	private boolean isInitData = false;
	private List<Option> mOptions;

	public MySelectDialog(Context context) {
		super(context, R.layout.fast_dialog_myselectdialog, -1,-2);
		super.setWindowAnimations(BaseAnimationStyle.Bottom_In_Out);
 		mOptions = new ArrayList<Option>();
	}

	@Override
	public void _OnInit() { 
		initViews();
		initEvents();
	}

	private void initViews() {
		mViewSelect = (WheelView) __.get(R.id.id_select);
		mBtnConfirm = (View) __.get(R.id.btnOK);
		mbtnCancel = (View) __.get(R.id.btnCancel);
	}

	private void initEvents() {
		mViewSelect.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
		mbtnCancel.setOnClickListener(this);
	}

	private void initData() {
		// The adapter holds the mOptions list itself rather than a copy.
		mViewSelect.setViewAdapter(new OptionAdapter(currContext, mOptions));
	}

	public void setItemHeight(int height) {
		// Height is given in dip and converted to pixels for the current screen density.
		mViewSelect.setItemHeight(MobileHelper.dip2px(currContext, height));
	}

	public class Option {
		public String Name = "";
		public String Value = "";

		public Option() {

		}

		public Option(String Name, String Value) {
			this.Name = Name;
			this.Value = Value;

		}
	}

	public void addOption(String Name, String Value) {
		mOptions.add(new Option(Name, Value));
	}

	public void addOption(String Name) {
		// With one argument the name doubles as the value.
		mOptions.add(new Option(Name, Name));
	}

	public void clearOption() {
		mOptions.clear();
		// Forces the next show to attach a fresh adapter.
		isInitData = false;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mIndex = newValue;
	}

	public void setVisibleItems(int count) {
		mViewSelect.setVisibleItems(count);
	}

	/**
	 * Wheel rows show each option's Name; Value is only returned through the listener.
	 */
	private class OptionAdapter extends AbstractWheelTextAdapter {

		private List<Option> _mOptions = new ArrayList<MySelectDialog.Option>();

		protected OptionAdapter(Context context, List<Option> options) {
			super(context);
			_mOptions = options;
		}

		@Override
		public int getItemsCount() {
			return _mOptions.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return _mOptions.get(index).Name;
		}

	}

	@Override
	public void show() {

		// Builds the adapter only once per option set, not on every show.
		if (isInitData == false) {
			initData();
			isInitData = true;
		}

		show(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			Option option = null;
			// An index at or past the list size, e.g. 3 after clearing to two options, sends no
			// callback but still hides.
			if (mIndex < mOptions.size()) {
				option = mOptions.get(mIndex);
			}
			if (option != null && mOnSelectListener != null) {
				mOnSelectListener.onSelected(option, mIndex);
			}

			hide();
		}

		if (v.getId() == R.id.btnCancel) {
			hide();
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void onSelected(Option option, int index);
	}
}
