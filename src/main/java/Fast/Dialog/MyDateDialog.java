/*
 * Bottom-anchored dialog with three wheels for year, month and day that reports the picked date to
 * a listener. _OnInit binds the views, registers this class on the wheels and buttons, then fills
 * the adapters and selects today. The year and month wheels list fixed ranges. The day wheel's
 * adapter is rebuilt by updateDays whenever the year or month changes, so its length follows that
 * month. Each wheel's item index maps to a value through its adapter's list, and OK reads the
 * three values back, calls the listener and hides the dialog.
 */
package Fast.Dialog;

import Fast.Helper.DateTimeHelper;
import Fast.Helper.StrHelper;
import Fast.View.Wheel.Adapter.AbstractWheelTextAdapter;
import Fast.View.Wheel.OnWheelChangedListener;
import Fast.View.Wheel.WheelView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日期选择 对话框
 * 
 */
public class MyDateDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

	/**
	 * 回调接口
	 */
	private OnSelectListener mOnSelectListener = null;
	/** 年 的 View */
	private WheelView mViewYear;
	/** 月 的 View */
	private WheelView mViewMonth;
	/** 日 的 View */
	private WheelView mViewDay;
	/** 完成 的 View */
	private View mBtnConfirm;
	/** 取消 的 View */
	private View mbtnCancel;

	public MyDateDialog(Context context) {
		super(context, R.layout.fast_dialog_mydatedialog, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		super.setWindowAnimations(BaseAnimationStyle.Bottom_In_Out);
	}

	@Override
	public void _OnInit() {
		initViews();
		initEvents();
		initData();
	}

	private void initViews() {
		mViewYear = (WheelView) __.get(R.id.id_year);
		mViewMonth = (WheelView) __.get(R.id.id_month);
		mViewDay = (WheelView) __.get(R.id.id_day);
		mBtnConfirm = __.get(R.id.btnOK);
		mbtnCancel = __.get(R.id.btnCancel);
	}

	private void initEvents() {
		mViewYear.addChangingListener(this);
		mViewMonth.addChangingListener(this);
		mViewDay.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
		mbtnCancel.setOnClickListener(this);
	}

	/**
	 * The day wheel gets no adapter here; setCurrentDate builds it through updateDays.
	 */
	private void initData() {
		// 设置1970 - 2099 可选范围
		mViewYear.setViewAdapter(new YearAdapter(currContext, 1970, 2099));
		mViewYear.setVisibleItems(7);
		// 月
		mViewMonth.setViewAdapter(new MonthAdapter(currContext));
		mViewMonth.setVisibleItems(7);
		mViewDay.setVisibleItems(7);
		setCurrentDate(new Date());
	}

	/**
	 * 1 设置日期
	 * 
	 * @param value
	 */
	public void setCurrentDate(Date value) {
		// Each part is formatted as text and parsed back to an int; a part that fails to parse
		// becomes 1.
		int mYear = StrHelper.toInt(DateTimeHelper.formatDateToStr(value, "yyyy"), 1);
		int mMonth = StrHelper.toInt(DateTimeHelper.formatDateToStr(value, "MM"), 1);
		int mDay = StrHelper.toInt(DateTimeHelper.formatDateToStr(value, "dd"), 1);
		this.setCurrentDate(mYear, mMonth, mDay);
	}

	/**
	 * 2 设置年、月、日
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setCurrentDate(int year, int month, int day) {
		// 年
		int curr_year = year;
		// The item index is the year minus 1970, so 2024 selects item 54. A year outside 1970–2099
		// leaves the wheel where it was.
		for (int i = 1970; i <= 2099; i++) {
			if (i == curr_year) {
				mViewYear.setCurrentItem(i - 1970);
			}
		}

		// 月
		int curr_month = month;
		// Month m selects item m - 1; a value outside 1–12 leaves the wheel unchanged.
		for (int i = 1; i <= 12; i++) {
			if (i == curr_month) {
				mViewMonth.setCurrentItem(i - 1);
			}
		}
		
		// 日
		updateDays();
		
		// updateDays has already run, so the day adapter matches the chosen month before the day
		// is looked up. A day past the month's end, such as 31 in April, matches no item and keeps
		// the clamped position.
		int curr_date = day;
		for (int i = 1; i <= mViewDay.getViewAdapter().getItemsCount(); i++) {
			if (i == curr_date) {
				mViewDay.setCurrentItem(i - 1);
			}
		}
	}

	/**
	 * Only year and month changes rebuild the day list, because the number of days depends on them
	 * alone.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewYear) {
			this.updateDays();
		} else if (wheel == mViewMonth) {
			this.updateDays();
		}
	}

	/**
	 * updateDays 表示更新天数
	 */
	private void updateDays() {
		// If an adapter lookup throws, y or m stays 0 and the DayAdapter is built from that value.
		int y = 0;
		try {
			y = (Integer) ((YearAdapter) mViewYear.getViewAdapter()).getValue(mViewYear.getCurrentItem());
		} catch (Exception be) {
		}

		int m = 0;
		try {
			m = (Integer) ((MonthAdapter) mViewMonth.getViewAdapter()).getValue(mViewMonth.getCurrentItem());
		} catch (Exception be) {
		}

		// The day wheel's current item is kept within the new month's days.
		mViewDay.setViewAdapter(new DayAdapter(currContext, y, m));
		// Example: item 30 (the 31st) in a 28-day month becomes min(30, 27) = 27, which is the
		// 28th.
		mViewDay.setCurrentItem(Math.min(mViewDay.getCurrentItem(), mViewDay.getViewAdapter().getItemsCount() - 1));
	}

	/**
	 * 回调当前选中的年、月、日并关闭对话框
	 */
	private void showSelectedResult() {
		// Any value whose lookup throws is reported as 0.
		int y = 0;
		try {
			y = (Integer) ((YearAdapter) mViewYear.getViewAdapter()).getValue(mViewYear.getCurrentItem());
		} catch (Exception be) {
		}

		int m = 0;
		try {
			m = (Integer) ((MonthAdapter) mViewMonth.getViewAdapter()).getValue(mViewMonth.getCurrentItem());
		} catch (Exception be) {
		}

		int d = 0;
		try {
			d = (Integer) ((DayAdapter) mViewDay.getViewAdapter()).getValue(mViewDay.getCurrentItem());
		} catch (Exception be) {
		}

		// A listener that throws is only logged, and the dialog still hides.
		try {
			if (mOnSelectListener != null) {
				mOnSelectListener.onSelected(y, m, d);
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
		// Plain show() always opens the dialog at the bottom, matching the Bottom_In_Out animation
		// set in the constructor.
		this.show(Gravity.BOTTOM);
	}

	public View getViewYear() {
		return mViewYear;
	}

	/**
	 * getViewMonth 表示月份
	 * 
	 * @return mViewMonth
	 */
	public View getViewMonth() {
		return mViewMonth;
	}

	public View getViewDay() {
		return mViewDay;
	}

	/**
	 * 初始化 日 Adapter
	 * 
	 */
	public class DayAdapter extends AbstractWheelTextAdapter {
		/**
		 * Holds 1 through the day count for the given year and month, so index i stands for day i
		 * + 1.
		 */
		private List<Integer> lterals = new ArrayList<Integer>();

		protected DayAdapter(Context context, int year, int month) {
			super(context);
			int days = DateTimeHelper.toDaysCount(year, month);
			for (int i = 1; i <= days; i++) {
				lterals.add(i);
			}
		}

		public Integer getValue(int index) {
			return lterals.get(index);
		}

		@Override
		public int getItemsCount() {
			return lterals.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(lterals.get(index)) + " 日";
		}
	}

	/**
	 * 初始化 月 Adapter
	 * 
	 */
	public class MonthAdapter extends AbstractWheelTextAdapter {
		/**
		 * Holds 1 to 12, so index i stands for month i + 1.
		 */
		private List<Integer> lterals = new ArrayList<Integer>();

		protected MonthAdapter(Context context) {
			super(context);
			for (int i = 1; i <= 12; i++) {
				lterals.add(i);
			}
		}

		public Integer getValue(int index) {
			return lterals.get(index);
		}

		@Override
		public int getItemsCount() {
			return lterals.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(lterals.get(index)) + " 月";
		}
	}

	/**
	 * 初始化 年 Adapter
	 * 
	 */
	public class YearAdapter extends AbstractWheelTextAdapter {

		private List<Integer> lterals = new ArrayList<Integer>();

		/**
		 * Both bounds are inclusive, so 1970 to 2099 gives 130 items.
		 */
		protected YearAdapter(Context context, int start, int end) {
			super(context);
			for (int i = start; i <= end; i++) {
				lterals.add(i);
			}
		}

		public Integer getValue(int index) {
			return lterals.get(index);
		}

		@Override
		public int getItemsCount() {
			return lterals.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(lterals.get(index)) + " 年";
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
		void onSelected(int year, int month, int day);
	}

	/**
	 * 2 初始化 选择回调
	 * 
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

}
