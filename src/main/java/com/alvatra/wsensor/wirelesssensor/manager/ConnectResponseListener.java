/*
 * Callback reporting with one flag whether a connect request succeeded.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

public interface ConnectResponseListener {
    void result(boolean isSuccess);
}
