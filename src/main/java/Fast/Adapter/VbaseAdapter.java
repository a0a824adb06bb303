/*
 * Keeps the adapter's items in an ArrayList and gives subclasses bounds-checked access through
 * get. setMaxValue switches getCount to report Integer.MAX_VALUE instead of the real size, which
 * getTrueCount still returns.
 */
package Fast.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Adapter
 * @param <T>
 */
public class VbaseAdapter<T> extends BaseAdapter {
	protected List<T> mData = new ArrayList<T>();
	private boolean isMaxValue = false;

	public void clear() {
		mData.clear();
	}

	public void add(T src) {
		mData.add(src);
	}

	public void add(ArrayList<T> src) {
		mData.addAll(src);
	}

	public void add(int index, T src) {
		mData.add(index, src);
	}

	public void add(List<T> src) {
		mData.addAll(src);
	}

	public List<T> getList() {
		return mData;
	}

	@SuppressWarnings("unchecked")
	public T get(int position) {
		// Any index outside 0..size-1 yields null instead of an exception.
		return position >= 0 && position < mData.size() ? mData.get(position) : (T) null;
	}

	public void set(int index, T src) {
		mData.set(index, src);
	}

	@Override
	public int getCount() {
		// Once set, the flag stays on; no method here clears it.
		return isMaxValue ? Integer.MAX_VALUE : mData.size();
	}

	/**
	 * 获取真实counts
	 * @return int
	 */
	public int getTrueCount() {
		return mData.size();
	}

	/**
	 * 移除项
	 * @param index
	 */
	public void remove(int index) {
		mData.remove(index);
	}

	/**
	 * 设置最大无数化
	 */
	public void setMaxValue() {
		isMaxValue = true;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the stored item; item access goes through get.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
