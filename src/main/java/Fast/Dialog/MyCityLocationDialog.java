/*
 * Shows a full-screen city picker that lists every city grouped under its initial letter, filters
 * the list as the user types, and offers the city found by AMap location as a header entry.
 * _OnInit runs its steps in a fixed order: views first, because the data step adds the location
 * panel as the list header, and the list data before the letter bar, which scrolls through the
 * adapter. The city list is built once, with pinyin initials, and cached. The search text and the
 * letter bar both work over that cached list. A selection, either a tapped row or the located city
 * confirmed with OK, stops location, goes to the listener and hides the dialog.
 */
package Fast.Dialog;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.AddressHelper;
import Fast.Helper.PinYinHepler;
import Fast.Helper.StrHelper;
import Fast.View.MyLetterView;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.beltadex.amap.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <pre>
 * @Type Dialog
 * @Table 选择城市
 * </pre>
 */
public class MyCityLocationDialog extends BaseDialog implements View.OnClickListener {
	private String TAG = "MyCityLocationDialog";
	private List<CityLetters> mCityLetterList;
	private V1Adapter<CityLetters> mData;
	private MyListViewV1 mV1;
	private AMapLocationHepler mLocationHepler;
	private OnSelectListener mOnSelectListener = null;
	// View
	private EditText mSearchText;
	private View mLocationPancel;
	private View mLocationBtn;
	private View mBtnConfirm;

