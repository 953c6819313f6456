package com.valnovik.start;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric's Bluetooth adapter, except that its radio finds the devices near the phone (the ble
 * step), where Robolectric's finds none: a discovery announces each with ACTION_FOUND and ends,
 * after Android's inquiry of about 12 s, with ACTION_DISCOVERY_FINISHED; an LE scan hands each to
 * its callback. A device that comes near during a discovery or scan is found then. Switching the
 * radio on or off is broadcast with ACTION_STATE_CHANGED, as Android does.
 */
@Implements(BluetoothAdapter.class)
public class BluetoothShadow extends ShadowBluetoothAdapter {
    private static final long INQUIRY_MS = 12000;
    /** The devices near the phone: address, then name and signal strength. */
    private static final Map<String, String[]> NEAR = new LinkedHashMap<>();
    /** The adapters that discover or scan. */
    private static final Set<BluetoothShadow> RADIOS = new LinkedHashSet<>();

    @RealObject
    private BluetoothAdapter adapter;
    private int inquiry;

    /** A new phone: no device near it. */
    static void install() {
        NEAR.clear();
        RADIOS.clear();
    }

    /** "MAC[?name=N&rssi=R]": a device comes near the phone. */
    static void near(String arg) {
        int q = arg.indexOf('?');
        String address = (q < 0 ? arg : arg.substring(0, q)).toUpperCase(java.util.Locale.US);
        Uri query = Uri.parse("ble://near?" + (q < 0 ? "" : arg.substring(q + 1)));
        String rssi = query.getQueryParameter("rssi");
        NEAR.put(address, new String[] {query.getQueryParameter("name"), rssi == null ? "-60" : rssi});
        for (BluetoothShadow radio : RADIOS) {
            if (radio.isDiscovering()) {
                radio.found(address);
            }
            for (BluetoothAdapter.LeScanCallback callback : radio.getLeScanCallbacks()) {
                radio.advertise(address, callback);
            }
        }
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!adapter.isEnabled() || !super.startDiscovery()) {
            return false;
        }
        RADIOS.add(this);
        int run = ++inquiry;
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (String address : NEAR.keySet()) {
            found(address);
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (run == inquiry) {
                cancelDiscovery();
            }
        }, INQUIRY_MS);
        return true;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        boolean running = isDiscovering();
        super.cancelDiscovery();
        if (running) {
            broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        return true;
    }

    @Implementation
    @Override
    protected boolean startLeScan(java.util.UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        if (!super.startLeScan(serviceUuids, callback)) {
            return false;
        }
        RADIOS.add(this);
        for (String address : NEAR.keySet()) {
            advertise(address, callback);
        }
        return true;
    }

    @Implementation
    @Override
    protected boolean enable() {
        return switched(true);
    }

    @Implementation
    @Override
    protected boolean disable() {
        return switched(false);
    }

    private boolean switched(boolean on) {
        int before = getState();
        boolean done = on ? super.enable() : super.disable();
        if (getState() != before) {
            broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, before)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, getState()));
        }
        return done;
    }

    private BluetoothDevice device(String address) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NEAR.get(address)[0]);
        return device;
    }

    /** The running discovery finds the device. */
    private void found(String address) {
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(address))
                .putExtra(BluetoothDevice.EXTRA_NAME, NEAR.get(address)[0])
                .putExtra(BluetoothDevice.EXTRA_RSSI, Short.parseShort(NEAR.get(address)[1]))
                .putExtra(BluetoothDevice.EXTRA_CLASS, ReflectionHelpers.callConstructor(BluetoothClass.class,
                        ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.UNCATEGORIZED))));
    }

    /** The LE scan hears the device's advertisement: its flags, then its complete local name. */
    private void advertise(String address, BluetoothAdapter.LeScanCallback callback) {
        BluetoothDevice device = device(address);
        String name = NEAR.get(address)[0];
        int rssi = Integer.parseInt(NEAR.get(address)[1]);
        byte[] label = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + (label.length > 0 ? 2 + label.length : 0)];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        if (label.length > 0) {
            record[3] = (byte) (label.length + 1);
            record[4] = 0x09;
            System.arraycopy(label, 0, record, 5, label.length);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getLeScanCallbacks().contains(callback)) {
                callback.onLeScan(device, rssi, record);
            }
        });
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
