/*
 * Mutable holder pairing a download rate with a ConnectionQuality rating, filled by either
 * constructor or the setters; toString prints the rate with a kb/s suffix and the enum name.
 */
package com.valnovik.networklib.bean;

import com.valnovik.networklib.connection.ConnectionQuality;

public class NetworkSpeed {
    /**
     * Rate in kilobits per second; 0.0 after the no-argument constructor.
     */
    private double downloadKBitsPerSecond;
    private ConnectionQuality connectionQuality;

    public NetworkSpeed() {
    }

    public NetworkSpeed(double downloadKBitsPerSecond, ConnectionQuality connectionQuality) {
        this.downloadKBitsPerSecond = downloadKBitsPerSecond;
        this.connectionQuality = connectionQuality;
    }

    public double getDownloadKBitsPerSecond() {
        return downloadKBitsPerSecond;
    }

    public void setDownloadKBitsPerSecond(double downloadKBitsPerSecond) {
        this.downloadKBitsPerSecond = downloadKBitsPerSecond;
    }

    public ConnectionQuality getConnectionQuality() {
        return connectionQuality;
    }

    public void setConnectionQuality(ConnectionQuality connectionQuality) {
        this.connectionQuality = connectionQuality;
    }

    @Override
    public String toString() {
        // Calls name() on connectionQuality, so the quality must be set first; the null left by
        // the no-argument constructor makes this throw NullPointerException.
        return "NetworkSpeed{" +
                "downloadKBitsPerSecond=" + downloadKBitsPerSecond +"kb/s"+
                ", connectionQuality=" + connectionQuality.name() +
                '}';
    }
}
