/*
 * Callback that receives one flag telling whether a connection holds.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

public interface ConnectStatusListener {
    void result(boolean isConnect);
}
