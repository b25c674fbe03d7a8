/*
 * Stand-in for the AMap location SDK's client: it hands on to Android's LocationManager. It listens
 * to every location provider and reports on the main thread: the first fix as soon as it comes (or
 * an error after one interval without any), then every option interval (only once with
 * setOnceLocation(true)) the newest fix with error code 0, or an AMapLocation with a non-zero code
 * while there is none, until stopLocation. With the cache enabled the device's last known fix
 * counts from the start.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** No provider has given a fix. */
    static final int ERROR_NO_FIX = 6;
    /** The app may not use the location providers. */
    static final int ERROR_NO_PERMISSION = 12;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private Location latest;
    private int errorCode;
    private boolean reported;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reported = true;
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(latest != null ? new AMapLocation(latest) : new AMapLocation(errorCode));
            }
        }
    };

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
            if (!reported) {
                handler.removeCallbacks(report);
                handler.post(report);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        latest = null;
        reported = false;
        errorCode = ERROR_NO_FIX;
        try {
            for (String provider : locationManager.getProviders(false)) {
                // Every fix is taken as it comes; the reports keep to the interval.
                locationManager.requestLocationUpdates(provider, 0, 0, providerListener, Looper.getMainLooper());
                Location known = option.locationCacheEnable ? locationManager.getLastKnownLocation(provider) : null;
                if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                    latest = known;
                }
            }
        } catch (SecurityException e) {
            errorCode = ERROR_NO_PERMISSION;
        }
        handler.postDelayed(report, latest != null ? 0 : option.interval);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
        locationManager.removeUpdates(providerListener);
    }
}
