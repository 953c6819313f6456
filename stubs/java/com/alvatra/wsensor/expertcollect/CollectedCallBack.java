package com.alvatra.wsensor.expertcollect;

import com.alvatra.wsensor.expertcollect.entity.SensorData;

/** Stand-in for the sensor SDK's collection callback: one reading, or why there is none. */
public interface CollectedCallBack {
    void informData(SensorData sensorData);

    void onCollectAbnormal(String message);
}