	public MyCityLocationDialog(Context context) {
		super(context, R.layout.fast_dialog_mycitylocationdialog, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.setWindowAnimations(BaseAnimationStyle.Right_In_Out);
	}

	// 初始化
	@Override
	public void _OnInit() {
		initViews();
		initEvents();
		initLocation();
		initData();
		initLetterView();
	}

	private void initViews() {
		mSearchText = (EditText) __.get(R.id.searchText);
		mLocationPancel = __.get("locationPancel");
		mLocationBtn = __.get("locationBtn");
		mBtnConfirm = __.get(R.id.btnOK);
		mV1 = (MyListViewV1) __.get(R.id.listView1);
	}

	private void initEvents() {
		mBtnConfirm.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);
		// 监控文本
		mSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change rebuilds the list adapter from scratch with the new keyword.
				keywords = mSearchText.getText().toString().trim().toUpperCase();
				initData();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 城市实体类 继承City，新加首字母和全字母
	 */
	public static class CityLetters extends AddressHelper.City {
		/**
		 * Initial used for grouping and for the letter bar, taken from the first character of
		 * fullLetter.
		 */
		public String firstLetter = "";
		/**
		 * Uppercased first spell letters of the name, from PinYinHepler, matched against the
		 * search keywords.
		 */
		public String fullLetter = "";
	}

	/**
	 * 获取城市列表，分组用
	 */
	private List<CityLetters> getCityLetterList() {
		// Built on first use and then reused, so both filtering and location matching read the
		// same sorted list.
		if (mCityLetterList == null) {
			mCityLetterList = new ArrayList<CityLetters>();
			for (AddressHelper.City city : AddressHelper.getCityAllList()) {
				CityLetters model = new CityLetters();
				model.code = city.code;
				model.name = city.name;
				model.provincecode = city.provincecode;
				model.fullLetter = PinYinHepler.getFirstSpell(city.name).toUpperCase();
				model.firstLetter = model.fullLetter.substring(0, 1).toUpperCase();
				mCityLetterList.add(model);
			}
			// Collections.sort is stable, so cities with the same initial keep the order that
			// getCityAllList returned.
			Collections.sort(mCityLetterList, new SortComparator());
		}
		return mCityLetterList;
	}

	/**
	 * A-Z排序类
	 */
	public class SortComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			CityLetters left = (CityLetters) o1;
			CityLetters right = (CityLetters) o2;
			return left.firstLetter.compareToIgnoreCase(right.firstLetter);
		}
	}

	/**
	 * Trimmed, uppercased search text, and an empty value shows all cities. It is compared with
	 * fullLetter and name, so "BJ" matches a fullLetter containing "BJ", while Chinese input
	 * matches the name.
	 */
	private String keywords = "";

	/**
	 * 加载数据
	 */
	private void initData() {
		List<CityLetters> citys = new ArrayList<CityLetters>();
		for (CityLetters city : getCityLetterList()) {
			if (StrHelper.isEmpty(keywords)) {
				citys.add(city);
			} else {
				if (city.fullLetter.indexOf(keywords) == -1 && city.name.indexOf(keywords) == -1) {
					continue;
				}
				citys.add(city);
			}
		}
		mData = new V1Adapter<MyCityLocationDialog.CityLetters>(currContext, R.layout.fast_dialog_mycitylocationdialog_item);
		mData.bindListener(new V1Adapter.V1AdapterListener<CityLetters>() {
			@Override
			public void Item_View(ViewHolder view, CityLetters src, int position) {
				mData.viewBinding.set(view.convertView, src);
				view.setText("cityName", src.name);
				try {
					// The list is sorted by initial, so a letter header is shown on row 0 and on
					// each row whose initial differs from the row above. For example, initials A,
					// A, B show headers on rows 0 and 2.
					if (position > 0) {
						if (mData.get(position).firstLetter.equals(mData.get(position - 1).firstLetter)) {
							view.hide("letterInfo");
							view.show("cityInfo");
						} else {
							view.show("letterInfo");
							view.show("cityInfo");
						}
					} else {
						view.show("letterInfo");
						view.show("cityInfo");
					}
				} catch (Exception ex) {
				}
			}

			@Override
			public void Item_Click(ViewHolder view, CityLetters src, int position) {
				// Location stops and the listener is called only when a listener is set, but the
				// dialog hides either way.
				if (mOnSelectListener != null) {
					mLocationHepler.stopLocation();
					mOnSelectListener.onSelected(src);
				}
				hide();
			}
		});
		mV1 = (MyListViewV1) __.get(R.id.listView1);
		mV1.addHeaderView(mLocationPancel);
		mV1.setAdapter(mData);
		mV1.setDoMode(MyRefreshLayout.Mode.Disabled);
		mData.add(citys);
		mData.notifyDataSetChanged();
	}

	private void initLetterView() {
		MyLetterView letterView = (MyLetterView) __.get(R.id.slideLetterView1);
		letterView.setActiveColor("#494949");
		letterView.setInActiveColor("#ffffff");
		letterView.setLetterListenner(new MyLetterView.LetterListenner() {
			@Override
			public void onLetter(boolean isTouched, String Letter) {
				final View tipLetter = __.get(R.id.tipLetter);
				__.setText(tipLetter, Letter);
				// The position counts adapter items only, so the list's header rows are added to it.
				int position = getPositionForLetter(mData, Letter);
				if (position != -1) {
					mV1.setSelection(position + mV1.getHeaderViewsCount());
				}
				// The tip letter stays visible while touched and is hidden 100 ms after release.
				if (isTouched) {
					tipLetter.setVisibility(View.VISIBLE);
				} else {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							tipLetter.setVisibility(View.GONE);
						}
					}, 100);
				}
			}
		});
	}

	public int getPositionForLetter(V1Adapter<CityLetters> data, String letter) {
		// Returns the first row whose initial matches, ignoring case, or -1, which leaves the list
		// where it is. It searches the filtered adapter, so a letter can be absent while a keyword
		// is set.
		for (int i = 0; i < data.getCount(); i++) {
			CityLetters city = data.get(i);
			if (city.firstLetter.toUpperCase().equals(letter.toUpperCase())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// The helper and its listener are set up only once, and each later call, such as from the
		// locate button, just starts location again.
		if (mLocationHepler == null) {
			mLocationHepler = new AMapLocationHepler(currContext);
			mLocationHepler.setLocationListener(new AMapLocationHepler.LocationListener() {
				@Override
				public void onLocation(AMapLocation mLocation) {
					if (mLocation != null) {
						List<CityLetters> citys = getCityLetterList();
						if (citys != null && citys.size() > 0) {
							for (CityLetters city : citys) {
								// The first city whose name contains the located city is taken. An
								// empty located city matches the first entry through indexOf, so
								// the emptiness check skips the update, though the loop still
								// stops.
								if (city.name.indexOf(mLocation.getCity()) != -1) {
									if (!StrHelper.isEmpty(mLocation.getCity())) {
										__.setText(mLocationPancel, "locationText", city.name);
										mCityLetters = city;
										mLocationHepler.stopLocation();
									}
									break;
								}
							}
						}
					}
				}
			});
		}
		mLocationHepler.startLocation();
	}

	/**
	 * 显示窗口
	 */
	@Override
	public void show() {
		show(5);
	}

	/**
	 * Last city matched by location, null until a match; the OK button hands it to the listener.
	 */
	private CityLetters mCityLetters;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			// OK does nothing but hide when no city has been located or no listener is set.
			if (mCityLetters != null && mOnSelectListener != null) {
				mLocationHepler.stopLocation();
				mOnSelectListener.onSelected(mCityLetters);
			}
			hide();
		}
		if (v.getId() == R.id.locationBtn) {
			__.setText(mLocationPancel, "locationText", "正在定位...");
			initLocation();
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void onSelected(CityLetters city);
	}
}
