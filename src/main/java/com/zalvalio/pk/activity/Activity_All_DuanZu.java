/*
 * Shows a paged list of short-term rental listings fetched from the server, narrowed by four
 * drop-down filter panels under the header. Each panel's adapter writes the chosen option into
 * string fields of the activity. bindlist then builds a fresh list adapter and starts a refresh.
 * That refresh calls getAllShortRentInfoList with the current field values and appends the parsed
 * rows. _OnInit must create the popup windows before the panel binders run, because every binder
 * looks up its list or grid inside a popup's view.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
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
import Fast.Http.Connect.HttpListener;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_All_DuanZu.ShortRentInfoList.Info;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.ShareperferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_All_DuanZu extends BaseActivity {

	/**
	 * Four filter panels, created once in initWin and then used by the header click handlers, the
	 * binders and setcolor. Each opens anchored under the view named "线条".
	 */
	BasePopupWindow NearWin, ZjWin,priceWin,moreWin;

	/**
	 * Rebuilt by every bindlist call, so a new filter choice starts from an empty adapter rather
	 * than filtering the rows already shown.
	 */
	public static V1Adapter<Info.TableInfo> data;
	public static MyListViewV1 v1;

	/**
	 * Sent as the search parameter of every request; it starts empty.
	 */
	public String search = "";
	/**
	 * Selected row of the first-level location list: 1 clears the location filter, 2 opens the
	 * distance rows and 3 opens the district rows of the saved city.
	 */
	public int id = 1;
	/**
	 * Code of the highlighted district. bindnear1 parses it from the area code, so it is compared
	 * with district rows only.
	 */
	int cityid = 1;
	/**
	 * Highlighted distance row; 0 matches none of the distance ids 1 to 4, so no distance row
	 * starts highlighted.
	 */
	int juliid = 0;
	/**
	 * Highlighted rows of the rent-range and sort panels; 1 is the first row of each ("不限" and
	 * "从低到高").
	 */
	public int zjid = 1,priceid=1;
	/**
	 * Highlighted cells of the three grids in the more panel; each starts on its first cell.
	 */
	public int leixid=1,sexid=1,fyid=1;	
	
	/**
	 * Query values sent verbatim. For orderDis, maxMoney and minMoney, "0" means no bound. For
	 * example, the rent row "500-1000" sets minMoney "500" and maxMoney "1000".
	 */
	public String C_area ="",orderDis="0",maxMoney="0",minMoney="0";
	/**
	 * orderMoney is "0" for the low-to-high row and "1" for the other sort row. rental_type "0" is
	 * the no-limit cell; gender_requirement "1" is the no-limit cell.
	 */
	public String orderMoney="0",rental_type="0",gender_requirement="1";
	/**
	 * Set from the features grid, which has no no-limit cell, so "1" always goes out unless
	 * another cell is picked.
	 */
	public String house_features ="1";
	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The call order matters: initWin comes before the binders because they attach to views inside
	 * the popups, and bindlist comes last because it starts the first load.
	 */
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_all_dz);
		__.get(R.id.lin_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(com.beltadex.amap.R.id.title, "全部短租");
		initWin();
		bindnear();
		bindzj();
		bindprice();
		bindlx();
		bindlsex();
		bindlfy();
		
		// Each header button first hides the other three panels and then toggles its own, so at
		// most one panel is open. setcolor highlights only the button whose panel is open.
		__.get("附近").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreWin.hide();
				ZjWin.hide();
				priceWin.hide();
				if (!NearWin.isShowing()) {
					setcolor(1, 0, 0,0);
					NearWin.show(__.get("线条"), Gravity.TOP, 0, 1);
				} else {
					setcolor(0, 0, 0,0);
					NearWin.hide();
				}
			}
		});
		__.get("租金").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreWin.hide();
				NearWin.hide();
				priceWin.hide();
				if (!ZjWin.isShowing()) {
					setcolor(0, 1, 0,0);
					ZjWin.show(__.get("线条"), Gravity.TOP, 0, 1);
				} else {
					setcolor(0, 0, 0,0);
					ZjWin.hide();
				}
			}
		});
		__.get("价格").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreWin.hide();
				ZjWin.hide();
				NearWin.hide();
				if (!priceWin.isShowing()) {
					setcolor(0, 0, 1,0);
					priceWin.show(__.get("线条"), Gravity.TOP, 0, 1);
				} else {
					setcolor(0, 0, 0,0);
					priceWin.hide();
				}
			}
		});
		__.get("更多").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NearWin.hide();
				priceWin.hide();
				ZjWin.hide();
				if (!moreWin.isShowing()) {
					setcolor(0, 0, 0,1);
					moreWin.show(__.get("线条"), Gravity.TOP, 0, 1);
				} else {
					setcolor(0, 0, 0,0);
					moreWin.hide();
				}
			}
		});
		
		bindlist();
	}

	/**
	 * All four panels use the same top slide animation and a background mask. priceWin inflates
	 * the same layout as ZjWin, and each binder fills listView1 in its own inflated copy.
	 */
	public void initWin() {
		NearWin = new BasePopupWindow(currContext, R.layout.pop_near, -1, -1);
		NearWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		NearWin.showMask(true);

		ZjWin = new BasePopupWindow(currContext, R.layout.pop_zujin, -1, -1);
		ZjWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		ZjWin.showMask(true);
		
		priceWin = new BasePopupWindow(currContext, R.layout.pop_zujin, -1, -1);
		priceWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		priceWin.showMask(true);
		
		moreWin = new BasePopupWindow(currContext, R.layout.view_gridpop1, -1, -1);
		moreWin.setWindowAnimations(BaseAnimationStyle.Top_In_Out);
		moreWin.showMask(true);
		
		// Tapping a grid cell in the more panel only updates fields. This button is what applies
		// them: it closes the panel, resets the header colors and reloads the list.
		moreWin.__.get(R.id.btn_sure).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				moreWin.hide();
				setcolor(0, 0, 0,0);
				bindlist();
			}
		});
	}

	/**
	 * Fills the first-level location list in NearWin. The third row's label is the city name read
	 * from shared preferences. Row 1 applies immediately; rows 2 and 3 only fill the second column
	 * via bindnear1 and wait for a choice there.
	 */
	public void bindnear() {
		final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_pop_job);
		SY_Fragment.Info ad = new SY_Fragment.Info();
		ad.name = "不限";
		ad.id = 1;
		SY_Fragment.Info ad1 = new SY_Fragment.Info();
		ad1.name = "附近";
		ad1.id = 2;
		SY_Fragment.Info ad2 = new SY_Fragment.Info();
		ad2.name = ShareperferencesUtils.getCity_name(currContext);
		ad2.id = 3;
		data.add(ad);
		data.add(ad1);
		data.add(ad2);
		data.bindTo(NearWin.__.get(R.id.listView1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			public void Item_View(final ViewHolder view, final SY_Fragment.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						id = src.id;
						// Choosing the no-limit row clears both the district and the distance,
						// then closes the panel and reloads.
						if (id == 1) {
							C_area = "";
							orderDis="0";
							NearWin.hide();
							setcolor(0, 0, 0,0);
							bindlist();
						}else{
							bindnear1(id);
						}						
						// Redraws the rows so the text color moves to the newly chosen id.
						data.notifyDataSetChanged();
					}
				});
				// Both branches hide the i1 icon, so the text color alone marks the selected row
				// here.
				if (id == src.id) {
					view.get("i1").setVisibility(View.GONE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				} else {
					view.get("i1").setVisibility(View.GONE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}

			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position) {
			}

		});
	}

    /**
     * Binds a new adapter to listView2 on each call, replacing the previous second column. For
     * fzid 2 it lists four distance rows; for fzid 3 it lists the districts of the saved city. Any
     * other value leaves the column empty.
     */
    public void bindnear1(final int fzid){
    	final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_pop_job);
		if (fzid == 2) {
			SY_Fragment.Info ad = new SY_Fragment.Info();
			ad.name = "2公里";
			ad.id = 1;
			SY_Fragment.Info ad1 = new SY_Fragment.Info();
			ad1.name = "3公里";
			ad1.id = 2;
			SY_Fragment.Info ad2 = new SY_Fragment.Info();
			ad2.name = "4公里";
			ad2.id = 3;
			SY_Fragment.Info ad3 = new SY_Fragment.Info();
			ad3.name = "10公里";
			ad3.id = 4;
			data.add(ad);
			data.add(ad1);
			data.add(ad2);
			data.add(ad3);
		}
		if (fzid == 3) {
			String citycode = "";
			List<City> citys = AddressHelper.getCityAllList();
			for (City city : citys) {
				// The city name has its spaces removed before it is compared with the saved name.
				// If no city matches, citycode stays empty and only areas whose citycode is also
				// empty get added.
				if (city.name.replace(" ", "").equals(ShareperferencesUtils.getCity_name(currContext))) {
					citycode = city.code;
					break;
				}
			}
			List<Area> areas = AddressHelper.getAreaAllList();
			for (Area area : areas) {
				if (area.citycode.equals(citycode)) {
					SY_Fragment.Info in = new SY_Fragment.Info();
					in.name = area.name;
					// The area code becomes the row id; a code that is not a plain integer throws
					// NumberFormatException here.
					in.id = Integer.parseInt(area.code);
					data.add(in);
				}
			}
		}

		data.bindTo(NearWin.__.get(R.id.listView2));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			public void Item_View(final ViewHolder view, final SY_Fragment.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener() {

					public void onClick(View v) {						
						// Distance and district filters exclude each other: a distance clears
						// C_area, and a district resets orderDis to "0". For example, row id 3
						// ("4公里") sends orderDis "4".
						if(fzid==2){
							juliid = src.id;
							C_area="";
							if (src.id==1) orderDis="2";
							if (src.id==2) orderDis="3";
							if (src.id==3) orderDis="4";
							if (src.id==4) orderDis="10";
						}
						if(fzid==3){
							cityid = src.id;
							C_area=src.id+"";orderDis="0";
						}
						data.notifyDataSetChanged();
						setcolor(0, 0, 0,0);	
						NearWin.hide();
						bindlist();
					}
				});
				// Each kind of row compares against its own selection field, so a distance choice
				// never highlights a district row, and the reverse.
				if(fzid==2){
					if (juliid == src.id) {
						view.get("i1").setVisibility(View.VISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
					} else {
						view.get("i1").setVisibility(View.INVISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
					}					
				}
				if(fzid==3){
					if (cityid == src.id) {
						view.get("i1").setVisibility(View.VISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
					} else {
						view.get("i1").setVisibility(View.INVISIBLE);
						((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
					}					
				}
				
			}

			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position) {
			}
		});
	}
	/**
	 * Fills the rent-range list. Each row maps to a min/max pair in which "0" leaves that side
	 * open; "1000以上" sends minMoney "1000" with maxMoney "0".
	 */
	public void bindzj() {
		final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_pop_job);
		SY_Fragment.Info ad = new SY_Fragment.Info();
		ad.name = "不限";
		ad.id = 1;
		SY_Fragment.Info ad1 = new SY_Fragment.Info();
		ad1.name = "500以下";
		ad1.id = 2;
		SY_Fragment.Info ad2 = new SY_Fragment.Info();
		ad2.name = "500-1000";
		ad2.id = 3;
		SY_Fragment.Info ad3 = new SY_Fragment.Info();
		ad3.name = "1000以上";
		ad3.id = 4;
		data.add(ad);
		data.add(ad1);
		data.add(ad2);
		data.add(ad3);
		data.bindTo(ZjWin.__.get(R.id.listView1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			public void Item_View(final ViewHolder view, final SY_Fragment.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						zjid = src.id;
						if (zjid==1) {maxMoney="0";minMoney="0";}
						if (zjid==2) {maxMoney="500";minMoney="0";}
						if (zjid==3) {maxMoney="1000";minMoney="500";}
						if (zjid==4) {maxMoney="0";minMoney="1000";}						
						data.notifyDataSetChanged();
						setcolor(0, 0, 0,0);
						ZjWin.hide();
						bindlist();
					}
				});

				if (zjid == src.id) {
					view.get("i1").setVisibility(View.VISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				} else {
					view.get("i1").setVisibility(View.INVISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}

			}

			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position) {
			}

		});
	}
	
	/**
	 * Fills the two sort rows. Id 1 sends orderMoney "0", and any other id sends "1". A choice
	 * closes the panel and reloads immediately.
	 */
	public void bindprice() {
		final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(
				currContext, R.layout.item_pop_job);
		SY_Fragment.Info ad = new SY_Fragment.Info();
		ad.name = "从低到高";
		ad.id = 1;		
		SY_Fragment.Info ad2 = new SY_Fragment.Info();
		ad2.name = "从高到低";
		ad2.id = 2;	
		data.add(ad);
		data.add(ad2);	
		data.bindTo(priceWin.__.get(R.id.listView1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			public void Item_View(final ViewHolder view, final SY_Fragment.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setText("t1", src.name);
				view.get("lin").setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						priceid = src.id;
						if (priceid==1) {
							orderMoney="0";
						}else{
							orderMoney="1";
						}
						data.notifyDataSetChanged();
						setcolor(0, 0, 0,0);
						priceWin.hide();
						bindlist();
					}
				});
				if (priceid == src.id) {
					view.get("i1").setVisibility(View.VISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.app_color));
				} else {
					view.get("i1").setVisibility(View.INVISIBLE);
					((TextView) view.get("t1")).setTextColor(getResources().getColor(R.color.defcolor));
				}

			}

			public void Item_Click(ViewHolder view, SY_Fragment.Info src, int position) {
			}

		});
	}
	
	/**
	 * Rental-type grid in the more panel. Ids 1, 2 and 3 map to rental_type "0", "1" and "2". The
	 * choice only redraws the grid; the list reloads when btn_sure is pressed.
	 */
	public void bindlx(){
		final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_sx);
		SY_Fragment.Info in=new SY_Fragment.Info();
		in.name="不限";in.id=1;
		SY_Fragment.Info in1=new SY_Fragment.Info();
		in1.name="合租";in1.id=2;
		SY_Fragment.Info in2=new SY_Fragment.Info();
		in2.name="整租";in2.id=3;		
		data.add(in);data.add(in1);data.add(in2);
		data.bindTo(moreWin.__.get(R.id.gridview));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			@Override
			public void Item_View(ViewHolder view,final SY_Fragment.Info src,int position) {
				data.viewBinding.set(view.convertView,src);
				view.setText("name",src.name);
				view.get("rel").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						leixid=src.id;
						if (src.id==1) rental_type="0";
						if (src.id==2) rental_type="1";
						if (src.id==3) rental_type="2";								
						data.notifyDataSetChanged();
					}
				});
				// The chosen cell gets the hui1 background with white text; the others get the
				// plain background.
				if(leixid==src.id){
					view.setBackgroundResource("rel", R.drawable.button_radius_hui1);
					((TextView)view.get("name")).setTextColor(getResources().getColor(com.beltadex.R.color.white));
				}else{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui);
					((TextView)view.get("name")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}
			@Override
			public void Item_Click(ViewHolder view,SY_Fragment.Info src,int position) {				
			}
		});
	}
	/**
	 * Gender grid in the more panel; ids 1 to 3 map to the same strings "1" to "3". Like the other
	 * grids, it waits for btn_sure.
	 */
	public void bindlsex(){
		final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_sx);
		SY_Fragment.Info in=new SY_Fragment.Info();
		in.name="不限";in.id=1;
		SY_Fragment.Info in1=new SY_Fragment.Info();
		in1.name="男生合租";in1.id=2;
		SY_Fragment.Info in2=new SY_Fragment.Info();
		in2.name="女生可租";in2.id=3;		
		data.add(in);data.add(in1);data.add(in2);
		data.bindTo(moreWin.__.get(R.id.gridview1));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			@Override
			public void Item_View(ViewHolder view,final SY_Fragment.Info src,int position) {
				data.viewBinding.set(view.convertView,src);
				view.setText("name",src.name);
				view.get("rel").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sexid=src.id;	
						if (src.id==1) gender_requirement="1";
						if (src.id==2) gender_requirement="2";
						if (src.id==3) gender_requirement="3";
						data.notifyDataSetChanged();
					}
				});
				if(sexid==src.id){
					view.setBackgroundResource("rel", R.drawable.button_radius_hui1);
					((TextView)view.get("name")).setTextColor(getResources().getColor(com.beltadex.R.color.white));
				}else{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui);
					((TextView)view.get("name")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}
			@Override
			public void Item_Click(ViewHolder view,SY_Fragment.Info src,int position) {				
			}
		});
	}
	/**
	 * Features grid allowing a single choice. Ids 1 to 3 become house_features "1" to "3", and
	 * there is no cell that clears the filter.
	 */
	public void bindlfy(){
		final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_sx);
		SY_Fragment.Info in=new SY_Fragment.Info();
		in.name="带阳台";in.id=1;
		SY_Fragment.Info in1=new SY_Fragment.Info();
		in1.name="独立卫生间";in1.id=2;
		SY_Fragment.Info in2=new SY_Fragment.Info();
		in2.name="独立厨房";in2.id=3;		
		data.add(in);data.add(in1);data.add(in2);
		data.bindTo(moreWin.__.get(R.id.gridview2));
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			@Override
			public void Item_View(ViewHolder view,final SY_Fragment.Info src,int position) {
				data.viewBinding.set(view.convertView,src);
				view.setText("name",src.name);
				view.get("rel").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						fyid=src.id;	
						if (src.id==1) house_features="1";
						if (src.id==2) house_features="2";
						if (src.id==3) house_features="3";
						data.notifyDataSetChanged();
					}
				});				
				if(fyid==src.id){
					view.setBackgroundResource("rel", R.drawable.button_radius_hui1);
					((TextView)view.get("name")).setTextColor(getResources().getColor(com.beltadex.R.color.white));
				}else{
					view.setBackgroundResource("rel", R.drawable.button_radius_hui);
					((TextView)view.get("name")).setTextColor(getResources().getColor(R.color.defcolor));
				}
			}
			@Override
			public void Item_Click(ViewHolder view,SY_Fragment.Info src,int position) {				
			}
		});
	}
	/**
	 * Builds a new listing adapter and rebinds it to the same list view with pull-to-refresh,
	 * load-more at the bottom and a page size of 10. Refresh and load-more send the same request;
	 * the page index kept by v1 is what tells them apart. setDoRefreshing starts the first load.
	 */
	public void bindlist() {
		data = new V1Adapter<Info.TableInfo>(currContext, R.layout.item_sy_lease);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);		
		data.bindListener(new V1Adapter.V1AdapterListener<Info.TableInfo>() {
			@Override
			public void Item_View(ViewHolder view, final Info.TableInfo src, int position) {
				data.viewBinding.set(view.convertView, src);
				
				// B_house_pics is a comma-separated list; only the first path is loaded, prefixed
				// with the server URL. A value of one character or less skips the load and leaves
				// the default image.
				if(src.B_house_pics.length()>1){
					data.imageHelper.displayImage(view.getImage("图片"),
							CommonUtily.url + src.B_house_pics.split(",")[0]);
				}
				view.setText("price", src.B_rent_money+"元/天");
				// Distance text is cut to its first four characters: "3.14159" shows "3.14 km",
				// and "12.5" shows "12.5 km". Anything shorter than four characters, such as "5",
				// shows "0km".
				if(src.distance.length()<4){
					view.setText("distance", "0km");
				}else{
					view.setText("distance",src.distance.substring(0, 4)+" km");
				}			
				view.get("lin").setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the detail screen, passing the listing's B_id under the key
						// "short_rent_info_id".
						Intent intent = new Intent(currContext, Activity_duanzu_details.class);
						intent.putExtra("short_rent_info_id", src.B_id);
						startActivity(intent);
					}
				});		

				// Only house types 1 and 2 have labels; any other value shows the no-type text.
				if(src.B_house_type==1){
					view.setText("房间信息","单身公寓");
				}else if(src.B_house_type==2){
					view.setText("房间信息","一室一厅");
				}else{
					view.setText("房间信息","无房型信息");
				}
			}
			@Override
			public void Item_Click(ViewHolder view, Info.TableInfo src, int position) {
			}
		});
		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);		
		v1.setAdapter(data);		
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reads the filter fields when the request fires, so the values current at refresh
				// or load-more time are the ones sent.
				getAllShortRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, C_area,orderDis, 
						maxMoney, minMoney, orderMoney, rental_type, gender_requirement, house_features, search);
			}
			@Override
			public void onLoadMore() {
				getAllShortRentInfoList(data, v1, SY_Fragment.Latitude, SY_Fragment.Longitude, C_area,orderDis, 
						maxMoney, minMoney, orderMoney, rental_type, gender_requirement, house_features, search);
			}
		});
		v1.setDoRefreshing();		
	}

	
	/**
	 * The parameters shadow the fields of the same names, so only the passed values reach the URL.
	 * All values are joined into a GET query together with v1's current page size and index. A
	 * progress dialog stays up until finish runs.
	 */
	public void getAllShortRentInfoList(final V1Adapter<Info.TableInfo> data, final MyListViewV1 v1,String lat,String log,String C_area,
			String orderDis,String maxMoney,String minMoney,String orderMoney,String rental_type,
			String gender_requirement,String house_features,String search){
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url+ "/User/getAllShortRentInfoList?pageSize="
				+ v1.getPageSize() + "&pageIndex=" + v1.getPageIndex()+"&log="+log+"&lat="+lat+"&C_area="+C_area+"&orderDis="+orderDis
				+"&maxMoney="+maxMoney+"&minMoney="+minMoney+"&orderMoney="+orderMoney+"&rental_type="+rental_type
				+"&gender_requirement="+gender_requirement+"&house_features="+house_features+"&search="+search, new HttpListener() {
			@Override
			public void success(String json) {
				// The response is parsed twice: first the envelope, then its info string as a list
				// of Info. Only the first Info's Table supplies rows.
				ShortRentInfoList list = new ShortRentInfoList();
				JsonHelper.JSON(list, json);
				
				// Clearing happens only on a refresh, so load-more pages are appended after the
				// rows already shown.
				if (v1.isRefresh())data.clear();
				List<Info> info = new ArrayList<Info>();
				JsonHelper.JSON(info, Info.class, list.info);
				// Writes the row count of this page, not a total, into a label on the search
				// screen whenever that static label is set.
				if (Activity_Category_Search.t2 != null) {
					Activity_Category_Search.t2.setText("短租("+ (info.size() > 0 ? info.get(0).Table.size() : 0)+ ")");
					}
				
				// The empty view depends on the Info list only; an Info with an empty Table still
				// hides it.
				if (info.size() == 0) { __.get("空视图").setVisibility(View.VISIBLE); 
				} else {__.get("空视图").setVisibility(View.GONE);
				}
				// Another page is requested only when this response held at least a full page, so
				// a short page ends paging. The count here is the number of rows in Table.
				v1.nextPage(info.size() > 0 && info.get(0).Table.size() >= v1.getPageSize());
				if (info.size() > 0 ) {
					data.add(info.get(0).Table);
					data.notifyDataSetChanged();
				}
			}

			@Override
			public void fail(int code, String message) {
			}

			@Override
			public void progress(int current, int total) {
			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
				v1.setDone();
			}
		});
	}
	
	/**
	 * Each argument controls one header button: 0 gives the default text color and the xl_xia
	 * arrow, and any other value gives the app color and the xl_shang arrow. Callers pass a single
	 * 1 for the open panel, or all zeros after a choice.
	 */
	public void setcolor(int nearby, int zj, int price,int more) {
		if (nearby == 0) {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v1, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v1, R.drawable.xl_shang);
		}
		if (zj == 0) {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v2, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v2, R.drawable.xl_shang);
		}
		if (price == 0) {
			((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v3, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v3, R.drawable.xl_shang);
		}
		if (more == 0) {
			((TextView) __.get(R.id.t4)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.setImageResource(R.id.v4, R.drawable.xl_xia);
		} else {
			((TextView) __.get(R.id.t4)).setTextColor(getResources().getColor(R.color.app_color));
			__.setImageResource(R.id.v4, R.drawable.xl_shang);
		}
	}
	
	/**
	 * Response envelope. info holds JSON text, which success parses again into Info objects.
	 */
	public static class ShortRentInfoList{
		public int state;
		public String info;
		/**
		 * One parsed entry of info. Table carries the page of listings that success appends.
		 */
		public static class Info{
			public List<TableInfo> Table;
			/**
			 * One listing row. B_house_pics is comma-separated, distance is text trimmed for
			 * display, and B_house_type selects the room label.
			 */
			public static class TableInfo {
				public String B_id;//主键Id
				public int B_rental_type;//出租类型
				public int B_gender_requirement;//性别要求
				public String B_house_pics;//房屋图片
				public int B_house_type;//房屋类型
				public String B_rent_money;//租金
				public int B_house_features;//房屋特色
				public String B_title;//标题
				public String C_city;
				public String C_name;
				public String C_province;
				public String distance;
			}
			
			public String C_province;
			public String C_city;
			public String C_name;
			public int A_status;//状态
			public int B_gender_requirement;//性别要求
			public int B_house_features;//房屋特色
			public String B_house_pics;//房屋图片
			public int B_house_type;//房屋类型
			public String B_rent_money;//租金
			public int B_rental_type;//出租类型
			public String B_title;//标题
			public String distance;
		}
	}

	@Override
	protected void _OnResume() {
	}
}
