/*
 * Singleton facade an app calls to check or open Bluetooth, scan, bind, connect and disconnect a
 * sensor, watch its connection state, and start or stop data collection. The Bluetooth work itself
 * is handed to ClientManager and BluetoothManager. Collection runs through one lazily built
 * CollectionUtil whose callback is collectedCallBack. Each collect method builds a sensor order
 * for the current sensor, stores a tag and one listener in shared fields, then calls startCheck.
 * When data or an error comes back, the callback reads those shared fields to choose which value
 * to extract and whom to tell, so a later collect call that passes its checks replaces the earlier
 * tag and listeners.
 */
package com.alvatra.wsensor.wirelesssensor.manager;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alvatra.wsensor.expertcollect.BleConnectInf;
import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.CollectedCallBack;
import com.alvatra.wsensor.expertcollect.entity.SenSorOrder;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertcollect.entity.SensorData;
import com.alvatra.wsensor.expertcollect.util.CollectionUtil;
import com.alvatra.wsensor.wirelesssensor.bean.BluetoothBean;
import com.alvatra.wsensor.wirelesssensor.view.UIHelper;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

import java.util.Arrays;
import java.util.List;

/**
 * 对外的api调用类
 * 开启蓝牙
 * 采集数据
 * 断开设备等操作
 *
 */
