/*
 * Reports the device's current network type to the web page as a small integer, ignoring the
 * request data. NetworkUtils' enum is mapped as Wi-Fi 1, 2G 2, 3G 3, 4G 4, Ethernet 5, 5G 6, and
 * every other type 0.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

public class NetworkBridgeHandler extends LifecycleBridgeHandler {

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        int res = 0;
        switch (networkType) {
            case NETWORK_WIFI:
                res=1;
                break;
            case NETWORK_2G:
                res=2;
                break;
            case NETWORK_3G:
                res=3;
                break;
            case NETWORK_4G:
                res=4;
                break;
            case NETWORK_ETHERNET:
                res=5;
                break;
            case NETWORK_5G:
                res=6;
                break;
            default:
                res=0;
                break;
        }
        // The numbers do not follow generation order: a 5G connection answers success(6), while
        // Ethernet answers success(5).
        function.onCallBack(BridgeResponse.success(res));

    }
}
