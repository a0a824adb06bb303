/*
 * Binds a list of items to Android list views and MyViewGroup containers, inflating one fixed row
 * layout and handing row filling and clicks to a V1AdapterListener. bindTo sets this adapter on
 * the view and installs a click handler; each handler maps the clicked position back to a data
 * index, fetches the item with get, and forwards it to Item_Click. getView inflates or recycles a
 * row, keeps a ViewHolder in its tag, and calls Item_View. bindListener should run before rows are
 * drawn or clicked, because both paths skip their callbacks while the listener is null.
 */
package Fast.Adapter;

import Fast.Activity.BaseFont;
import Fast.Helper.ImageHelper;
import Fast.Helper.ModelHepler;
import Fast.View.MyGridViewV1;
import Fast.View.MyListView;
import Fast.View.MyListViewV1;
import Fast.View.MyViewGroup;
import Fast.View.MyWaterfall;
import Fast.View.PLA.internal.PLA_AbsListView;
import Fast.View.PLA.internal.PLA_AdapterView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Adapter旧版
 *
 * @param <T>
 */
public class V1Adapter<T> extends VbaseAdapter<T> {
    /**
     * Receives row binding and click callbacks; null until bindListener is called, and every use
     * checks for null first.
     */
    protected V1AdapterListener<T> mListener;
    protected Context mContext;

    /**
     * Layout resource inflated for every new row in getView; the same layout serves all positions.
     */
    protected int mItemLayoutId = 0;
    public int sel = -1;

    public ImageHelper imageHelper;
    public ModelHepler viewBinding;

    /**
     * Builds one ImageHelper and one ModelHepler per adapter from the given context and exposes
     * them as public fields.
     */
    public V1Adapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;

        // initialize
        imageHelper = new ImageHelper(context);
        viewBinding = new ModelHepler(context);
    }

    /**
     * 绑定监听
     *
     * @param Listener
     */
    public void bindListener(V1AdapterListener<T> Listener) {
        mListener = Listener;
    }

    /**
     * 绑定组件
     *
     * @param bindView
     */
    public void bindTo(View bindView) {
        // The two checks are independent; a view that is neither an AdapterView nor a MyViewGroup
        // gets no adapter and no click handler.
        if (bindView instanceof AdapterView) {
            // The raw type lets this generic adapter be set on an AdapterView whatever its
            // declared adapter type.
            @SuppressWarnings({"unchecked", "rawtypes"})
            AdapterView currView = (AdapterView) bindView;
            currView.setAdapter(this);
            bindItemClick(currView);
        }
        if (bindView instanceof MyViewGroup) {
            MyViewGroup currView = (MyViewGroup) bindView;
            currView.setAdapter(this);
            bindItemClick(currView);
        }
    }

    /**
     * 绑定item组件 ListView GridView Gallery AbsListView
     */
    public V1Adapter<T> bindItemClick(AdapterView<?> currView) {
        // Header views occupy the first positions in list and grid views, so the handler subtracts
        // their count before looking up the item.
        currView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCnt = 0;

                // listview
                if (currView instanceof MyListView) {
                    MyListView v1 = (MyListView) currView;
                    headerCnt = v1.getHeaderViewCount();
                }

                // listview
                if (currView instanceof MyListViewV1) {
                    MyListViewV1 v1 = (MyListViewV1) currView;
                    headerCnt = v1.getHeaderViewCount();
                }

                // gridview
                if (currView instanceof MyGridViewV1) {
                    MyGridViewV1 v1 = (MyGridViewV1) currView;
                    // Each grid header counts as getNumColumns cells: with 1 header and 3 columns,
                    // headerCnt is 3 and a click at position 5 reads item 2.
                    headerCnt = v1.getHeaderViewCount() * v1.getNumColumns();
                }

                // get returns null outside 0..size-1, so clicks on headers or on positions past
                // the data end reach no listener.
                T src = get(position - headerCnt);
                // The index passed on is the data index, not the raw view position, and the holder
                // wraps the clicked view afresh instead of reading its tag.
                if (mListener != null && src != null)
                    mListener.Item_Click(new ViewHolder(view), src, position - headerCnt);
            }
        });
        return this;
    }

    /**
     * 绑定item组件ScrollViewByCount HorizontalScrollViewByCount
     */
    public V1Adapter<T> bindItemClick(MyViewGroup currView) {
        currView.setOnItemClickListener(new MyViewGroup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // MyViewGroup positions are used unchanged, with no header offset.
                T src = get(position);
                if (mListener != null && src != null)
                    mListener.Item_Click(new ViewHolder(view), src, position);
            }
        });
        return this;
    }

    /**
     * 绑定item组件 WaterFall
     */
    public V1Adapter<T> bindItemClick(PLA_AbsListView currView) {
        currView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                                    int position, long id) {
                int headerCnt = 0;

                // waterfall
                if (currView instanceof MyWaterfall) {
                    MyWaterfall pla = (MyWaterfall) currView;
                    // Only a MyWaterfall reports headers; any other PLA_AbsListView uses an offset
                    // of 0.
                    headerCnt = pla.getHeaderViewCount();
                }

                T src = get(position - headerCnt);
                if (mListener != null && src != null)
                    mListener.Item_Click(new ViewHolder(view), src, position - headerCnt);
            }

        });
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent drops the root layout parameters of the row layout; the
            // row is created once and later reused through convertView.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId,
                    null);
            holder = new ViewHolder(convertView);
            // Storing the holder in the tag lets the recycle branch below fetch it instead of
            // building a new one.
            convertView.setTag(holder);
            // Font setup runs only for newly inflated rows; recycled rows already had it applied.
            new BaseFont(mContext, holder.convertView).initSystemFont();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mListener != null) {
            // Item_View runs for both new and recycled rows, so it must overwrite every field it
            // sets; src is null when position lies outside the data list, as happens after
            // setMaxValue makes getCount exceed the list size.
            mListener.Item_View(holder, get(position), position);
        }
        return convertView;
    }

    /**
     * Item绑定监听
     *
     * @param <T>
     */
    public interface V1AdapterListener<T> {
        /**
         * Fills a row for the item at position; called from getView.
         */
        public void Item_View(ViewHolder holder, T src, int position);

        /**
         * Receives clicks with the header-adjusted data index and a non-null item.
         */
        public void Item_Click(ViewHolder holder, T src, int position);
    }
}
