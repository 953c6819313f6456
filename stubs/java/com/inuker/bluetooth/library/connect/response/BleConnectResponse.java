package com.inuker.bluetooth.library.connect.response;

/** Stand-in for BluetoothKit's connect response (code: Constants.REQUEST_*). */
public interface BleConnectResponse {
    void onResponse(int code);
}
