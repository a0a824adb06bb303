/*
 * Starts driving navigation between two coordinates passed through the launching Intent. start()
 * packs the points as extras; onCreate reads them back into the start and end lists kept by the
 * base class and makes this activity the navigation view's listener. Once a route has been
 * calculated successfully, navigation begins.
 */
package amap.navi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.beltadex.amap.R;

public class GPSNaviActivity extends BaseActivity {

    /**
     *
     * @param start_lat  起始点纬度
     * @param start_lng  起始点经度
     * @param end_lat    终点纬度
     * @param end_lng    终点经度
     */
    public static void start(Context ctx,double start_lat,double start_lng,double end_lat, double end_lng) {
        Intent intent = new Intent();
        intent.putExtra("start_lat",start_lat);
        intent.putExtra("start_lng",start_lng);
        intent.putExtra("end_lat", end_lat);
        intent.putExtra("end_lng", end_lng);

        intent.setClass(ctx, GPSNaviActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task, and onCreate
        // does not run again for it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Missing extras default to 0, so a launch that skips start() uses latitude 0, longitude 0
        // for both points.
        double start_lat = intent.getDoubleExtra("start_lat", 0);
        double start_lng = intent.getDoubleExtra("start_lng",0);
        double end_lat = intent.getDoubleExtra("end_lat",0);
        double end_lng =  intent.getDoubleExtra("end_lng",0);

        mStartLatlng = new NaviLatLng(start_lat, start_lng);
        mEndLatlng = new NaviLatLng(end_lat, end_lng);
        sList.clear();
        sList.add(mStartLatlng);
        eList.clear();
        eList.add(mEndLatlng);
        setContentView(R.layout.activity_basic_navi);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
    }

    /**
     * Requests a driving route from the end list and waypoints only once GPS reports ready;
     * otherwise nothing is requested.
     */
    private void noStartCalculate() {
        if (mAMapNavi.isGpsReady()) {
            mAMapNavi.calculateDriveRoute(eList, mWayPointList, 0);
        }
    }

    @Override
    public void onCalculateRouteSuccess() {
        mAMapNavi.startNavi(1);
    }
}
