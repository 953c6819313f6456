/*
 * Mutable holder for whether a network is available and an integer network-type code, set through
 * the constructor or setters and echoed by toString.
 */
package com.valnovik.networklib.bean;

public class NetworkStatus {
    private boolean available;
    /**
     * Stored as given with no range check; 0 after the no-argument constructor.
     */
    private int netType;

    public NetworkStatus() {
    }

    public NetworkStatus(boolean available, int netType) {
        this.available = available;
        this.netType = netType;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    @Override
    public String toString() {
        return "NetworkStatus{" +
                "available=" + available +
                ", netType=" + netType +
                '}';
    }
}
