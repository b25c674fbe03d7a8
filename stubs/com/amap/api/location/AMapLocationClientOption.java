/* Stand-in for the AMap location SDK: the settings an AMapLocationClient locates with. */
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;
    boolean locationCacheEnable = true;
    long interval = 2000;

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Ignored: this stand-in has no address lookup. */
    public void setNeedAddress(boolean needAddress) {
    }
}
