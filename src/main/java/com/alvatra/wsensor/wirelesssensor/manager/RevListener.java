/*
 * Callback taking a success flag and a data string.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

public interface RevListener {
    void result(boolean success, String data);
}
