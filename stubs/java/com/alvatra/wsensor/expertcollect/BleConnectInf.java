package com.alvatra.wsensor.expertcollect;

/**
 * Stand-in for the sensor SDK's connect callback: code 1 connecting, 0 connected, -1 failed.
 */
public interface BleConnectInf {
    void connectBleResponse(int code, String message);
}
