// Stand-in for AMap navigation (com.amap.api.navi.model.NaviLatLng): a point of a route.
package com.amap.api.navi.model;

public class NaviLatLng {
    private final double mLatitude;
    private final double mLongitude;

    public NaviLatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