public class WirelessSensorManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static WirelessSensorManager instance;

    private WirelessSensorManager() {

    }

    /**
     * Lazily creates the instance with double-checked locking. The outer null test avoids taking
     * the lock once the instance exists, and the inner test stops two threads that both saw null
     * from each creating one.
     */
    public static WirelessSensorManager getInstance() {
        if (instance == null) {
            synchronized (WirelessSensorManager.class) {
                if (instance == null) {
                    instance = new WirelessSensorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners for the current collection. Each collect method sets one and clears the others,
     * and collectedCallBack reads them when results arrive.
     */
    RevListener revListener;
    TemperatureListener temperatureListener;
    CollectDataListener collectDataListener;
    /**
     * Wrapped listener last registered with the client, kept so it can be unregistered later.
     * mConnectStatusDeviceName is the device it was registered for.
     */
    public BleConnectStatusListener mBleConnectStatusListener;
    private String mConnectStatusDeviceName;
    /**
     * Tag of the latest collection: TMP, REV, ACC, SPEED, DIS or one of the _WAVE tags.
     * collectedCallBack switches on it to pick which part of SensorData to read.
     */
    String collectTag;
    /**
     * Sensor and order most recently passed to startCheck.
     */
    Sensor sensor;
    SenSorOrder senSorOrder;
    /**
     * Built once, on the first collect call, with that call's Context and collectedCallBack. Later
     * calls reuse it whatever Context they pass.
     */
    private CollectionUtil collectionUtil;

    /**
     * Results are routed by the collectTag value at the moment data arrives, not the one in force
     * when collection started. Each collect call keeps only its own listener, so a result reaches
     * the caller that asked for it.
     */
    public CollectedCallBack collectedCallBack = new CollectedCallBack() {
        // Each branch reads one part of SensorData. A tag that matches no branch, including a null
        // collectTag before any collect call, drops the data without notifying anyone.
        @Override
        public void informData(SensorData sensorData) {
            // For TMP the value is offered to both temperatureListener and collectDataListener.
            // Whichever collect method ran last left the other one null, so in practice only one
            // is called.
            if (TextUtils.equals(collectTag, "TMP")) {
                SensorData.TmpData tmpData = sensorData.getTmpData();
                if (temperatureListener != null) {
                    temperatureListener.result(true, tmpData.getTmpValue());
                }

                if (collectDataListener != null) {
                    collectDataListener.result(true, tmpData.getTmpValue());
                }

            } else if (TextUtils.equals(collectTag, "REV")) {
                SensorData.RevData revData = sensorData.getRevData();
                if (revListener != null) {
                    revListener.result(true, revData.getRevValue());
                }

                if (collectDataListener != null) {
                    collectDataListener.result(true, revData.getRevValue());
                }

            } else if (TextUtils.equals(collectTag, "ACC")) {
                // ACC, SPEED and DIS read different scalar values from the same vibration data.
                // Only collectDataListener receives them, because collectTmp and collectRev never
                // set these tags.
                SensorData.VibData vibData = sensorData.getVibData();
                if (collectDataListener != null) {
                    collectDataListener.result(true, vibData.getAccValue());
                }

            } else if (TextUtils.equals(collectTag, "SPEED")) {
                SensorData.VibData vibData = sensorData.getVibData();
                if (collectDataListener != null) {
                    collectDataListener.result(true, vibData.getSpeedValue());
                }
            } else if (TextUtils.equals(collectTag, "DIS")) {
                SensorData.VibData vibData = sensorData.getVibData();
                if (collectDataListener != null) {
                    collectDataListener.result(true, vibData.getDisValue());
                }
            } else if (TextUtils.equals(collectTag, "ACC_WAVE")) {
                // Wave samples reach the listener as text, a JSON-style array "[v0, v1, ...]".
                SensorData.VibWaveData vibData = sensorData.getVibWaveData();
                if (collectDataListener != null) {
                    collectDataListener.result(true, Arrays.toString(vibData.getAccValue()));
                }
            } else if (TextUtils.equals(collectTag, "SPEED_WAVE")) {
                SensorData.VibWaveData vibData = sensorData.getVibWaveData();
                if (collectDataListener != null) {
                    collectDataListener.result(true, Arrays.toString(vibData.getSpeedValue()));
                }
            } else if (TextUtils.equals(collectTag, "DIS_WAVE")) {
                SensorData.VibWaveData vibData = sensorData.getVibWaveData();
                if (collectDataListener != null) {
                    collectDataListener.result(true, Arrays.toString(vibData.getDisValue()));
                }
            }

        }

        // Only TMP and REV reach their own listeners here. collectDataListener, set only by the
        // latest collectData call, gets every failure whatever the tag.
        @Override
        public void onCollectAbnormal(String message) {

            if (TextUtils.equals(collectTag, "TMP")) {

                if (temperatureListener != null) {
                    // The error message itself is passed as the result value, and false marks the
                    // failure.
                    temperatureListener.result(false, message);
                }

            } else if (TextUtils.equals(collectTag, "REV")) {

                if (revListener != null) {
                    revListener.result(false, message);
                }
            }

            if (collectDataListener != null) {
                collectDataListener.result(false, message);
            }

        }
    };

    /**
     * 检查蓝牙是否打开
     *
     * @param context
     * @return true 已打开,false 未打开
     */
    public boolean checkBluetoothSwitch(Context context) {
        // Only reports the adapter state. Turning Bluetooth on is left to the user through
        // openBluetooth.
        return ClientManager.getClient(context).isBluetoothOpened();
    }

    /**
     * 打开蓝牙
     *
     * @param context
     */
    public void openBluetooth(Context context) {
        Intent intent = new Intent();
        //系统的蓝牙设置页面
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Context is not an Activity, such
        // as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取附近的蓝牙设备
     *
     * @param context
     */
    public void getBluetooth(Context context) {
        // The callback only logs each found device or the failure message and ignores scan start
        // and stop. Nothing is returned to the caller, so scan results appear only in the log.
        BluetoothManager.getInstance().setBluetoothCallback(new BluetoothManager.BluetoothCallback() {
            @Override
            public void onStartLeScan(BluetoothBean bluetoothBean) {

            }

            @Override
            public void onSuccess(List<BluetoothBean> bluetoothBeans) {
                for (BluetoothBean bean : bluetoothBeans) {
                    Log.d("TAG", "onSuccess: " + bean.toString());
                }
            }

            @Override
            public void onFail(String errorMessage) {
                Log.d("TAG", "onFail: " + errorMessage);
            }

            @Override
            public void onStopLeScan() {

            }
        });

        // The scan starts after the callback is set, so results from this scan reach it.
        BluetoothManager.getInstance().getBluetoothList(context);
    }

    /**
     *绑定设备
     * @param context
     * @param snCode
     */
    public void bindSensor(final Context context, String snCode){
        // A null or empty value means no sensor is bound, and no disconnect is attempted.
        String bindedSensor = ClientManager.getClientManager().getBindedSensor(context);
        //先断开已绑定传感器的连接
        if (!TextUtils.isEmpty(bindedSensor)) {
            //断开连接
            if (ClientManager.getClientManager().isConnected(context)) {
                // The old sensor is disconnected only when a binding exists and the client also
                // reports a connection. Binding to snCode happens in either case.
                ClientManager.getClientManager().disconnectBle(context, bindedSensor);
            }
        }

        //绑定设备
        ClientManager.getClientManager().bindSensor(context, snCode);
    }


    /**
     * 检查蓝牙是否打开,没有打开则弹框提示,然后打开
     *
     * @param mContext
     */
    public void checkAndOpenBluetooth(final Context mContext) {

        // If Bluetooth is already on, nothing happens. Otherwise a dialog is shown, and the
        // settings page opens only when the user confirms. The method returns before the user
        // answers, so callers cannot assume Bluetooth is on afterwards.
        if (!ClientManager.getClient(mContext).isBluetoothOpened()) {
            UIHelper.showConfirmDialog(mContext, "提示",
                    "蓝牙开关未打开,请在设置->蓝牙 中打开", new UIHelper.ConfirmClickListener() {
                        @Override
                        public void onConfirmClick() {
                            //打开系统蓝牙设置页面
                            openBluetooth(mContext);
                        }
                    });
            return;
        }

    }


    /**
     * 连接蓝牙设备
     * @param mContext
     * @param sensorMac
     */
    public void connectBle(final Context mContext, String sensorMac, ConnectResponseListener connectResponseListener) {

        ClientManager.getClientManager().connectBle(mContext, sensorMac, new BleConnectInf() {
            @Override
            public void connectBleResponse(int responseCode, String message) {
                // Response code 0 counts as success and -1 as failure. Any other code calls no
                // listener.
                if (responseCode == 0) {
                    if (connectResponseListener != null) {
                        connectResponseListener.result(true);
                    }

                    Sensor sensor = Sensor.getCurrentSensor(mContext);

                    sensor.getSensorType();
                    sensor.getSoftCode();
                    sensor.getSnCode();

                } else if (responseCode == -1) {
                    if (connectResponseListener != null) {
                        connectResponseListener.result(false);
                    }
                }

            }
        });
    }


    /**
     * 断开蓝牙连接
     * @param context
     * @param deviceName
     */
    public void disconnectBle(Context context, String deviceName) {

        ClientManager.getClientManager().disconnectBle(context, deviceName);
    }

    /**
     * 获取蓝牙连接的状态
     * @param context
     * @return 是否已连接
     */
    public boolean getConnectStatus(Context context) {

      return   ClientManager.getClientManager().isConnected(context);
    }


    /**
     * 连接状态监听，当连接状态发生改变时会收到该回调
     * @param context
     * @param deviceName
     * @param connectStatusListener
     */
    public void registerConnectStatusListener(Context context, String deviceName, final ConnectStatusListener connectStatusListener) {
        // The field keeps only the newest listener. Registering again first removes the previous
        // listener from the device it was registered for.
        if (mBleConnectStatusListener != null) {
            ClientManager.getClient(context).unregisterConnectStatusListener(mConnectStatusDeviceName,
                    mBleConnectStatusListener);
        }
        mConnectStatusDeviceName = deviceName;
        // Turns the library's status codes into a boolean: STATUS_CONNECTED gives true,
        // STATUS_DISCONNECTED gives false, and other codes are ignored. The mac argument is not
        // checked.
        mBleConnectStatusListener = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                //16 已连接
                if (status == Constants.STATUS_CONNECTED) {

                    if (connectStatusListener != null) {
                        connectStatusListener.result(true);
                    }
                //32 已断开
                } else if (status == Constants.STATUS_DISCONNECTED) {

                    if (connectStatusListener != null) {
                        connectStatusListener.result(false);
                    }
                }
            }
        };

        // The client holds the wrapper, not the caller's listener, so unregistering must pass
        // mBleConnectStatusListener.
        ClientManager.getClient(context).registerConnectStatusListener(deviceName,
                mBleConnectStatusListener);
    }

    /**
     * 反注册
     * @param context
     * @param deviceName
     */
    public void unregisterConnectStatusListener(Context context, String deviceName) {
        // Uses the stored wrapper with the deviceName given here, not mConnectStatusDeviceName.
        // The field is not cleared, so the next registerConnectStatusListener call unregisters it
        // again.
        ClientManager.getClient(context).unregisterConnectStatusListener(deviceName,
                mBleConnectStatusListener);
    }

    /**
     * 采集温度
     * @param context
     * @param temperatureListener
     */
    public void collectTmp(Context context, TemperatureListener temperatureListener) {
        // The tag and listener are set before startCheck, so a result arriving on the callback
        // finds them ready. The other two listeners are cleared so they are not called for this
        // reading.
        this.temperatureListener = temperatureListener;
        this.revListener = null;
        this.collectDataListener = null;

        collectTag = "TMP";

        if (collectionUtil == null) {
            collectionUtil = new CollectionUtil(context, collectedCallBack);
        }

        sensor = Sensor.getCurrentSensor(context);
        // The temperature order takes the sensor type and the fixed string "0.95". collectData
        // passes the same arguments for TMP.
        senSorOrder = collectionUtil.getTmpOrder(sensor.getSensorType(), "0.95");
        collectionUtil.startCheck(sensor, senSorOrder);
    }


    /**
     * 采集转速
     * @param context
     * @param revListener
     */
    public void collectRev(Context context, RevListener revListener) {
        if (collectionUtil == null) {
            collectionUtil = new CollectionUtil(context, collectedCallBack);
        }

        sensor = Sensor.getCurrentSensor(context);

        // Only an EWG01P sensor can measure speed. Other sensor types get a short toast, and no
        // order is built or started.
        if (!sensor.isEwg01p()) {
            Toast.makeText(context, "非EWG01P传感器,不具备测转速", Toast.LENGTH_SHORT).show();
            return;
        }

        // The tag and listeners change only once the sensor can measure the speed.
        collectTag = "REV";
        this.revListener = revListener;
        this.temperatureListener = null;
        this.collectDataListener = null;

        senSorOrder = collectionUtil.getRevOrder(sensor.getSensorType());
        collectionUtil.startCheck(sensor, senSorOrder);
    }

    /**
     * 采集数据
     * @param context
     * @param collectTag 采集类型REV转速   TMP温度   ACC加速度有效值  SPEED速度有效值  DIS位移有效值
     *     ACC_WAVE //加速度波形数据
     *     SPEED_WAVE //速度波形数据
     *     DIS_WAVE //位移波形数据
     * @param collectDataListener
     */
    public void collectData(Context context, String collectTag, CollectDataListener collectDataListener) {

        // The tag is first mapped by Util.getCollectType. An empty result rejects the tag with a
        // toast before any field changes. For the scalar vibration tags this mapped value is
        // passed on to getVibOrder.
        String collectType = Util.getCollectType(collectTag);
        if (TextUtils.isEmpty(collectType)) {
            Toast.makeText(context, "采集类型不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        if (collectionUtil == null) {
            collectionUtil = new CollectionUtil(context, collectedCallBack);
        }

        sensor = Sensor.getCurrentSensor(context);


        // Each branch builds the sensor order for its tag. A REV request on a sensor that is not
        // an EWG01P returns here, leaving the earlier tag and listeners in place.
        if (TextUtils.equals(collectTag, "TMP")) {
            senSorOrder = collectionUtil.getTmpOrder(sensor.getSensorType(), "0.95");
        } else if (TextUtils.equals(collectTag, "REV")) {
            if (!sensor.isEwg01p()) {
                Toast.makeText(context, "非EWG01P传感器,不具备测转速", Toast.LENGTH_SHORT).show();
                return;
            }

            senSorOrder = collectionUtil.getRevOrder(sensor.getSensorType());
        } else if (TextUtils.equals(collectTag, "ACC")) {

            // ACC, SPEED and DIS use the same call. They differ only in the collectType that Util
            // returned, with the fixed "00".
            senSorOrder = collectionUtil.getVibOrder(sensor.getSensorType(),collectType, "00");

        } else if (TextUtils.equals(collectTag, "SPEED")) {

            senSorOrder = collectionUtil.getVibOrder(sensor.getSensorType(), collectType,"00");
        } else if (TextUtils.equals(collectTag, "DIS")) {

            senSorOrder = collectionUtil.getVibOrder(sensor.getSensorType(), collectType,"00");
        } else {
            //波形数据
            if (TextUtils.equals(collectTag, "ACC_WAVE")) {
                // The three wave tags replace Util's result with a fixed collection type name.
                // Here the sensor type comes last, after "00" and "08", unlike the other order
                // builders.
                collectType = "COLLECTION_TYPE_ACCELERATION";
            } else if (TextUtils.equals(collectTag, "SPEED_WAVE")) {
                collectType = "COLLECTION_TYPE_SPEED";
            } else if (TextUtils.equals(collectTag, "DIS_WAVE")) {
                collectType = "COLLECTION_TYPE_DISPLACEMENT";
            }
            senSorOrder = collectionUtil.getWaveOrder(collectType, "00", "08", sensor.getSensorType());
        }

        // Fields change only once an order has been built and before startCheck, so callback
        // results are routed by this tag to this listener. Clearing the other two listeners stops
        // TMP or REV data from also reaching them.
        this.collectTag = collectTag;
        this.collectDataListener = collectDataListener;
        this.temperatureListener = null;
        this.revListener = null;

        collectionUtil.startCheck(sensor, senSorOrder);
    }


    /**
     * 停止采集
     */
    public void stopCollect() {
        // Does nothing if no collection was ever started. The tag and listeners stay set after
        // stopping.
        if (collectionUtil != null) {
            collectionUtil.stopCheckout();
        }
    }

}
