/*
 * Start screen with three buttons, each opening BindSensorActivity, CollectVibActivity or
 * CollectTmpRevActivity through onClick. On creation it wires the buttons, then checks whether
 * network or GPS location is enabled. If neither is, a confirm dialog offers to open the system
 * location settings.
 */
package com.alvatra.wsensor.wirelesssensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.alvatra.wsensor.expertwirelesssensordemo.R;
import com.alvatra.wsensor.wirelesssensor.activity.BindSensorActivity;
import com.alvatra.wsensor.wirelesssensor.activity.CollectTmpRevActivity;
import com.alvatra.wsensor.wirelesssensor.activity.CollectVibActivity;
import com.alvatra.wsensor.wirelesssensor.view.UIHelper;

public class WSensorMainActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_CODE_LOCATION = 1;
    Button btBindMac;
    Button btCollectData;
    Button btCollectTmp;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsensor_main);
        findView();
        // mContext must be set before initLocationEnable, which passes it to the location check
        // and to the dialog.
        mContext = this;
        initLocationEnable();
    }

    private void findView(){
        btBindMac = findViewById(R.id.bt_bindMac);
        btCollectData = findViewById(R.id.bt_collectData);
        btCollectTmp = findViewById(R.id.bt_collectTmp);
        // The activity itself receives all three buttons' clicks in onClick.
        btBindMac.setOnClickListener(this);
        btCollectData.setOnClickListener(this);
        btCollectTmp.setOnClickListener(this);
    }

    /**
     * 判断位置服务是否打开，未打开时提示跳转设置界面
     */
    private void initLocationEnable() {
        // If location is already on, no dialog appears.
        if (!isLocationEnable(mContext)) {
            UIHelper.showConfirmDialog(mContext, "提示", "位置信息未打开无线设备不能使用，请前往打开!", new UIHelper.ConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 判断位置服务是否开启，GPS或者网络定位开启一个就认为是开启的
     * @param context 上下文
     * @return true 表示开启
     */
    private boolean isLocationEnable(Context context) {
        // 获取定位管理器的对象
        LocationManager locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either provider being enabled is enough; both off returns false.
        if (networkProvider || gpsProvider) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other view leaves intent null, so nothing is started.
        Intent intent = null;
        switch (v.getId()){
            case R.id.bt_bindMac:
                intent = new Intent(mContext,BindSensorActivity.class);
                break;
            case R.id.bt_collectData:
                intent = new Intent(mContext,CollectVibActivity.class);
                break;
            case R.id.bt_collectTmp:
                intent = new Intent(mContext,CollectTmpRevActivity.class);
                break;
        }
        if(intent != null){
            startActivity(intent);
        }

    }
}
