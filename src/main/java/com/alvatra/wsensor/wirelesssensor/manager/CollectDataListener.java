/*
 * Callback for a collection attempt: a success flag plus a data string.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

public interface CollectDataListener {
    void result(boolean isSuccess, String data);
}
