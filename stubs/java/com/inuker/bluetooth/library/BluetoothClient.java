/*
 * Only the connection side of the real BluetoothKit client is here: there is no device search, no
 * reads, no writes and no notifications. Link state and listeners are kept per address in upper
 * case.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for BluetoothKit's BluetoothClient over Android's BluetoothAdapter: it checks the
 * adapter and the address, keeps the link state of each device and tells the registered status
 * listeners of every change. The link to a BLE device is taken as made once the adapter accepts
 * the address (the device itself is a stand-in). When Bluetooth goes off, every link drops.
 */
public class BluetoothClient {
    private static final long CONNECT_TIME_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> states = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> listeners = new HashMap<>();

    public BluetoothClient(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) == BluetoothAdapter.STATE_OFF) {
                    for (Map.Entry<String, Integer> link : new HashMap<>(states).entrySet()) {
                        if (link.getValue() == Constants.STATUS_CONNECTED) {
                            setState(link.getKey(), Constants.STATUS_DISCONNECTED);
                        }
                    }
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void connect(String mac, final BleConnectResponse response) {
        final String address = key(mac);
        if (!isBluetoothOpened() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            handler.post(() -> response.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        // Success is reported after a fixed 200 ms whether or not any device answers. The real
        // client fails or times out when the device does not respond.
        handler.postDelayed(() -> {
            setState(address, Constants.STATUS_CONNECTED);
            response.onResponse(Constants.REQUEST_SUCCESS);
        }, CONNECT_TIME_MS);
    }

    public void disconnect(String mac) {
        if (getConnectStatus(mac) == Constants.STATUS_CONNECTED) {
            setState(key(mac), Constants.STATUS_DISCONNECTED);
        }
    }

    public int getConnectStatus(String mac) {
        Integer state = states.get(key(mac));
        return state == null ? Constants.STATUS_DISCONNECTED : state;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (listener == null) {
            return;
        }
        List<BleConnectStatusListener> list = listeners.get(key(mac));
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key(mac), list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = listeners.get(key(mac));
        if (list != null) {
            list.remove(listener);
        }
    }

    private void setState(String address, int state) {
        states.put(address, state);
        List<BleConnectStatusListener> list = listeners.get(address);
        if (list != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(list)) {
                listener.onConnectStatusChanged(address, state);
            }
        }
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase(Locale.US);
    }
}
