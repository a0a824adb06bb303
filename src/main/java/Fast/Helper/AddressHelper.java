/*
 * Loads province, city and area records from JSON text files through AssetsHelper and JsonHelper,
 * caching each level in a static list on first use. Every getter calls its own init method first,
 * so each level loads lazily and independently, and initAddress loads all three up front. The
 * cached lists are returned directly, not copied, so changes a caller makes to them show up in
 * later lookups. Lookups match codes exactly and names by containment, and child lists are
 * filtered by the parent code.
 */
package Fast.Helper;

import java.util.ArrayList;
import java.util.List;

public class AddressHelper {
    public static class Province {
        public String code = "";
        public String name = "";
    }

    public static class City {
        public String provincecode = "";
        public String code = "";
        public String name = "";
    }

    public static class Area {
        public String citycode = "";
        public String code = "";
        public String name = "";
    }

    /**
     * The Root types mirror the top level of each JSON file. Only info is kept after parsing, and
     * total is never read.
     */
    public static class RootProvince {
        public int total = 0;
        public List<Province> info;
    }

    public static class RootCity {
        public int total = 0;
        public List<City> info;
    }

    public static class RootArea {
        public int total = 0;
        public List<Area> info;
    }

    /**
     * Each list is null until its init method loads it, and a loaded list is never reloaded.
     */
    private static List<Province> mProvince = null;
    private static List<City> mCity = null;
    private static List<Area> mArea = null;

    public static void initAddress() {
        initProvince();
        initCity();
        initArea();
    }

    private static void initProvince() {
        if (mProvince == null) {
            Class<RootProvince> c = RootProvince.class;
            String json = AssetsHelper.getFromAssets(AddressHelper.class, "Address_ProvinceJson.txt", "utf-8");
            RootProvince model = JsonHelper.JSON(c, json);
            // If the JSON has no info array, mProvince stays null and the next call reads the file
            // again.
            mProvince = model.info;
        }
    }

    private static void initCity() {
        if (mCity == null) {
            Class<RootCity> c = RootCity.class;
            String json = AssetsHelper.getFromAssets(AddressHelper.class, "Address_CityJson.txt", "utf-8");
            RootCity model = JsonHelper.JSON(c, json);
            mCity = model.info;
        }
    }

    private static void initArea() {
        if (mArea == null) {
            Class<RootArea> c = RootArea.class;
            String json = AssetsHelper.getFromAssets(AddressHelper.class, "Address_AreaJson.txt", "utf-8");
            RootArea model = JsonHelper.JSON(c, json);
            mArea = model.info;
        }
    }

    public static List<Province> getProvinceAllList() {
        initProvince();
        return mProvince;
    }

    public static Province getProvinceByCode(String code) {
        initProvince();
        // This is an exact, case-sensitive match on the code, and a null code finds nothing
        // because equals(null) is false.
        for (Province model : mProvince)
            if (model.code.equals(code))
                return model;
        return null;
    }

    public static Province getProvinceByName(String name) {
        initProvince();
        // Tests whether the given name contains a stored name, so an input like "X Province"
        // matches a record named "X". When several stored names occur in the input, list order
        // decides which one wins. A null or empty name always returns null.
        for (Province model : mProvince)
            if (!StrHelper.isEmpty(name) && name.indexOf(model.name) != -1)
                return model;
        return null;
    }

    public static List<City> getCityAllList() {
        initCity();
        return mCity;
    }

    public static List<City> getCityListByProvinceCode(String provinceCode) {
        initCity();
        // Builds a new list on every call, which is empty when no city carries the given province
        // code.
        List<City> list = new ArrayList<City>();
        for (AddressHelper.City model : mCity)
            if (model.provincecode.equals(provinceCode))
                list.add(model);
        return list;
    }

    /**
     * 根据代码查询城市
     */
    public static City getCityByCode(String code) {
        initCity();
        for (City model : mCity)
            if (model.code.equals(code))
                return model;
        return null;
    }

    /**
     * 根据名称查询城市
     */
    public static City getCityByName(String name) {
        initCity();
        // Uses the same containment rule as getProvinceByName, so a full address string can find
        // its city.
        for (AddressHelper.City model : mCity)
            if (!StrHelper.isEmpty(name) && name.indexOf(model.name) != -1)
                return model;
        return null;
    }

    public static List<Area> getAreaAllList() {
        initArea();
        return mArea;
    }

    public static List<Area> getAreaListByCityCode(String cityCode) {
        initArea();
        // Builds a new list on every call, which is empty when no area carries the given city
        // code.
        List<AddressHelper.Area> list = new ArrayList<AddressHelper.Area>();
        for (AddressHelper.Area model : mArea)
            if (model.citycode.equals(cityCode))
                list.add(model);
        return list;
    }

    /**
     * 根据代码查询区
     */
    public static AddressHelper.Area getAreaByCode(String code) {
        initArea();
        for (AddressHelper.Area model : mArea)
            if (model.code.equals(code))
                return model;
        return null;
    }

    /**
     * 根据名称查询区
     */
    public static AddressHelper.Area getAreaByName(String name) {
        initArea();
        // The first area whose name occurs inside the input wins, so a short area name that also
        // appears elsewhere in the address can match first.
        for (AddressHelper.Area model : mArea)
            if (!StrHelper.isEmpty(name) && name.indexOf(model.name) != -1)
                return model;
        return null;
    }
}
