/*
 * Emoji picker panel: a pager of seven-column grids with a page indicator at the bottom. On the
 * first layout pass the emoji list is cut into pages of 20 and a delete icon is appended to each
 * page. Each cell's click either removes text from the attached EditText or inserts the emoji
 * there as an image span from MyEmojiHepler.addFace. setEditText has to be called for clicks to
 * change any text, and a set EmojiListener is told of each inserted emoji.
 */
package Fast.View;

import Fast.Adapter.MyPagerAdapter;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.MobileHelper;
import Fast.Helper.PagingHelper;
import Fast.Helper.UtilHelper;
import Fast.View.MyEmojiHepler.EmojiModel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

public class MyEmojiLayout extends FrameLayout {

	public MyViewFlowIndicator mIndic;// page indicator
	private MyViewPager mViewPager;// emoji page
	/**
	 * Guards bindEmoji so the pages are built only on the first onLayout.
	 */
	private boolean isLayout=false;
	private MyEmojiHepler mHepler;
	private EditText mEditText;// edit text from user
	private Context mContext;
	private EmojiListener mListener=null;
	
	public MyEmojiLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}
	public MyEmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}
	public MyEmojiLayout(Context context) {
		super(context);
		initThis(context);
	}
	private void initThis(Context context){
		if (isInEditMode()) {
			return;
		}
		this.mContext=context;
		this.mViewPager=new MyViewPager(context);
		this.mViewPager.setId(UtilHelper.getRndViewId());
		LayoutParams viewparams =new LayoutParams(LayoutParams.MATCH_PARENT, MobileHelper.dip2px(context, 130));
		this.addView(mViewPager,viewparams);
		
		this.mIndic=new MyViewFlowIndicator(context);
		LayoutParams indicparams =new LayoutParams(LayoutParams.WRAP_CONTENT, MobileHelper.dip2px(context, 20));
		indicparams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		this.addView(mIndic,indicparams);
		
		this.mHepler=new MyEmojiHepler();
	}
	/**set listener
	 * @param listener
	 */
	public void setEmojiListener(EmojiListener listener){
		this.mListener=listener;
	}
	public interface EmojiListener{
		/**when selected icon 
		 * @param selected
		 */
		void onSelected(EmojiModel selected);
	}
	/**set style select
	 * @param style style select
	 */
	public void setEmojiStyle(int style) {
		mHepler.setEmojiStyle(style);
	}
	/**get emoji model adapter
	 * @param gifts
	 * @return adapter
	 */
	private V1Adapter<EmojiModel> getEmojiAdapter(final List<EmojiModel> gifts) {
		final V1Adapter<EmojiModel> data = new V1Adapter<EmojiModel>(mContext,
				R.layout.fast_view_myemojilayout_item_face);
		data.add(gifts);
		data.bindListener(new V1AdapterListener<EmojiModel>() {
			@Override
			public void Item_View(ViewHolder view, EmojiModel src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setImageResource(R.id.item_iv_face, src.id);
			}
			@Override
			public void Item_Click(ViewHolder view, EmojiModel emoji,
					int position) {
				if (mEditText != null) {
					// The delete cell removes the bracketed token ending at the cursor as a whole,
					// else one character; its empty character then skips the insert branch below.
					if (emoji.id == R.drawable.face_del_icon) {
						int selectionStart = mEditText.getSelectionStart();// get
																			// cursor
																			// position
						String body = mEditText.getText().toString();
						if (selectionStart > 0) {
							String tempstr = body
									.substring(selectionStart - 1, selectionStart);
							if ("]".equals(tempstr)) {
								// Example: in hi[/::)] with the cursor at 8, the character before
								// it is ], the last [ at or before index 7 is at 2, so 2 to 8 is
								// deleted and hi remains.
								int start = body.lastIndexOf("[", selectionStart - 1);
								int end = selectionStart;
								if (start >= 0) {
									mEditText.getText().delete(start, end);
									return;
								}
							}
							// Reached when the previous character is not ] or no [ precedes it.
							mEditText.getText().delete(selectionStart - 1,
									selectionStart);
						}
					}
					// Cells with an empty character, including the delete icon and the blank model
					// handed to setNotEnough, never reach the listener or insert anything.
					if (!TextUtils.isEmpty(emoji.character)) {
						if(mListener!=null){
							mListener.onSelected(emoji);
						}
						SpannableString spannableString = MyEmojiHepler
								.addFace(mContext, emoji.id, emoji.character);
						// getSelectionStart and getSelectionEnd return -1 when there is no cursor,
						// so both are clamped to 0; min and max order a backwards selection before
						// the replace overwrites it.
						int selStart = Math.max(mEditText.getSelectionStart(), 0);
						int selEnd = Math.max(mEditText.getSelectionEnd(), 0);
						mEditText.getText().replace(Math.min(selStart, selEnd),
								Math.max(selStart, selEnd), spannableString);
					}
				}
			}
		});
		return data;
	}

	/**set edittext from emoji
	 * @param yourself
	 */
	public void setEditText(EditText yourself) {
		this.mEditText = yourself;
	}
	
	/**inner bind emoji
	 */
	private void bindEmoji() {
		PagingHelper<EmojiModel> page = new PagingHelper<EmojiModel>(
				MyEmojiHepler.readEmojiList(mContext), 20);
		page.setNotEnough(new EmojiModel(0, "", ""));
		ArrayList<View> pageViews = new ArrayList<View>();
		for (int i = 0; i < page.getPageCount(); i++) {
			GridView grid = new GridView(mContext);
			grid.setNumColumns(7);// android:numColumns=
			grid.setBackgroundColor(0);// transparent background
			grid.setHorizontalSpacing(1);// android:horizontalSpacing=
			grid.setVerticalSpacing(1);// android:verticalSpacing=
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// android:stretchMode=columnWidth
			grid.setCacheColorHint(0);// android:cacheColorHint=
			grid.setPadding(5, 0, 5, 0);// paddingleft and right
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));// android:layout_height=
			grid.setGravity(Gravity.CENTER);// android:gravity=
			List<EmojiModel> retEmoji = page.getResult(i);
			// The delete icon is added after paging, so it is the last cell of every page.
			retEmoji.add(new EmojiModel(R.drawable.face_del_icon, "", ""));
			grid.setAdapter(getEmojiAdapter(retEmoji).bindItemClick(grid));
			pageViews.add(grid);
		}

		mIndic.set__ActiveColor("#FFD700");
		mIndic.set__InActiveColor("#FFFFF0");
		mIndic.set__ActiveType(1);
		mIndic.set__InActiveType(1);
		mIndic.set__CircleSeparation(MobileHelper.dip2px(mContext, 20));
		mIndic.set__Radius(MobileHelper.dip2px(mContext, 4));
		mIndic.set__Init();
		mViewPager.setAdapter(new MyPagerAdapter<View>(pageViews));
		mViewPager.setFlowIndicator(mIndic);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isInEditMode()) {
			return;
		}
		if (!isLayout) {
			isLayout = true;
			this.bindEmoji();
		}
	}
}
