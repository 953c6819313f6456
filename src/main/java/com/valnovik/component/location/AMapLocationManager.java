/*
 * Feeds GPS and network fixes from the platform LocationManager to a MyLocationListener as
 * AMapLocation objects. Callers should run initLocation, setOnceLocation and
 * setMyAMapLocationListener before startLocation. Without initLocation, startLocation finds no
 * providers and reports a failure. The running flag gates deliver, and the timeout Runnable lives
 * on the main-thread handler. Because updates are also requested on the main looper, fixes and the
 * timeout arrive on one thread. stopUpdates is the single place that clears running, cancels the
 * timeout and unregisters the listener.
 */
package com.valnovik.component.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Location through Android's LocationManager (GPS and network providers), handed over as
 * AMapLocation. AMap's own client is not used: it needs AMap's servers (key check, network
 * positioning). One-shot mode reports the first fix, or after {@link #ONCE_TIMEOUT_MS} the last
 * known one, or a failure, then locationEnd; continuous mode reports every fix until destroyed.
 */
public class AMapLocationManager {

    private static final long ONCE_TIMEOUT_MS = 30000;
    private static final long INTERVAL_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only one Runnable instance exists, so removeCallbacks(timeout) in stopUpdates can cancel a
     * pending timeout.
     */
    private final Runnable timeout = this::onTimeout;
    private android.location.LocationManager locationManager;
    private MyLocationListener listener;
    private boolean onceLocation;
    private boolean running;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void initLocation(Context context) {
        locationManager = (android.location.LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setMyAMapLocationListener(MyLocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        // Stopping first means a repeated start never registers the listener twice and never
        // leaves an old timeout pending.
        stopUpdates();
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            finish("定位服务未开启");
            return;
        }
        try {
            for (String provider : providers) {
                // Each enabled provider reports at most every INTERVAL_MS, and the distance
                // threshold of 0 means no minimum movement is required.
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A SecurityException can come after some providers were already registered, so they
            // are unregistered before the failure is reported.
            stopUpdates();
            finish("缺少定位权限");
            return;
        }
        // The timeout is posted only in one-shot mode, so continuous mode runs until
        // destroyLocation or another startLocation.
        running = true;
        if (onceLocation) {
            handler.postDelayed(timeout, ONCE_TIMEOUT_MS);
        }
    }

    public void destroyLocation() {
        stopUpdates();
        listener = null;
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        if (locationManager == null) {
            return providers;
        }
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private void deliver(Location location) {
        // Fixes that were already queued when updates stopped are dropped here.
        if (!running) {
            return;
        }
        if (onceLocation) {
            // Updates stop before the listener runs, so the callback can safely call startLocation
            // again.
            stopUpdates();
        }
        MyLocationListener l = listener;
        if (l != null) {
            l.onSuccess(toAMapLocation(location));
            if (onceLocation) {
                l.locationEnd();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void onTimeout() {
        Location last = null;
        try {
            for (String provider : enabledProviders()) {
                Location candidate = locationManager.getLastKnownLocation(provider);
                // The newest fix by getTime wins across GPS and network.
                if (candidate != null && (last == null || candidate.getTime() > last.getTime())) {
                    last = candidate;
                }
            }
        } catch (SecurityException ignored) {
            // no permission: no last fix either
        }
        if (last != null) {
            // stopUpdates cancels any pending timeout, so onTimeout only runs while running is
            // still true, and deliver accepts the fix and ends the session.
            deliver(last);
        } else {
            stopUpdates();
            finish("定位超时");
        }
    }

    private void finish(String error) {
        MyLocationListener l = listener;
        if (l != null) {
            // onFail is always followed by locationEnd, the same end signal deliver sends in
            // one-shot mode.
            l.onFail(error);
            l.locationEnd();
        }
    }

    private void stopUpdates() {
        running = false;
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private static AMapLocation toAMapLocation(Location location) {
        AMapLocation aMapLocation = new AMapLocation(location);
        // A GPS provider fix maps to the GPS type, and any other provider maps to the network
        // type.
        aMapLocation.setLocationType(android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK);
        return aMapLocation;
    }
}
