/*
 * Bottom-sheet picker of province, city and district, built from three linked wheels over
 * AddressHelper data. _OnInit, run from the BaseDialog constructor, binds the views, registers
 * listeners and loads the lists. Turning the province wheel reloads cities and resets that wheel
 * to the first one, which in turn reloads districts; turning the city wheel reloads districts. The
 * current lists live in static fields shared by every instance. Confirm passes the chosen trio and
 * a joined address string to the OnSelectListener and hides, while cancel only hides.
 */
package Fast.Dialog;

import Fast.Helper.AddressHelper;
import Fast.View.Wheel.Adapter.AbstractWheelTextAdapter;
import Fast.View.Wheel.OnWheelChangedListener;
import Fast.View.Wheel.WheelView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

public class MyAddressDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener
{
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private View mBtnConfirm;
    private View mbtnCancel;
    
    /**
     * Static, so every instance reads and replaces the same lists; the update methods and
     * setCurrentAddress overwrite them, and null means the last load threw.
     */
    static List<AddressHelper.Province> provinces = null;
    static List<AddressHelper.City> citys = null;
    static List<AddressHelper.Area> areas = null;

    /**
     * These fields have initializers, which Java runs after the BaseDialog constructor and its
     * _OnInit call return, so values written during _OnInit are reset to 0; the wheel and button
     * fields have none and keep what initViews stored.
     */
    private  int  mProvinceIndex  =0;
    private  int  mCityIndex  =0;
    private  int  mAreaIndex  =0;
    
    private OnSelectListener mOnSelectListener = null;
    
    public MyAddressDialog(Context context)
    {
        // Full screen width, height wrapped to the layout, sliding in and out at the bottom.
        super(context, R.layout.fast_dialog_myaddressdialog,_MATCH_PARENT,_WRAP_CONTENT);
        super.setWindowAnimations(BaseAnimationStyle.Bottom_In_Out);
    }

    /**
     * Runs inside the superclass constructor, so order matters: views must be found before
     * listeners are added and before data is loaded into them.
     */
    @Override
    public void _OnInit()
    {
        initViews();
        initEvents();
        initData();
    }

    private void initViews()
    {
        mViewProvince = (WheelView) __.get(R.id.id_province);
        mViewCity = (WheelView) __.get(R.id.id_city);
        mViewDistrict = (WheelView) __.get(R.id.id_district);
        mBtnConfirm = __.get(R.id.btnOK);
        mbtnCancel = __.get(R.id.btnCancel);
    }

    private void initEvents()
    {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mbtnCancel.setOnClickListener(this);
    }

    /**
     * Loads top-down: all provinces, then the cities of the selected province, then the districts
     * of the selected city.
     */
    private void initData()
    {
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateProvinces();
        updateCities();
        updateAreas();
    }

