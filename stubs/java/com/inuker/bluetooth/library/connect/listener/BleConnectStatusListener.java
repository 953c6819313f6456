package com.inuker.bluetooth.library.connect.listener;

/** Stand-in for BluetoothKit's connection status listener (status: Constants.STATUS_*). */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
