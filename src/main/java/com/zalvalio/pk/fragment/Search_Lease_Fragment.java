/*
 * Shows a filterable, paged list of short-term rental listings, with four drop-down filter panels
 * that feed the query parameters of one search request. onInit builds the popup windows first,
 * then fills each popup's list or grid with hard-coded or address-derived options, and finally
 * calls bindlist to attach a fresh adapter and start loading. Each option tap writes two fields: a
 * selected id that drives highlighting, and a string query value. The distance, rent and sort
 * panels reload on tap, but the "more" grids only take effect when its confirm button runs
 * bindlist. getAllShortRentInfoList sends the current values and appends the first result table to
 * the adapter.
 */
package com.zalvalio.pk.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.BaseAnimationStyle;
import Fast.Dialog.BasePopupWindow;
import Fast.Helper.AddressHelper;
import Fast.Helper.AddressHelper.Area;
import Fast.Helper.AddressHelper.City;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Category_Search;
import com.zalvalio.pk.activity.Activity_duanzu_details;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.ShareperferencesUtils;

import java.util.ArrayList;
import java.util.List;

import static com.zalvalio.wjl.utils.LogUtils.LOGI;

public class Search_Lease_Fragment extends MyFragment
{
	/**
	 * Static, so the list view, its adapter and the search text are shared by every instance of
	 * this fragment and stay visible to other classes after the fragment is gone.
	 */
	public static MyListViewV1 v1;
	public static V1Adapter<ShortRentInfoList.Info.TableInfo> data;
	/**
	 * Copied from searchcount in onInit and sent percent-encoded as the search parameter on every
	 * request.
	 */
	public static String search = "";
	public String searchcount = "";
	/**
	 * Selected option ids, one per filter list, compared with each row's id in Item_View to pick
	 * the highlighted row; default 1 selects the first option, while juliid 0 leaves no distance
	 * row highlighted at first.
	 */
	public int id = 1;
	int cityid = 1;
	int juliid = 0;
	public int zjid = 1;
	public int priceid = 1;
	public int leixid = 1;
	public int sexid = 1;
	public int fyid = 1;
	/**
	 * Query values sent as-is by getAllShortRentInfoList; "0" in the money and distance fields is
	 * the value written for an unrestricted choice.
	 */
	public String C_area = "";
	public String orderDis = "0";
	public String maxMoney = "0";
	public String minMoney = "0";
	public String orderMoney = "0";
	public String rental_type = "0";
	public String gender_requirement = "1";
	public String house_features = "1";
	/**
	 * One popup per filter tab; the tab click handlers keep at most one of them on screen by
	 * hiding the other three before toggling their own.
	 */
	BasePopupWindow NearWin;//附近筛选
	BasePopupWindow ZjWin;//租金筛选
	BasePopupWindow priceWin;//价格筛选
	BasePopupWindow moreWin;//更多筛选

	/**
	 * The given text becomes the search term once onInit runs.
	 */
	public Search_Lease_Fragment(String searchcount) {
		this.searchcount = searchcount;
	}

	@Override
	protected int setContentView()
	{
		return R.layout.fragment_lease_search;
	}

