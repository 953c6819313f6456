/*
 * Serves the web page's wireless-sensor bridge calls. Each call first requests location and
 * Bluetooth permissions chosen by Android version, and only when all are granted is the JSON
 * action routed to the sensor or Bluetooth managers. Most actions reply through the call's
 * callback. Bluetooth list and scan events go through one shared listener, which replies on the
 * most recently stored callback and pushes each scanned device as a named event. A scan flag lets
 * activity destruction stop a scan that is still running.
 */
package com.valnovik.webcomponent.bluetoothsensor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.alvatra.wsensor.wirelesssensor.WSensorMainActivity;
import com.alvatra.wsensor.wirelesssensor.bean.BluetoothBean;
import com.alvatra.wsensor.wirelesssensor.manager.BluetoothManager;
import com.alvatra.wsensor.wirelesssensor.manager.CollectDataListener;
import com.alvatra.wsensor.wirelesssensor.manager.ConnectResponseListener;
import com.alvatra.wsensor.wirelesssensor.manager.ConnectStatusListener;
import com.alvatra.wsensor.wirelesssensor.manager.RevListener;
import com.alvatra.wsensor.wirelesssensor.manager.TemperatureListener;
import com.alvatra.wsensor.wirelesssensor.manager.WirelessSensorManager;
import com.valnovik.component.permissionlib.CompatPermissionUtils;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothSensorBridgeHandler extends LifecycleBridgeHandler {

    /**
     * Overwritten on every handle call, so bluetoothCallback always answers the latest bridge call
     * rather than the one that started a list or scan request.
     */
    CallBackFunction callBackFunction;
    /**
     * Set by startLeScan and cleared by stopLeScan; read on activity destroy to decide whether a
     * scan must be stopped.
     */
    private boolean isStartLeScan = false;
    @Override
    public void handle(Context mContext, String data, CallBackFunction callBackFunction) {
        this.callBackFunction = callBackFunction;
        // A zero-length array makes toArray allocate a String[] of the list's exact size.
        String[] permissions=new String[0];
        List<String> allPermissions = new ArrayList<>();
        allPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        allPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // From Android 12 (API 31) scanning and connecting need the runtime permissions
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older versions use BLUETOOTH and BLUETOOTH_ADMIN.
        // Both location permissions are requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            allPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            allPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            allPermissions.add(Manifest.permission.BLUETOOTH);
            allPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
        }

        CompatPermissionUtils
                .permission(allPermissions.toArray(permissions))
                .callback(new CompatPermissionUtils.SingleCallback() {
                    @Override
                    public void callback(boolean isPass, List<String> granted, List<String> deniedForever, List<String> denied) {
                        // 判断是否所有权限通过
                        if (isPass) {
                            try {
                                dispatchAction(mContext,data,callBackFunction);
                            } catch (JSONException e) {
                                // Also catches a missing macAddress or collectTag key, because
                                // getString throws JSONException when the key is absent.
                                callBackFunction.onCallBack(ResponseData.fail(e.toString()));
                                e.printStackTrace();
                            }
                        } else {
                            // The message appends the forever-denied and the denied permission
                            // lists as JSON arrays, so the page can see which ones blocked the
                            // action.
                            callBackFunction.onCallBack(ResponseData.fail("缺少权限" + GsonUtils.toJson(deniedForever) + GsonUtils.toJson(denied)));
                        }
                    }
                }).request();

    }

    /**
     * A payload without an action key gets no reply at all; an unrecognised action gets an error
     * action failure.
     */
    private void dispatchAction(Context context,String data, CallBackFunction callBackFunction) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.has("action")) {
            String action = jsonObject.getString("action");
            switch (action) {
                case "goDemoView":
                    Intent intent = new Intent(context, WSensorMainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an
                    // Activity. This action and openBluetooth send no callback.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "checkBluetoothSwitch":
                    callBackFunction.onCallBack(ResponseData.success(WirelessSensorManager.getInstance()
                            .checkBluetoothSwitch(mContext)));
                    break;
                case "openBluetooth":
                    // Opens the system Bluetooth settings screen instead of switching Bluetooth
                    // on, leaving the choice to the user.
                    Intent intentSetting = new Intent();
                    intentSetting.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intentSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSetting);
                    break;
                case "getBluetoothList":
                    Log.d("TAG", "dispatchAction: ");
                    // The list is returned asynchronously through bluetoothCallback's onSuccess or
                    // onFail, not from this case.
                    BluetoothManager bluetoothManager = BluetoothManager.getInstance();
                    bluetoothManager.setBluetoothCallback(bluetoothCallback);
                    bluetoothManager.getBluetoothList(context);
                    break;
                case "bindSensor":
                    // getMacAddress has already sent the failure reply when the address is empty,
                    // so this case and the others below simply skip the call.
                    String macAddress = getMacAddress(jsonObject, callBackFunction);
                    if (!TextUtils.isEmpty(macAddress)){
                        WirelessSensorManager.getInstance().bindSensor(context, macAddress);
                        callBackFunction.onCallBack(ResponseData.success());
                    }
                    break;
                case "connectBle":
                    connectBle(context, callBackFunction, jsonObject);
                    break;
                case "disconnectBle":
                    // Disconnecting also reads the device id from the macAddress key.
                    String deviceId = getMacAddress(jsonObject, callBackFunction);
                    if (!TextUtils.isEmpty(deviceId)){
                        WirelessSensorManager.getInstance().disconnectBle(context,deviceId);
                        callBackFunction.onCallBack(ResponseData.success());
                    }
                    break;
                case "getConnectStatus":
                    callBackFunction.onCallBack(ResponseData.success(WirelessSensorManager.getInstance().getConnectStatus(mContext)));
                    break;
                case "registerConnectStatusListener":
                    String deviceId2 = getMacAddress(jsonObject, callBackFunction);
                    if (!TextUtils.isEmpty(deviceId2)) {
                        // The listener replies through this call's callback every time it reports
                        // a connection state.
                        WirelessSensorManager.getInstance().registerConnectStatusListener(mContext, deviceId2, new ConnectStatusListener() {
                            @Override
                            public void result(boolean b) {
                                callBackFunction.onCallBack(ResponseData.success(b));
                            }
                        });
                    }
                    break;
                case "unregisterConnectStatusListener":
                    String deviceId3 = getMacAddress(jsonObject, callBackFunction);
                    // Unregistering sends no reply on success or on an empty id after
                    // getMacAddress's failure.
                    if (!TextUtils.isEmpty(deviceId3)) {
                        WirelessSensorManager.getInstance().unregisterConnectStatusListener(mContext,deviceId3);
                    }
                    break;
                case "collectTmp":
                    WirelessSensorManager.getInstance().collectTmp(mContext, new TemperatureListener() {
                        @Override
                        public void result(boolean isSuccess, String collectTmp) {
                            if (isSuccess) {
                                callBackFunction.onCallBack(ResponseData.success(collectTmp));
                            } else {
                                callBackFunction.onCallBack(ResponseData.fail(collectTmp));
                            }
                        }
                    });
                    break;
                case "collectRev":
                    WirelessSensorManager.getInstance().collectRev(mContext, new RevListener() {
                        @Override
                        public void result(boolean isSuccess, String collectRevs) {
                            if (isSuccess) {
                                callBackFunction.onCallBack(ResponseData.success(collectRevs));
                            } else {
                                callBackFunction.onCallBack(ResponseData.fail(collectRevs));
                            }
                        }
                    });
                    break;
                case "collectData":
                    // The "collectTag = null" failure below covers only an empty value; an absent
                    // key throws and is answered in handle's catch.
                    String collectTag = jsonObject.getString("collectTag");
                    if (TextUtils.isEmpty(collectTag)) {
                        callBackFunction.onCallBack(ResponseData.fail("collectTag = null"));
                    } else {
                        WirelessSensorManager.getInstance().collectData(mContext, collectTag, new CollectDataListener() {
                            @Override
                            public void result(boolean isSuccess, String collectTmp) {
                                if (isSuccess) {
                                    callBackFunction.onCallBack(ResponseData.success(collectTmp));
                                } else {
                                    callBackFunction.onCallBack(ResponseData.fail(collectTmp));
                                }
                            }
                        });
                    }
                    break;
                case "stopCollect":
                    // Stopping collection sends no reply.
                    WirelessSensorManager.getInstance().stopCollect();
                    break;
                case "startLeScan":
                    // The shared callback is installed before scanning so that each device found
                    // arrives through onStartLeScan.
                    BluetoothManager.getInstance().setBluetoothCallback(bluetoothCallback);
                    BluetoothManager.getInstance().startLeScan();
                    isStartLeScan = true;
                    break;
                case "stopLeScan":
                    // onStopLeScan sends the reply for this action through the shared callback.
                    BluetoothManager.getInstance().setBluetoothCallback(bluetoothCallback);
                    BluetoothManager.getInstance().stopLeScan();
                    isStartLeScan = false;
                    break;
                default:
                    callBackFunction.onCallBack(ResponseData.fail("error action"));
                    break;

            }
        }
    }


    /**
     * Replies with success carrying the connection result, so a failed connection still arrives as
     * success with false as its data.
     */
    private void connectBle(Context mContext, CallBackFunction callBackFunction, JSONObject jsonObject) throws JSONException {
        String deviceId = getMacAddress(jsonObject, callBackFunction);
        if (!TextUtils.isEmpty(deviceId)) {
            WirelessSensorManager.getInstance().connectBle(mContext,deviceId, new ConnectResponseListener() {
                @Override
                public void result(boolean isSuccess) {
                    callBackFunction.onCallBack(ResponseData.success(isSuccess));
                }
            });
        }
    }

    /**
     * Returns null and sends a fail reply when the value is empty. getString throws JSONException
     * when the key is absent, and callers let that reach handle.
     */
    public String getMacAddress(JSONObject jsonObject, CallBackFunction callBackFunction) throws JSONException {
        String macAddress = jsonObject.getString("macAddress");
        if (TextUtils.isEmpty(macAddress)) {
            callBackFunction.onCallBack(ResponseData.fail("macAddress = null"));
            macAddress = null;
        }
        return macAddress;
    }

    /**
     * One listener shared by getBluetoothList, startLeScan and stopLeScan; every reply except scan
     * results uses the field callBackFunction at the time it fires.
     */
    BluetoothManager.BluetoothCallback bluetoothCallback = new BluetoothManager.BluetoothCallback() {
        @Override
        public void onSuccess(List<BluetoothBean> list) {
            callBackFunction.onCallBack(ResponseData.success(list));

        }

        @Override
        public void onStartLeScan(BluetoothBean bean) {
            // Scan results are pushed one device at a time as a BluetoothLeScanListener event
            // instead of through the callback, so the page can receive many of them.
            sendData("BluetoothLeScanListener",ResponseData.success(bean),null);
        }

        @Override
        public void onStopLeScan() {
            callBackFunction.onCallBack(ResponseData.success("关闭成功"));
        }

        @Override
        public void onFail(String error) {
            callBackFunction.onCallBack(ResponseData.fail(error));
        }
    };


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Stops a scan left running when the page's activity is destroyed. Any exception is
        // ignored so that destruction carries on.
        if (isStartLeScan) {
            try {
                BluetoothManager.getInstance().stopLeScan();
            } catch (Exception e) {

            }
        }
    }
}
