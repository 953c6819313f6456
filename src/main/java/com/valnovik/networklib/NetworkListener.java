package com.valnovik.networklib;

/**
 * Gets one probe result: JSON text, an empty string, or the failure message.
 */
public interface NetworkListener {

    /**
     * 回调结果
     *
     * @param result
     */
    void onResult(String result);
}
