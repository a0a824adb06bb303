/*
 * Ties the AMapNavi singleton to this screen's lifetime: it is registered as listener in onCreate,
 * and in onDestroy navigation stops and the listener is removed so the shared engine no longer
 * calls a finished screen. Route failures and the start of navigation go only to the log, and
 * cancelling navigation closes the screen.
 */
package amap.navi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航基类: 持有导航视图和导航实例, 起点终点及其列表; 导航引擎就绪后按 sList -> eList 算路.
 * 子类在 onCreate 中填好起终点并设置 mAMapNaviView, 在 onCalculateRouteSuccess 中开始导航.
 */
public abstract class BaseActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
    private static final String TAG = "AMapNavi";

    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    protected NaviLatLng mStartLatlng;
    protected NaviLatLng mEndLatlng;
    protected final List<NaviLatLng> sList = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> eList = new ArrayList<NaviLatLng>();
    /**
     * Passed as the waypoints of the route; empty unless a subclass fills it.
     */
    protected List<NaviLatLng> mWayPointList = new ArrayList<NaviLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance gives the engine shared by every screen, which is why this listener is
        // removed again in onDestroy.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // The engine answers through onInitNaviSuccess after onCreate returns, when the subclass
        // has filled the point lists.
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void onInitNaviSuccess() {
        // The lists are read at this moment, so points added after init success are not part of
        // this route.
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, 0);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        Log.e(TAG, "calculate route failed: " + errorInfo);
    }

    @Override
    public void onStartNavi(int type) {
        Log.d(TAG, "navigation started: " + type);
    }

    @Override
    public void onNaviCancel() {
        // finish leads to onDestroy, which stops the engine and unregisters this screen.
        finish();
    }
}
