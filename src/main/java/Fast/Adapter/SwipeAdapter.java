/*
 * List adapter that remembers which rows have their swipe layout open. getView builds or recycles
 * a row through the listener, then finds the row's MySwipeLayout by the id the listener supplies.
 * On a new row it attaches a SwipeMemory, which adds or removes the position in mOpenPositions as
 * the layout opens or closes, and an OnLayoutListener, which reapplies that remembered state on
 * each layout. Both are stored in a ValueBox tag on the layout, so a recycled row can point them
 * at its new position. The bindItemClick methods subtract header rows from click positions before
 * passing items to the listener.
 */
package Fast.Adapter;

import Fast.Activity.BaseFont;
import Fast.Helper.ImageHelper;
import Fast.Helper.ModelHepler;
import Fast.View.MyGridViewV1;
import Fast.View.MyListView;
import Fast.View.MyListViewV1;
import Fast.View.MySwipeLayout;
import Fast.View.MyWaterfall;
import Fast.View.PLA.internal.PLA_AbsListView;
import Fast.View.PLA.internal.PLA_AdapterView;
import Fast.View.SwipeLayout.SwipeLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeAdapter<T> extends VbaseAdapter<T> {
	protected SwipeBaseAdapterListener<T> mListener;
	protected Context mContext;
	public ImageHelper imageHelper;
	public ModelHepler viewBinding;
	/**
	 * Adapter positions whose swipe layout is open; read on every layout pass so recycled rows
	 * show the correct state.
	 */
	private Set<Integer> mOpenPositions = new HashSet<Integer>();
	/**
	 * Every swipe layout inflated so far, kept so closeSwipe can reach them; it grows only when a
	 * new row is created.
	 */
	private ArrayList<MySwipeLayout> mSwipeLayouts = new ArrayList<MySwipeLayout>();

	public SwipeAdapter(Context context) {
		mContext = context;
		imageHelper = new ImageHelper(context);
		viewBinding = new ModelHepler(context);
	}
	
	public void bindListener(SwipeBaseAdapterListener<T> Listener) {
		mListener = Listener;
	}
	
	public void bindTo(View absListView) {
		if (absListView instanceof AdapterView) {
			// The cast requires the view to be an AbsListView, such as a list or grid, not just
			// any AdapterView.
			AbsListView abs = (AbsListView) absListView;
			abs.setAdapter(this);
			bindItemClick(abs);
		}
	}
	
	public void bindItemClick(final AdapterView<?> abs) {
		abs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headerCnt = 0;
				if (abs instanceof MyListView) {
					MyListView v1 = (MyListView) abs;
					headerCnt = v1.getHeaderViewCount();
				}
				if (abs instanceof MyListViewV1) {
					MyListViewV1 v1 = (MyListViewV1) abs;
					headerCnt = v1.getHeaderViewCount();
				}
				if (abs instanceof MyGridViewV1) {
					MyGridViewV1 v1 = (MyGridViewV1) abs;
					// In a grid each header row fills numColumns positions: with one header and 3
					// columns, positions 0 to 2 are the header and position 5 maps to item 2.
					headerCnt = v1.getHeaderViewCount() * v1.getNumColumns();
				}
				T src = get(position - headerCnt);
				// Header clicks resolve to null or out-of-range items and are ignored.
				if (mListener != null && src != null) {
					// The listener receives the data index, not the raw list position.
					mListener.Item_Click(new ViewHolder(view), src, position - headerCnt);
				}
			}
		
		});
	}
	
	/**
	 * Variant for the waterfall list; unlike the AdapterView form, it returns the adapter so calls
	 * can be chained.
	 */
	public SwipeAdapter<T> bindItemClick(final PLA_AbsListView abs) {
		abs.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				int headerCnt = 0;
				if (abs instanceof MyWaterfall) {
					MyWaterfall pla = (MyWaterfall) abs;
					headerCnt = pla.getHeaderViewCount();
				}
				T src = get(position - headerCnt);
				if (mListener != null && src != null) {
					mListener.Item_Click(new ViewHolder(view), src, position - headerCnt);
				}
			}
		});
		return this;
	}
	
	public interface SwipeBaseAdapterListener<T> {
		int getSwipeLayoutResourceId();
		void Item_View(int itemViewType, ViewHolder ViewHolder, T src, int position);
		View Item_MakeView(int itemViewType, ViewGroup parent, int position);
		void Item_Click(ViewHolder ViewHolder, T src, int position);
		int getViewTypeCount();
		int getItemViewType(int position);
	}
	
	/**
	 * Per-layout listener that records open and close events by position; the position is mutable
	 * because the layout moves between rows when recycled.
	 */
	class SwipeMemory implements SwipeLayout.SwipeListener {
		private int position;

		SwipeMemory(int position) {
			this.position = position;
		}

		@Override
		public void onClose(SwipeLayout layout) {
			mOpenPositions.remove(position);
		}

		@Override
		public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
		}

		@Override
		public void onStartOpen(SwipeLayout layout) {
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			mOpenPositions.add(position);
		}

		@Override
		public void onStartClose(SwipeLayout layout) {

		}

		@Override
		public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Reapplies the remembered state each time the layout is laid out, opening it if its position
	 * is in the set and closing it otherwise.
	 */
	class OnLayoutListener implements SwipeLayout.OnLayout {
		private int position;

		OnLayoutListener(int position) {
			this.position = position;
		}

		@Override
		public void onLayout(SwipeLayout v) {
			if (mOpenPositions.contains(position)) {
				v.open(false);
			} else {
				v.close(false);
			}
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Holds both listeners of one swipe layout, stored as a keyed tag so a recycled row can find
	 * and retarget them.
	 */
	class ValueBox {
		SwipeMemory swipeMemory;
		OnLayoutListener onLayoutListener;
		int position;

		ValueBox(int position, SwipeMemory swipeMemory,
				OnLayoutListener onLayoutListener) {
			this.swipeMemory = swipeMemory;
			this.onLayoutListener = onLayoutListener;
			this.position = position;
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MySwipeLayout swipeLayout;
		int itemViewType = getItemViewType(position);
		// mListener is dereferenced here without a check, so bindListener must be called before
		// the list asks for rows.
		int swipeResourceId = mListener.getSwipeLayoutResourceId();
		if (convertView == null) {
			convertView = mListener.Item_MakeView(itemViewType, parent, position);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Font setup runs only when a row is created, not when it is recycled.
			new BaseFont(mContext, holder.convertView).initSystemFont();
			
			swipeLayout = (MySwipeLayout) convertView.findViewById(swipeResourceId);
			if (swipeLayout != null) {
				OnLayoutListener onLayoutListener = new OnLayoutListener(position);
				SwipeMemory swipeMemory = new SwipeMemory(position);
				swipeLayout.addSwipeListener(swipeMemory);
				swipeLayout.addOnLayoutListener(onLayoutListener);
				// The layout resource id doubles as the tag key, which meets Android's rule that
				// keyed tags use resource ids.
				swipeLayout.setTag(swipeResourceId, new ValueBox(position, swipeMemory, onLayoutListener));
				mSwipeLayouts.add(swipeLayout);
			}
		} else {
			// recycled view: rebind the swipe listeners to the new position
			swipeLayout = (MySwipeLayout) convertView.findViewById(swipeResourceId);
			if (swipeLayout != null) {
				// The box exists because it was stored under the same key when this row was first
				// created.
				ValueBox valueBox = (ValueBox) swipeLayout.getTag(swipeResourceId);
				valueBox.swipeMemory.setPosition(position);
				valueBox.onLayoutListener.setPosition(position);
				valueBox.position = position;
			}
			holder = (ViewHolder) convertView.getTag();
		}
		if (mListener != null) {
			mListener.Item_View(itemViewType, holder, get(position), position);
		}
		return convertView;
	}
	
	public void closeSwipe() {
		for (MySwipeLayout item : mSwipeLayouts) {
			item.close();
		}
	}
	
	public int getItemViewType(int position) {
		return mListener != null ? mListener.getItemViewType(position) : 0;
	}
	
	public int getViewTypeCount() {
    	// Falls back to 1 when there is no listener or it returns 0 or less, since the list needs
    	// at least one view type; for example, a returned 0 becomes 1.
    	int VTCount = mListener != null ? mListener.getViewTypeCount() : 1;
    	VTCount = VTCount <= 0 ? 1 : VTCount;
    	return VTCount;
    }
	
	public void clear() {
		// Open state and the tracked layouts are dropped together with the data, so no stale
		// position reopens a row.
		mOpenPositions.clear();
		mSwipeLayouts.clear();
		super.clear();
	}

	/**
	 * Index-based removal from the data and the open-state set; the set is keyed by position, so
	 * positions after the removed one keep their old numbers.
	 */
	@Override
	public void remove(int index) {
		// The int is boxed to an Integer, so the set removes that position value rather than an
		// element by index.
		mOpenPositions.remove(index);
		super.remove(index);
	}
	
}
