/*
 * Splits a list into fixed-size pages. The page count is computed once in the constructor, and
 * each page is sliced on request. An optional filler item pads the last page up to full size.
 */
package Fast.Helper;

import java.util.ArrayList;
import java.util.List;

/*
 * 分页的
 */
public class PagingHelper<T> {

	private List<T> mData = new ArrayList<T>();
	private int mPageSize = 10;
	private int mPageCount = 1;
	private int mTotal = 0;
	private T mNotEnough = null;

	public PagingHelper(List<T> data, int pagesize) {
		mData = data;
		mTotal = data.size();
		mPageSize = pagesize;
		mPageCount = mTotal / pagesize;
		// Rounds up: 23 items at page size 10 give 2 full pages plus 1 for the remainder, so 3. A
		// page size of zero throws ArithmeticException.
		mPageCount += mTotal % pagesize != 0 ? 1 : 0;
	}

	/*
	 * 设置数据不够时的填充对象
	 */
	public void setNotEnough(T temp) {
		mNotEnough = temp;
	}

	/**
	 * 返回页结果对象
	 * 
	 * @param pageIndex
	 *            页码
	 * @return
	 */
	public List<T> getResult(int pageIndex) {

		List<T> obj = new ArrayList<T>();

		// Page indexes start at 0. Page 2 of 23 items covers indices 20 to 29: it yields items 20
		// to 22, then seven fillers if one is set, otherwise just the three items.
		for (int i = pageIndex * mPageSize; i < (pageIndex + 1) * mPageSize; i++) {
			if (i < mTotal) {
				obj.add(mData.get(i));
			} else if (mNotEnough != null) {
				obj.add(mNotEnough);
			}
		}
		return obj;
	}

	/**
	 * 总页码
	 * 
	 * @return
	 */
	public int getPageCount() {
		return mPageCount;
	}
}
