/* Stand-in for the AMap location SDK (not served): no positioning service. startLocation reports, once and on the
 * main thread, Android's last known GPS or network fix if there is one, else the latitude/longitude set in the system
 * properties amap.latitude / amap.longitude (default 40.8415, 111.7519); the region fields come from amap.adcode,
 * amap.city, amap.district, amap.address (default 900100, 青禾市, 东禾区, 青禾市东禾区). */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The real client keeps locating at intervals until stopLocation; this posts a single result,
     * and it reads listener only when the post runs, so a listener set just after this call still
     * gets it.
     */
    public void startLocation() {
        final AMapLocation location = new AMapLocation(lastKnownOrDefault());
        location.adCode = System.getProperty("amap.adcode", "900100");
        location.city = System.getProperty("amap.city", "青禾市");
        location.district = System.getProperty("amap.district", "东禾区");
        location.address = System.getProperty("amap.address", location.city + location.district);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private Location lastKnownOrDefault() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    return last;
                }
            }
        } catch (SecurityException noPermission) {
            // no location permission: use the configured place
        }
        Location fixed = new Location("amap");
        fixed.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "40.8415")));
        fixed.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "111.7519")));
        return fixed;
    }

    /**
     * Only drops a result not yet delivered, since no positioning runs here.
     */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
