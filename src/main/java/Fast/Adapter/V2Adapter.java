/*
 * Adapts an item list for Android list views and MyViewGroup containers where the listener both
 * builds and fills rows, allowing several row layouts. getView asks the V2AdapterListener for the
 * position's view type, calls Item_MakeView only when no recycled view is supplied, stores a
 * ViewHolder in the new view's tag, then calls Item_View with that type. bindTo sets the adapter
 * and a click handler, which removes header offsets and forwards the item through Item_Click.
 * bindListener should be called before bindTo, since row types and rows come from the listener and
 * fall back to one type and no view while it is null.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Adapter新版
 *
 * @param <T>
 */
public class V2Adapter<T> extends VbaseAdapter<T> {
    /**
     * Supplies row views, row types and clicks; checked for null before each use.
     */
    protected V2AdapterListener<T> mListener;
    protected Context mContext;

    public ImageHelper imageHelper;
    public ModelHepler viewBinding;

    /**
     * Builds one ImageHelper and one ModelHepler per adapter from the given context and exposes
     * them as public fields.
     */
    public V2Adapter(Context context) {
        mContext = context;

        // initialize
        imageHelper = new ImageHelper(context);
        viewBinding = new ModelHepler(context);
    }

    /**
     * 绑定监听
     *
     * @param Listener
     */
    public void bindListener(V2AdapterListener<T> Listener) {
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
    public V2Adapter<T> bindItemClick(AdapterView<?> currView) {
        // Header rows take the first positions, so their count is removed to get the data index.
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
                    // Each header counts as getNumColumns cells: 2 headers in 4 columns give
                    // headerCnt 8, and position 9 maps to item 1.
                    headerCnt = v1.getHeaderViewCount() * v1.getNumColumns();
                }

                // Out-of-range indices give null, so header and footer clicks are ignored.
                T src = get(position - headerCnt);
                // Item_Click gets a fresh ViewHolder around the clicked view, not the one held in
                // its tag.
                if (mListener != null && src != null)
                    mListener.Item_Click(new ViewHolder(view), src, position - headerCnt);
            }
        });
        return this;
    }

    /**
     * 绑定item组件ScrollViewByCount HorizontalScrollViewByCount
     */
    public V2Adapter<T> bindItemClick(MyViewGroup currView) {
        currView.setOnItemClickListener(new MyViewGroup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // No header offset applies to MyViewGroup positions.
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
    public V2Adapter<T> bindItemClick(PLA_AbsListView abs) {
        abs.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                int headerCnt = 0;

                // waterfall
                if (abs instanceof MyWaterfall) {
                    MyWaterfall pla = (MyWaterfall) abs;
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
        // The type is read once and used for both building and filling, so Item_MakeView and
        // Item_View see the same value.
        int type = this.getItemViewType(position);
        if (convertView == null) {
            // With no listener nothing is built, holder stays null and a null view is returned for
            // this row.
            if (mListener != null) {
                // The framework passes back only a convertView built for the same view type, so
                // the holder later read from its tag matches this type's layout.
                convertView = mListener.Item_MakeView(type, parent, position);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // Font setup runs only for newly built rows; recycled rows already had it applied.
                new BaseFont(mContext, holder.convertView).initSystemFont();
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mListener != null) {
            // Runs for new and recycled rows alike, so it must reset everything it sets; src is
            // null when position lies outside the data list.
            mListener.Item_View(type, holder, get(position), position);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a listener every row is type 0, matching the single type from getViewTypeCount;
        // a listener's value must lie between 0 and its type count minus one.
        return null != mListener ? mListener.getItemViewType(position) : 0;
    }

    @Override
    public int getViewTypeCount() {
        int count = null != mListener ? mListener.getViewTypeCount() : 1;
        // A count of 0 or less becomes 1, so a listener returning 0 yields one type.
        return count <= 0 ? 1 : count; // 防止返回错误数量
    }

    /**
     * Item绑定监听
     *
     * @param <T>
     */
    public interface V2AdapterListener<T> {
        public void Item_View(int type, ViewHolder holder, T src, int position);

        public View Item_MakeView(int type, ViewGroup parent, int position);

        public void Item_Click(ViewHolder holder, T src, int position);

        public int getViewTypeCount();

        public int getItemViewType(int position);
    }
}
