/* Stand-in for the AMap location SDK (not served): a Location with the region fields the app reads. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String adCode;
    String city;
    String district;
    String address;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
