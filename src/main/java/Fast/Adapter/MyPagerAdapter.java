/*
 * View pager adapter over a list of items. Items that are already Views are added to the container
 * as they are. Any other item is turned into a view by the listener's Item_MakeView, wrapped in a
 * ViewHolder and filled in by Item_View. The page object returned by instantiateItem is that view
 * itself, which is why isViewFromObject compares by identity and destroyItem removes it directly.
 */
package Fast.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter<T> extends PagerAdapter{
	private List<T> mPageData;
	
	public MyPagerAdapter() {
        mPageData = new ArrayList<T>();
    }
    
    /**
     * Keeps the caller's list rather than a copy, so later changes made outside the adapter alter
     * the pages.
     */
    public MyPagerAdapter(List<T> data){
    	mPageData=data;
    }
    
    public MyPagerAdapter(ArrayList<T> data){
    	mPageData=data;
    }
    
    private MyPagerAdapterListener<T> mPagerAdapterListener;
    
    public void setPagerAdapterListener(MyPagerAdapterListener<T> listener) {
    	mPagerAdapterListener = listener;
    }
    
    public interface MyPagerAdapterListener<T> {
    	void Item_View(ViewHolder holder, T t, int position);
    	View Item_MakeView(T t, int position);
    }
    
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A position outside the list throws here, as List.get does.
		T src = mPageData.get(position);
		View convertView = null;
		if (src instanceof View) {
			convertView=(View) mPageData.get(position);
			container.addView(convertView);
		} else if (mPagerAdapterListener != null) {
			convertView = mPagerAdapterListener.Item_MakeView(src, position);
			ViewHolder holder = new ViewHolder(convertView);
			mPagerAdapterListener.Item_View(holder, src, position);
			container.addView(convertView);
		}
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return mPageData.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because the object returned for a page is the page view itself.
		return arg0 == arg1;
	}
	
	/**
	 * None of the mutators call notifyDataSetChanged, so callers must do so after changing the
	 * data.
	 */
	public void clear() {
		mPageData.clear();
	}
	
	public void add(T src) {
		mPageData.add(src);
	}
	
	public void add(int position, T src) {
		mPageData.add(position, src);
	}
	
	public void addAll(List<T> src) {
		mPageData.addAll(src);
	}
	
	public void addAll(ArrayList<T> src) {
		mPageData.addAll(src);
	}
	
	public T get(int position) {
		// Positions past the end give null; a negative position still throws.
		return position < mPageData.size() ? mPageData.get(position) : null;
	}
	
	public void remove(int index)
	{
		mPageData.remove(index);
	}
	
}