	@Override
	protected void onInit(View view)
	{
		// initWin must run before the bind methods below, because each of them binds its adapter
		// to a view found inside one of the popups; bindlist runs last so the first request sees
		// the default filter values.
		LOGI("Search_Lease_Fragment1");
		search = searchcount;
		initWin();
		bindnear();
		bindzj();
		bindprice();
		bindlx();
		bindlsex();
		bindlfy();
		LOGI("Search_Lease_Fragment2");
		// Each tab handler hides the other three popups, then opens its own and highlights its
		// tab, or closes it and clears all tab highlights if it was already showing.
		__.get("附近").setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				moreWin.hide();
				ZjWin.hide();
				priceWin.hide();
				if (!NearWin.isShowing())
				{
					setcolor(1,0,0,0);
					NearWin.show(__.get("线条"), Gravity.TOP,0, 1);
				}
				else
				{
					setcolor(0,0,0,0);
					NearWin.hide();
				}
			}
		});
		__.get("租金").setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				moreWin.hide();
				NearWin.hide();
				priceWin.hide();
				if (!ZjWin.isShowing())
				{
					setcolor(0,1,0,0);
					ZjWin.show(__.get("线条"), Gravity.TOP,0, 1);
				}
				else
				{
					setcolor(0,0,0,0);
					ZjWin.hide();
				}

			}
		});
		__.get("价格").setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				moreWin.hide();
				ZjWin.hide();
				NearWin.hide();
				if (!priceWin.isShowing())
				{
					setcolor(0,0,1,0);
					priceWin.show(__.get("线条"), Gravity.TOP,0, 1);
				}
				else
				{
					setcolor(0,0,0,0);
					priceWin.hide();
				}

			}
		});
		__.get("更多").setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NearWin.hide();
				priceWin.hide();
				ZjWin.hide();
				if (!moreWin.isShowing())
				{
					setcolor(0,0,0,1);
					moreWin.show(__.get("线条"), Gravity.TOP,0, 1);
				}
				else
				{
					setcolor(0,0,0,0);
					moreWin.hide();
				}

			}
		});

		bindlist();
		LOGI("Search_Lease_Fragment3");
	}

	@Override
	protected void onRefresh() {

	}



	@Override
	protected void initView()
	{

	}

	@Override
	protected void setData()
	{

	}

	@Override
	public void onClick(View v)
	{
	}
	/**
	 * Creates the four full-screen, masked popups that slide in from the top; they are never
	 * recreated, so the bind methods and tab handlers all rely on these instances.
	 */
	@SuppressWarnings("deprecation")
	public void initWin()
	{
		NearWin = new BasePopupWindow(currContext, R.layout.pop_near, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		NearWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		NearWin.showMask(true);
		ZjWin = new BasePopupWindow(currContext, R.layout.pop_zujin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ZjWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		ZjWin.showMask(true);
		// The rent and sort popups inflate the same layout but are separate windows, so each has
		// its own listView1.
		priceWin = new BasePopupWindow(currContext, R.layout.pop_zujin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		priceWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		priceWin.showMask(true);
		moreWin = new BasePopupWindow(currContext, R.layout.view_gridpop1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		moreWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		moreWin.showMask(true);
		// The "more" grids only update fields when tapped; this confirm button is what hides the
		// panel, clears the tab colours and reloads the list with those choices.
		moreWin.__.get(R.id.btn_sure).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				moreWin.hide();
				setcolor(0,0,0,0);
				bindlist();
			}
		});
	}

	/**
	 * Fills the left list of the nearby panel with three entries: no limit (id 1), a distance list
	 * (id 2) and the areas of the stored city (id 3).
	 */
	public void bindnear()
	{
		// This local adapter shadows the static data field, so inside the listeners data means
		// this three-item adapter, not the listing adapter.
		V1Adapter<SY_Fragment.Info> data = new V1Adapter<>(currContext, R.layout.item_pop_job);

		SY_Fragment.Info info0 = new SY_Fragment.Info();
		info0.name = "不限";
		info0.id = 1;
		SY_Fragment.Info info = new SY_Fragment.Info();
		info.name = "附近";
		info.id = 2;
		SY_Fragment.Info info1 = new SY_Fragment.Info();
		info1.name = ShareperferencesUtils.getCity_name(currContext);
		info1.id = 3;
		data.add(info0);
		data.add(info);
		data.add(info1);
		data.bindTo(NearWin.__.get(R.id.listView1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Id 1 clears both the area and the distance and reloads right away; ids 2
						// and 3 instead fill the right-hand list and leave the popup open.
						id = src.id;
						if (id == 1) {
							C_area = "";
							orderDis = "0";
							NearWin.hide();
							setcolor(0,0,0,0);
							bindlist();
						} else {
							bindnear1(id);
						}
						data.notifyDataSetChanged();
					}
				});
				// Re-run for each row on notifyDataSetChanged, so the row whose id matches the
				// stored id gets the app colour.
				if (id == src.id)
				{
					view.get("i1").setVisibility(View.GONE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				}
				else
				{
					view.get("i1").setVisibility(View.GONE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}

			@Override
			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position)
			{
			}

		});
	}

	/**
	 * Rebuilds the right-hand list of the nearby panel for the chosen mode and binds a new adapter
	 * to listView2 each time; any fzid other than 2 or 3 leaves it empty.
	 */
	public void bindnear1(final int fzid)
	{
		V1Adapter<SY_Fragment.Info> data = new V1Adapter<>(currContext, R.layout.item_pop_job);
		// Distance rows carry ids 1 to 4, which the tap handler maps to the orderDis values 2, 3,
		// 4 and 10.
		if (fzid == 2)
		{
			SY_Fragment.Info info0 = new SY_Fragment.Info();
			info0.name = "2公里";
			info0.id = 1;
			SY_Fragment.Info info1 = new SY_Fragment.Info();
			info1.name = "3公里";
			info1.id = 2;
			SY_Fragment.Info info2 = new SY_Fragment.Info();
			info2.name = "4公里";
			info2.id = 3;
			SY_Fragment.Info info3 = new SY_Fragment.Info();
			info3.name = "10公里";
			info3.id = 4;
			data.add(info0);
			data.add(info1);
			data.add(info2);
			data.add(info3);
		}
		String citycode = "";
		if (fzid == 3)
		{
			List<City> citys = AddressHelper.getCityAllList();
			for (City city : citys)
			{
				// City names are compared after removing spaces against the city name held in
				// shared preferences; the first match supplies the code, and the loop stops there.
				if (city.name.replace(" ", "").equals(ShareperferencesUtils.getCity_name(currContext)))
				{
					citycode = city.code;
					break;
				}
			}
			// Every area whose city code equals the matched code becomes a row, in the order
			// AddressHelper returns them.
			List<Area> areas = AddressHelper.getAreaAllList();
			for (Area area : areas)
			{
				if (area.citycode.equals(citycode))
				{
					SY_Fragment.Info info = new SY_Fragment.Info();
					info.name = area.name;
					// The area code doubles as the row id and later as C_area, so it must be
					// numeric text or parseInt throws NumberFormatException.
					info.id = Integer.parseInt(area.code);
					data.add(info);
				}
			}
		}
		data.bindTo(NearWin.__.get(R.id.listView2));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// A distance choice clears C_area, so distance and area filters are never
						// sent together; for example row 4 sets juliid 4 and orderDis "10".
						if (fzid == 2)
						{
							juliid = src.id;
							C_area = "";
							if (src.id == 1)
							{
								orderDis = "2";
							}
							if (src.id == 2)
							{
								orderDis = "3";
							}
							if (src.id == 3)
							{
								orderDis = "4";
							}
							if (src.id == 4)
							{
								orderDis = "10";
							}
						}
						// An area choice does the reverse: C_area becomes the area code and
						// orderDis resets to "0".
						if (fzid == 3)
						{
							cityid = src.id;
							C_area = cityid + "";
							orderDis = "0";
						}
						data.notifyDataSetChanged();

						setcolor(0,0,0,0);
						NearWin.hide();
						bindlist();
					}
				});


				// Highlighting checks juliid for distance rows and cityid for area rows, so each
				// mode remembers its own selection across rebuilds.
				if (fzid == 2)
				{
					if (juliid == src.id)
					{
						view.get("i1").setVisibility(View.VISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
					}
					else
					{
						view.get("i1").setVisibility(View.INVISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
					}
				}
				if (fzid == 3)
				{
					if (cityid == src.id)
					{
						view.get("i1").setVisibility(View.VISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
					}
					else
					{
						view.get("i1").setVisibility(View.INVISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
					}
				}
			}

			@Override
			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position)
			{
			}

		});
	}

	/**
	 * Fills the rent popup with four price bands; a tap stores the band, closes the popup and
	 * reloads.
	 */
	public void bindzj()
	{
		V1Adapter<SY_Fragment.Info> data = new V1Adapter<>(currContext, R.layout.item_pop_job);
		SY_Fragment.Info info0 = new SY_Fragment.Info();
		info0.name = "不限";
		info0.id = 1;
		SY_Fragment.Info info = new SY_Fragment.Info();
		info.name = "500以下";
		info.id = 2;
		SY_Fragment.Info info1 = new SY_Fragment.Info();
		info1.name = "500-1000";
		info1.id = 3;
		SY_Fragment.Info info2 = new SY_Fragment.Info();
		info2.name = "1000以上";
		info2.id = 4;
		data.add(info0);
		data.add(info);
		data.add(info1);
		data.add(info2);
		data.bindTo(ZjWin.__.get(R.id.listView1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						zjid = src.id;
						// Each band sets both limits, with "0" as the open side: id 3 gives min
						// 500 and max 1000, id 4 gives min 1000 and max 0.
						if (src.id == 1)
						{
							maxMoney = "0";
							minMoney = "0";
						}
						if (src.id == 2)
						{
							maxMoney = "500";
							minMoney = "0";
						}
						if (src.id == 3)
						{
							maxMoney = "1000";
							minMoney = "500";
						}
						if (src.id == 4)
						{
							maxMoney = "0";
							minMoney = "1000";
						}
						data.notifyDataSetChanged();

						setcolor(0,0,0,0);
						ZjWin.hide();
						bindlist();
					}
				});
				// Selected rows show the i1 view and the app colour; the rest hide i1 but keep its
				// space (INVISIBLE).
				if (zjid == src.id)
				{
					view.get("i1").setVisibility(View.VISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				}
				else
				{
					view.get("i1").setVisibility(View.INVISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}

			@Override
			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position)
			{
			}

		});
	}

	/**
	 * Fills the sort popup with two orders; id 1 sends orderMoney "0" and any other id sends "1".
	 */
	public void bindprice()
	{
		V1Adapter<SY_Fragment.Info> data = new V1Adapter<>(currContext, R.layout.item_pop_job);
		SY_Fragment.Info info = new SY_Fragment.Info();
		info.name = "从低到高";
		info.id = 1;
		SY_Fragment.Info info1 = new SY_Fragment.Info();
		info1.name = "从高到低";
		info1.id = 2;
		data.add(info);
		data.add(info1);
		data.bindTo(priceWin.__.get(R.id.listView1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// priceid starts at 1, so the first row appears selected before the user
						// picks anything.
						priceid = src.id;
						if (src.id == 1)
						{
							orderMoney = "0";
						}
						else
						{
							orderMoney = "1";
						}
						data.notifyDataSetChanged();

						setcolor(0,0,0,0);
						priceWin.hide();
						bindlist();
					}
				});
				if (priceid == src.id)
				{
					view.get("i1").setVisibility(View.VISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				}
				else
				{
					view.get("i1").setVisibility(View.INVISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}

			@Override
			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position)
			{
			}

		});
	}

	/**
	 * Fills the first grid of the "more" panel with rental-type options; taps only change fields
	 * and redraw this grid, with no reload.
	 */
	public void bindlx()
	{
		V1Adapter<SY_Fragment.Info> data = new V1Adapter<>(currContext, R.layout.item_sx);
		SY_Fragment.Info info0 = new SY_Fragment.Info();
		info0.name = "不限";
		info0.id = 1;
		SY_Fragment.Info info = new SY_Fragment.Info();
		info.name = "合租";
		info.id = 2;
		SY_Fragment.Info info1 = new SY_Fragment.Info();
		info1.name = "整租";
		info1.id = 3;

		data.add(info0);
		data.add(info);
		data.add(info1);
		data.bindTo(moreWin.__.get(R.id.gridview));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("name", src.name);
				view.get("rel").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// Maps the row id down by one: 1 gives rental_type "0", 2 gives "1", 3
						// gives "2".
						leixid = src.id;
						if (src.id == 1)
						{
							rental_type = "0";
						}
						if (src.id == 2)
						{
							rental_type = "1";
						}
						if (src.id == 3)
						{
							rental_type = "2";
						}
						data.notifyDataSetChanged();
					}
				});
				if (leixid == src.id)
				{
					// The selected cell gets the filled background and white text, the others the
					// plain background.
					view.setBackgroundResource("rel", R.drawable.button_radius_hui1);
					((TextView) view.get("name")).setTextColor(getResources().getColor(com.beltadex.R.color.white));
				}
				else
				{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui);
					((TextView) view.get("name")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}

			@Override
			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position)
			{
			}

		});
	}

	/**
	 * Fills the second "more" grid with gender options; here the query value is the row id as
	 * text, e.g. id 3 gives "3".
	 */
	public void bindlsex()
	{
		V1Adapter<SY_Fragment.Info> data = new V1Adapter<>(currContext, R.layout.item_sx);
		SY_Fragment.Info info0 = new SY_Fragment.Info();
		info0.name = "不限";
		info0.id = 1;
		SY_Fragment.Info info = new SY_Fragment.Info();
		info.name = "男生合租";
		info.id = 2;
		SY_Fragment.Info info1 = new SY_Fragment.Info();
		info1.name = "女生可租";
		info1.id = 3;

		data.add(info0);
		data.add(info);
		data.add(info1);
		data.bindTo(moreWin.__.get(R.id.gridview1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("name", src.name);
				view.get("rel").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						sexid = src.id;
						if (src.id == 1)
						{
							gender_requirement = "1";
						}
						if (src.id == 2)
						{
							gender_requirement = "2";
						}
						if (src.id == 3)
						{
							gender_requirement = "3";
						}
						data.notifyDataSetChanged();
					}
				});
				if (sexid == src.id)
				{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui1);
					((TextView) view.get("name")).setTextColor(getResources().getColor(com.beltadex.R.color.white));
				}
				else
				{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui);
					((TextView) view.get("name")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}

			@Override
			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position)
			{
			}

		});
	}

	/**
	 * Fills the third "more" grid with house features; it has no unrestricted option, and fyid
	 * starting at 1 means the first feature is selected and sent by default.
	 */
	public void bindlfy()
	{
		V1Adapter<SY_Fragment.Info> data = new V1Adapter<>(currContext, R.layout.item_sx);
		SY_Fragment.Info info0 = new SY_Fragment.Info();
		info0.name = "带阳台";
		info0.id = 1;
		SY_Fragment.Info info = new SY_Fragment.Info();
		info.name = "独立卫生间";
		info.id = 2;
		SY_Fragment.Info info1 = new SY_Fragment.Info();
		info1.name = "独立厨房";
		info1.id = 3;

		data.add(info0);
		data.add(info);
		data.add(info1);
		data.bindTo(moreWin.__.get(R.id.gridview2));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>()
		{
			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				view.setText("name", src.name);
				view.get("rel").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// Only one feature can be chosen at a time, since each tap replaces the
						// single fyid and house_features value.
						fyid = src.id;
						if (src.id == 1)
						{
							house_features = "1";
						}
						if (src.id == 2)
						{
							house_features = "2";
						}
						if (src.id == 3)
						{
							house_features = "3";
						}
						data.notifyDataSetChanged();
					}
				});
				if (fyid == src.id)
				{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui1);
					((TextView) view.get("name")).setTextColor(getResources().getColor(com.beltadex.R.color.white));
				}
				else
				{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui);
					((TextView) view.get("name")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}

			@Override
			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position)
			{
			}

		});
	}

	/**
	 * Replaces the static adapter with a new empty one, configures the list view for refresh and
	 * load-more in pages of 10, and wires both callbacks to the same request.
	 */
	public void bindlist()
	{
		// The listeners below read the static field when they run, so they always use the adapter
		// made by the latest bindlist call.
		data = new V1Adapter<>(currContext, R.layout.item_sy_lease);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<ShortRentInfoList.Info.TableInfo>()
		{
			@Override
			public void Item_View(ViewHolder view, final ShortRentInfoList.Info.TableInfo src, int position)
			{
				data.viewBinding.set(view.convertView, src);
				// Only the first comma-separated picture path is shown, appended to
				// CommonUtily.url; "a.jpg,b.jpg" loads "a.jpg", and a value of length 0 or 1 keeps
				// the default image.
				if (src.B_house_pics.length() > 1) {
					data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.B_house_pics.split(",")[0]);
				}
				view.setText("price", src.B_rent_money + "元/天");
				// Distance text is cut to its first four characters, so "1.2345" shows "1.23 km",
				// while anything shorter than four characters shows "0km".
				if (src.distance.length() < 4) {
					view.setText("distance", "0km");
				} else {
					view.setText("distance", src.distance.substring(0, 4) + " km");
				}

				// Tapping a row opens the details screen with the row's B_id as
				// short_rent_info_id.
				view.get("lin").setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(currContext, Activity_duanzu_details.class);
						intent.putExtra("short_rent_info_id", src.B_id);
						startActivity(intent);
					}
				});

				// House type 1 and 2 have fixed labels; every other value shows the no-room-type
				// text.
				if (src.B_house_type == 1)//单身公寓
				{
					view.setText("房间信息","单身公寓");
				} else if (src.B_house_type == 2) {
					view.setText("房间信息","一室一厅");
				} else {
					view.setText("房间信息","无房型信息");
				}




			}

			@Override
			public void Item_Click(ViewHolder view, ShortRentInfoList.Info.TableInfo src, int position)
			{

			}
		});
		// The list view is set up again on each call, and the adapter is set after the refresh
		// flag so the request starts against the new, empty adapter.
		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);
		v1.setDoRefreshing();
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				LOGI("Search_Lease_Fragment 4.5");
				getAllShortRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, C_area, orderDis, maxMoney, minMoney, orderMoney, rental_type, gender_requirement, house_features, search);
			}

			@Override
			public void onLoadMore()
			{
				getAllShortRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, C_area, orderDis, maxMoney, minMoney, orderMoney, rental_type, gender_requirement, house_features, search);
			}
		});
		LOGI("Search_Lease_Fragment4");

	}

	/**
	 * The filter parameters shadow the fields of the same names, so the request uses the values
	 * passed in at call time, which the callers take from the fields.
	 */
	public void getAllShortRentInfoList(final V1Adapter<ShortRentInfoList.Info.TableInfo> data, final MyListViewV1 v1, String lat, String log, String C_area, String orderDis, String maxMoney, String minMoney, String orderMoney, String rental_type, String gender_requirement, String house_features, String search)
	{
		// The progress dialog opened here is closed in finish, which also calls setDone on the
		// list view to end its refreshing or loading state.
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		LOGI("Search_Lease_Fragment5");
		// The query string is built by plain concatenation. C_area and the coordinates go into
		// the URL exactly as they are held; search is percent-encoded. pageIndex comes from the list
		// view, so a refresh and a load-more hit the same endpoint with different page numbers.
		new Connect(currContext).get(CommonUtily.url + "/User/getAllShortRentInfoList?pageSize=" + v1.getPageSize() + "&pageIndex=" + v1.getPageIndex()+ "&log=" + log + "&lat=" + lat + "&C_area=" + C_area + "&orderDis=" + orderDis + "&maxMoney=" + maxMoney + "&minMoney=" + minMoney + "&orderMoney=" + orderMoney + "&rental_type=" + rental_type + "&gender_requirement=" + gender_requirement + "&house_features=" + house_features + "&search=" + Uri.encode(search), new Connect.HttpListener()
		{
			@Override
			public void fail(int code, String message)
			{
			}

			@Override
			public void finish()
			{
				UtilHelper.hideProgressDialog();
				v1.setDone();
			}

			@Override
			public void success(String result)
			{
				// The response is parsed twice: first into the wrapper, whose info field is itself
				// JSON text, then that text into a list of Info.
				ShortRentInfoList list = new ShortRentInfoList();
				JsonHelper.JSON(list, result);
				LOGI("Search_Lease_Fragment6");
				//根据判断刷新数据 刷新状态为true时，先将之前数据清空，再加载最新的
				if (v1 != null && v1.isRefresh())
				{
					// Only a refresh clears the adapter; a load-more keeps the rows already shown
					// and appends to them.
					data.clear();
				}

				//将获取到的网络数据转化为ArrayList
				List<ShortRentInfoList.Info> info = new ArrayList<>();
				// Only the first Info in the list is used, and its Table supplies the rows of this
				// page.
				JsonHelper.JSON(info, ShortRentInfoList.Info.class, list.info);
				if(Activity_Category_Search.t2 != null){
					// The count written into the activity's tab label is the number of rows in
					// this page. It is refreshed on every page load, including load-more.
					Activity_Category_Search.t2.setText("短租(" + (info.size() > 0 ? info.get(0).Table.size() : 0) + ")");
					LOGI("t2 " + info.size() + "\n");
				}

				// An empty info list shows the empty view; a first Info whose Table is empty still
				// hides it.
				if(info.size() == 0){
					__.get("空视图").setVisibility(View.VISIBLE);
				}else{
					__.get("空视图").setVisibility(View.GONE);
				}
				// 设置下一页加载的条件，如果当前获取的item数量等于每页item数量，说明当前页可能数据没有加载完，
				// 还有下一页数据加载；若当前item数量小于pageSize，就说明到最后一页了
				v1.nextPage(info.size() > 0 && info.get(0).Table.size() >= v1.getPageSize());
				if (data != null && info.size() > 0)
				{
					// The rows are added after the refresh check above, so on a refresh the list
					// holds only this page.
					data.add(info.get(0).Table);
					data.notifyDataSetChanged();
				}

			}

			@Override
			public void progress(int current, int total)
			{
			}
		});


	}

	/**
	 * Each argument controls one tab: 0 gives the default colour and down arrow, any other value
	 * the app colour and up arrow; setcolor(0,1,0,0) marks only the rent tab.
	 */
	public void setcolor(int a1,int a2,int a3,int a4)
	{
		if (a1 == 0) {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v1, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v1, R.drawable.xl_shang);
		}
		if (a2 == 0) {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v2, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v2, R.drawable.xl_shang);
		}
		if (a3 == 0) {
			((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v3, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v3, R.drawable.xl_shang);
		}
		if (a4 == 0) {
			((TextView) __.get(R.id.t4)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v4, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t4)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v4, R.drawable.xl_shang);
		}
	}

	/**
	 * Response wrapper as parsed by JsonHelper; in this class only info is read, and state is not
	 * checked.
	 */
	public static class ShortRentInfoList
	{
		/**
		 * JSON text, not an object, which is why success parses it a second time into Info
		 * objects.
		 */
		public String info;
		public int state;

		public static class Info
		{
			public int A_status;
			public String application_time;
			public int B_gender_requirement;
			public int B_house_features;

			public String B_house_pics;
			public int B_house_type;
			public String B_id;
			public String B_rent_money;
			public int B_rental_type;
			public String B_title;
			public String C_city;
			public String C_name;
			public String C_province;

			/**
			 * The rows of one page; success adds this list from the first Info only, and the
			 * single-listing fields around it are not read in this class.
			 */
			public List<TableInfo> Table;

			public String distance;

			/**
			 * One listing row as shown by bindlist, which reads the picture list, rent, distance,
			 * id and house type; the other fields are parsed but not displayed here.
			 */
			public static class TableInfo
			{
				public int B_gender_requirement;
				public int B_house_features;

				public String B_house_pics;
				public int B_house_type;
				public String B_id;
				public String B_rent_money;
				public int B_rental_type;
				public String B_title;
				public String C_city;
				public String C_name;
				public String C_province;

				public String distance;
			}
		}

	}

}
