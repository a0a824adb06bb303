// Stand-in for AMap navigation (com.amap.api.navi.AMapNavi): navigation needs a GPS device and the
// SDK's native route engine, neither of which runs here. A route is the start, the way points and
// the end it is given; each answer reaches the listeners through the main looper, as the SDK's do.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<AMapNaviListener>();
    private List<NaviLatLng> mRoute;

    private AMapNavi(Context context) {
        mContext = context;
    }

    /** One engine per application. */
    public static synchronized AMapNavi getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new AMapNavi(app);
        }
        return sInstance;
    }

    /** The engine is ready at once, and says so to each listener added. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            mHandler.post(listener::onInitNaviSuccess);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    /** There is no GPS receiver. */
    public boolean isGpsReady() {
        return false;
    }

    /** From the current GPS position, which there is none of here. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        // The start list is empty, so the four-argument form always posts
        // onCalculateRouteFailure(-1) and returns false. This form never yields a route here,
        // while AMap routes from the device's current position.
        return calculateDriveRoute(new ArrayList<NaviLatLng>(), to, wayPoints, strategy);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        mRoute = null;
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            post(l -> l.onCalculateRouteFailure(-1));
            return false;
        }
        List<NaviLatLng> route = new ArrayList<NaviLatLng>(from.subList(0, 1));
        if (wayPoints != null) {
            route.addAll(wayPoints);
        }
        route.add(to.get(0));
        mRoute = route;
        post(AMapNaviListener::onCalculateRouteSuccess);
        return true;
    }

    /** Needs a calculated route. */
    public boolean startNavi(final int type) {
        if (mRoute == null) {
            return false;
        }
        post(l -> l.onStartNavi(type));
        return true;
    }

    /** The points of the last calculated route, start first; null when none was calculated. */
    public List<NaviLatLng> getNaviPath() {
        // This stub returns the plain list of points, where AMap returns an AMapNaviPath object.
        return mRoute;
    }

    public void stopNavi() {
        mRoute = null;
    }

    private void post(final java.util.function.Consumer<AMapNaviListener> call) {
        final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>(mListeners);
        mHandler.post(() -> {
            for (AMapNaviListener l : listeners) {
                call.accept(l);
            }
        });
    }
}
