/*
 * Wraps the default Bluetooth adapter in one shared instance that runs either a classic discovery
 * or a BLE scan and reports to a single BluetoothCallback. Classic discovery runs from
 * getBluetoothList to the broadcast receiver, which fills bluetoothBeanList with each found device
 * and hands the whole list to onSuccess when discovery finishes. BLE scanning instead pushes each
 * sighting straight to onStartLeScan until stopLeScan, which ends with onStopLeScan. Set the
 * callback before starting either path, since every result and failure is dropped while it is
 * null.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alvatra.wsensor.wirelesssensor.bean.BluetoothBean;

import java.util.ArrayList;
import java.util.List;

public class BluetoothManager {

    /**
     * Created lazily by getInstance, and the adapter it holds is fixed at that moment.
     */
    private static BluetoothManager instance;

    /**
     * Final and read once in the constructor, so if the device had no adapter then, every scan
     * method on this instance ends in onFail.
     */
    private final BluetoothAdapter blueAdapter;
    /**
     * Replaced by a fresh empty list on each getBluetoothList call and filled only by the
     * receiver.
     */
    private List<BluetoothBean> bluetoothBeanList;

    /**
     * Holds one listener at a time; setBluetoothCallback or direct assignment replaces the
     * previous one.
     */
    public BluetoothCallback mBluetoothCallback;

    private BluetoothManager() {
        blueAdapter = getBlueAdapter();
    }

    /**
     * Checks again inside the class lock so two threads arriving together on first use do not both
     * construct an instance.
     */
    public static BluetoothManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothManager.class) {
                if (instance == null) {
                    instance = new BluetoothManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the platform has no adapter; otherwise asks for an adapter that is off to
     * be turned on and returns it without waiting for that to finish.
     */
    public BluetoothAdapter getBlueAdapter() {
        // 获取默认蓝牙适配器
        BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();

        if (blueAdapter == null) {
            return null;
        } else {
            if (!blueAdapter.isEnabled() && blueAdapter != null) {
                blueAdapter.enable();
            }
        }
        return blueAdapter;
    }

    /**
     * Results arrive later through the receiver and onSuccess, not as a return value.
     */
    public void getBluetoothList(Context context) {
        // Reset before the adapter check, so even a call that fails drops the previous results.
        bluetoothBeanList = new ArrayList<>();

        if (blueAdapter == null) {
            if (mBluetoothCallback != null) {
                mBluetoothCallback.onFail("设备不支持蓝牙");
            }
            return;
        }

        // The receiver is registered before discovery starts so the started and found broadcasts
        // reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, intentFilter);

        // Discovery starts only if fine or coarse location is granted; with neither, context is
        // cast to Activity to ask for both under request code 1001, so context must then be an
        // Activity, and this call does not start discovery.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //没有定位权限，申请之
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1001);
        } else {
            blueAdapter.startDiscovery();
        }
    }

    public void startLeScan() {
        if (blueAdapter == null) {
            if (mBluetoothCallback != null) {
                mBluetoothCallback.onFail("设备不支持蓝牙");
            }
            return;
        }

        // Each device sighting goes to onStartLeScan as it happens; nothing is collected in
        // bluetoothBeanList.
        blueAdapter.startLeScan(leScanCallback);
    }

    public void stopLeScan() {
        if (blueAdapter == null) {
            if (mBluetoothCallback != null) {
                mBluetoothCallback.onFail("设备不支持蓝牙");
            }
            return;
        }
        // The scan is stopped with the same callback object it was started with, which is why both
        // methods use the leScanCallback field.
        blueAdapter.stopLeScan(leScanCallback);
        if (mBluetoothCallback != null) {
            mBluetoothCallback.onStopLeScan();
        }
    }

    public void setBluetoothCallback(BluetoothCallback bluetoothCallback) {
        mBluetoothCallback = bluetoothCallback;
    }

    /**
     * onStartLeScan and onStopLeScan serve the BLE scan, onSuccess the classic discovery, and
     * onFail the missing-adapter case of all three scan methods.
     */
    public interface BluetoothCallback {
        void onStartLeScan(BluetoothBean bluetoothBean);

        void onStopLeScan();

        void onSuccess(List<BluetoothBean> bluetoothBeanList);

        void onFail(String msg);
    }

    /**
     * 创建一个广播接收者
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //发现设备
                //从Intent中获取设备对象
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                //将设备名称和地址放入BluetoothBean中，并将它放入ArrayList集合中
                if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress())) {
                    // Only devices with both a name and an address get here; a device reported
                    // twice is added twice, since the list is not checked by address.
                    BluetoothBean bluetoothBean = new BluetoothBean();
                    bluetoothBean.name = device.getName();
                    bluetoothBean.address = device.getAddress();
                    // RSSI is read from the broadcast extras as a short, matching the field's
                    // type.
                    bluetoothBean.rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                    bluetoothBeanList.add(bluetoothBean);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Logging only; no state changes when discovery starts.
                Log.d("TAG", "onReceive: 正在搜索");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 蓝牙搜索结束
                // Each search registers the receiver again, so it is dropped once its search ends.
                context.unregisterReceiver(this);
                // The callback receives the list object itself, and a later getBluetoothList
                // replaces the field but not the list already handed over.
                if (mBluetoothCallback != null) {
                    mBluetoothCallback.onSuccess(bluetoothBeanList);
                }
            }
        }
    };

    /**
     * BLE扫描回调
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // No name filter applies here, unlike the classic path, so name may be null for
            // unnamed devices.
            BluetoothBean bluetoothBean = new BluetoothBean();
            bluetoothBean.name = device.getName();
            bluetoothBean.address = device.getAddress();
            // Narrowed to fit the bean's short field; a reading such as -70 keeps its value.
            bluetoothBean.rssi = (short) rssi;
            if (mBluetoothCallback != null) {
                mBluetoothCallback.onStartLeScan(bluetoothBean);
            }
        }
    };
}