    /**
     * Selects the first province whose name contains province, then within it the first city
     * containing city, then the first district containing area; a level with no match stops the
     * search below it. Example: if the third province name contains the argument, index 2 is
     * selected and only its cities are searched.
     */
    public void setCurrentAddress(String province, String city, String area)
    {
        AddressHelper.Province provinceTemp = null;
        AddressHelper.City cityTemp = null;
        AddressHelper.Area areaTemp = null;

        int i = 0;
        if(provinceTemp==null)
        {
            provinces = AddressHelper.getProvinceAllList();
            for(i=0;i<provinces.size();i++)
            {
              if(provinces.get(i).name.indexOf(province)!=-1)
              {
                  provinceTemp = provinces.get(i);
                  mProvinceIndex = i;
                  mViewProvince.setCurrentItem(i);
                  break;
              }
            }
        }

        if(provinceTemp!=null)
        {
           // Cities are reloaded for the matched province before matching, so mCityIndex refers to
           // this fresh list.
           citys = AddressHelper.getCityListByProvinceCode(provinces.get(mProvinceIndex).code);
           for(i=0;i<citys.size();i++)
           {
               if(citys.get(i).name.indexOf(city)!=-1)
               {
                   cityTemp= citys.get(i);
                   mCityIndex = i;
                   mViewCity.setCurrentItem(i);
                   break;
               }
           }
        }

        if(cityTemp!=null)
        {
            areas = AddressHelper.getAreaListByCityCode(citys.get(mCityIndex).code);
            for(i=0;i<areas.size();i++)
            {
                if(areas.get(i).name.indexOf(area)!=-1)
                {
                    areaTemp = areas.get(i);
                    mAreaIndex = i;
                    mViewDistrict.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Province changes cascade through updateCities down to districts, city changes reload only
     * districts, and a district change just records its index.
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        if(wheel == mViewProvince)
        {
            updateCities();
        }
        else if (wheel == mViewCity)
        {
            updateAreas();
        }
        else if (wheel == mViewDistrict)
        {
            mAreaIndex = newValue;
        }
    }

    /**
     * Wheel adapter over a province list that substitutes an empty list for null, so a failed load
     * shows an empty wheel instead of throwing.
     */
    public class ProvinceAdapter extends AbstractWheelTextAdapter
    {
        private List<AddressHelper.Province> provinces = new ArrayList<AddressHelper.Province>();
        protected ProvinceAdapter(Context context, List<AddressHelper.Province> provinces)
        {
            super(context);
            this.provinces = (provinces == null ? new ArrayList<AddressHelper.Province>() : provinces) ;
        }

        @Override
        public int getItemsCount() {
            return provinces.size();
        }

        @Override
        protected CharSequence getItemText(int item) {
            return provinces.get(item).name;
        }
    }

    /**
     * Same null-to-empty handling as ProvinceAdapter, over cities.
     */
    public class CityAdapter extends AbstractWheelTextAdapter
    {
        private List<AddressHelper.City> citys = new ArrayList<AddressHelper.City>();

        protected CityAdapter(Context context, List<AddressHelper.City> citys)
        {
            super(context);
            this.citys = (citys == null ? new ArrayList<AddressHelper.City>() : citys);
        }

        @Override
        public int getItemsCount() {
            return citys.size();
        }

        @Override
        protected CharSequence getItemText(int item) {
            return citys.get(item).name;
        }
    }

    /**
     * Same null-to-empty handling as ProvinceAdapter, over districts.
     */
    public class AreaAdapter extends AbstractWheelTextAdapter
    {
        private List<AddressHelper.Area> areas = new ArrayList<AddressHelper.Area>();

        protected AreaAdapter(Context context, List<AddressHelper.Area> areas)
        {
            super(context);
            this.areas = (areas == null ? new ArrayList<AddressHelper.Area>() : areas);
        }

        @Override
        public int getItemsCount() {
            return areas.size();
        }

        @Override
        protected CharSequence getItemText(int item) {
            return areas.get(item).name;
        }
    }

    /**
     * Any exception while loading leaves provinces null, which the adapter shows as an empty wheel
     * and which makes updateCities fall into its own empty case.
     */
    private void updateProvinces()
    {
        mProvinceIndex=mViewProvince.getCurrentItem();
        try { provinces = AddressHelper.getProvinceAllList(); } catch (Exception e) { provinces = null; }
        mViewProvince.setViewAdapter(new ProvinceAdapter(currContext,provinces));
    }

    /**
     * Reloads cities for the province now under the wheel, resets the city wheel to its first
     * entry, then loads that city's districts. If provinces is null or the index is out of range,
     * the exception is caught, citys becomes null and the city wheel shows nothing.
     */
    private void updateCities()
    {
        mProvinceIndex=mViewProvince.getCurrentItem();
        try { citys = AddressHelper.getCityListByProvinceCode(provinces.get(mProvinceIndex).code);} catch (Exception e) { citys = null;}
        mViewCity.setViewAdapter(new CityAdapter(currContext,citys));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Same pattern one level down: districts follow the city under the wheel, and the district
     * wheel returns to its first entry.
     */
    private void updateAreas()
    {
        mCityIndex=mViewCity.getCurrentItem();
        try {areas = AddressHelper.getAreaListByCityCode(citys.get(mCityIndex).code);} catch (Exception e){ areas =null;}
        mViewDistrict.setViewAdapter(new AreaAdapter(currContext,areas));
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * Reads all three wheels in order; the first lookup that throws leaves that value and the
     * later ones null, and each null is replaced by a new empty object, so a listener gets three
     * non-null values. Example: with an empty district list, p and c are found and a becomes a new
     * Area.
     */
    private void showSelectedResult()
    {
        AddressHelper.Province p =null;
        AddressHelper.City c = null;
        AddressHelper.Area a = null;

        try
        {
           p =  provinces.get(mViewProvince.getCurrentItem());
           c = citys.get(mViewCity.getCurrentItem());
           a = areas.get(mViewDistrict.getCurrentItem());
        }
        catch (Exception e)
        {

        }

        if(p==null) p= new AddressHelper.Province();
        if(c==null) c= new AddressHelper.City();
        if(a==null) a= new AddressHelper.Area();

        try
        {
            // Names are joined province, city, district with no separator between them.
            String address = p.name+""+c.name+""+a.name;
            if(mOnSelectListener!=null) mOnSelectListener.onSelected(p,c,a,address);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Hides after notifying, even when the listener threw.
        hide();
    }

    /**
     * The two ids are checked independently; a click on any other view does nothing.
     */
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnOK)
        {
            showSelectedResult();
        }

        if (v.getId() == R.id.btnCancel)
        {
           hide();
        }
    }

    /**
     * The plain show always places the sheet at the bottom of the screen.
     */
    @Override
    public void show()
    {
        show(Gravity.BOTTOM);
    }

    public View getViewProvince() {
        return mViewProvince;
    }

    public View getViewCity() {
        return mViewCity;
    }

    public View getViewDistrict() {
        return mViewDistrict;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Receives the chosen province, city and district, plus their names joined into one address
     * string.
     */
    public interface OnSelectListener
    {
        public void onSelected(AddressHelper.Province p,AddressHelper.City c, AddressHelper.Area a ,String address);
    }
}
