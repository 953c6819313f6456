/*
 * Turns a connectivity broadcast into a NetworkStatus on devices below API 24. It passes that
 * status to NetworkStatusUtils.onNetworkStatusChanged, the same entry point the API 24+ callback
 * uses, so observers get one kind of event either way.
 */
package com.valnovik.networklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.valnovik.networklib.bean.NetworkStatus;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            // android N后已通过NetworkCallback来实现，不再使用此广播
            return;
        }

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;

        // Several NetworkInfo entries may share a type, so the results are OR-ed; one connected
        // entry marks its type connected.
        for (NetworkInfo networkInfo : networkInfos) {

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnected |= networkInfo.isConnected();
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileConnected |= networkInfo.isConnected();
            }

        }

        boolean hasNetwork = wifiConnected || mobileConnected;
        int type;
        // Mobile wins when both are connected, so wifi and mobile both up report TYPE_MOBILE; -1
        // means no network.
        if (mobileConnected) {
            type = ConnectivityManager.TYPE_MOBILE;
        } else if (wifiConnected) {
            type = ConnectivityManager.TYPE_WIFI;
        } else {
            type = -1;
        }

        NetworkStatusUtils.onNetworkStatusChanged(new NetworkStatus(hasNetwork, type));

    }
}
