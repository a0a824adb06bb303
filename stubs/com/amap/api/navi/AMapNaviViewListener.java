// Stand-in for AMap navigation (com.amap.api.navi.AMapNaviViewListener): what the navigation view
// tells its activity.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviCancel();
}
