/*
 * Callback passing a data string and whether it is in Fahrenheit.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

public interface TemperatureListener {
    void result(boolean isFahrenheit, String data);
}
