/*
 * Wraps an AMap location client set to high-accuracy fixes every 5000 ms with address lookup. It
 * keeps the latest latitude and longitude and forwards each update to an optional listener. The
 * constructor builds and configures the client and registers the internal callback, and
 * startLocation and stopLocation then begin and end updates.
 */
package Fast.Helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AMapLocationHepler {

    private static final String TAG = "AMapLocationHepler";

    public interface LocationListener {
        void onLocation(AMapLocation location);
    }

    private AMapLocationClient mlocationClient = null;
    private final int TIME = 5000;
    /**
     * These stay 0.0 until the first non-null fix arrives, so callers cannot tell them apart from
     * a real coordinate of 0.
     */
    private double mLatitude = 0000.00, mLongitude = 0000.00;
    private Context mContext;
    private AMapLocationClientOption mLocationOption = null;
    private LocationListener locationListener = null;

    public AMapLocationHepler(Context context) {
        mContext = context;

        mlocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(TIME);
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationOption(mLocationOption);//设置定位参数

        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    mLatitude = amapLocation.getLatitude();
                    mLongitude = amapLocation.getLongitude();
                }
                // The listener is called even when amapLocation is null, so an implementation must
                // handle a null location.
                if (locationListener != null)
                    locationListener.onLocation(amapLocation);
            }
        });
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Can be set before or after startLocation. Passing null stops forwarding while the cached
     * coordinates keep updating.
     */
    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    public void startLocation() {
        mlocationClient.startLocation();
    }

    public void stopLocation() {
        mlocationClient.stopLocation();
    }
}
