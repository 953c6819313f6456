package com.alvatra.wsensor.expertcollect.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvatra.wsensor.expertcollect.ClientManager;

/**
 * Stand-in for the sensor SDK's Sensor: the bound sensor as last identified on connection (type,
 * firmware and serial are empty until it has been connected once).
 */
public class Sensor {
    private final String sensorType;
    private final String softCode;
    private final String snCode;

    private Sensor(String sensorType, String softCode, String snCode) {
        this.sensorType = sensorType;
        this.softCode = softCode;
        this.snCode = snCode;
    }

    public static Sensor getCurrentSensor(Context context) {
        SharedPreferences prefs = ClientManager.prefs(context);
        return new Sensor(prefs.getString("sensorType", ""), prefs.getString("softCode", ""),
                prefs.getString("snCode", ""));
    }

    public String getSensorType() {
        return sensorType;
    }

    public String getSoftCode() {
        return softCode;
    }

    public String getSnCode() {
        return snCode;
    }

    public boolean isEwg01p() {
        return "EWG01P".equals(sensorType);
    }
}
