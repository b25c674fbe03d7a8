/* Stand-in for the AMap location SDK: one fix (or the lack of one) handed to the listener. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 0 means success. */
    private final int errorCode;

    /** A fix the device's location providers gave. */
    public AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
    }

    /** No fix: coordinates are 0 and the code tells why. */
    public AMapLocation(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
