/*
 * Callbacks for one location request: start and end markers, progress text, and either an
 * AMapLocation or a failure message.
 */
package com.valnovik.component.location;

import com.amap.api.location.AMapLocation;

public interface MyLocationListener {
    void locationStart();
    void locationEnd();
    void onMessage(String message);
    void onSuccess(AMapLocation amapLocation);
    void onFail(String message);
}
