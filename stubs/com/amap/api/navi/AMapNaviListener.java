// Stand-in for AMap navigation (com.amap.api.navi.AMapNaviListener): the callbacks the navigation
// engine gives its listeners.
package com.amap.api.navi;

/**
 * AMap's listener interface declares many more callbacks than these four.
 */
public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorInfo);

    void onStartNavi(int type);
}
