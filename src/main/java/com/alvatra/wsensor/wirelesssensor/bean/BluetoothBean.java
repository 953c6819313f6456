/*
 * Mutable holder for one found Bluetooth device: its name, hardware address and signal strength,
 * filled field by field during scans.
 */
package com.alvatra.wsensor.wirelesssensor.bean;

public class BluetoothBean {
    public String name;
    public String address;
    public short rssi;

    @Override
    public String toString() {
        return "BluetoothBean{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
