/*
 * Publishes NetworkStatus changes to subscribed Observer instances through one lazily created
 * instance held by Holder. Events come from two sources that both call onNetworkStatusChanged. One
 * is the default network callback registered by init on API 24 and above; the other is
 * NetworkReceiver on older versions. subscribe and unsubscribe add and remove observers on that
 * same instance.
 */
package com.valnovik.networklib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.valnovik.networklib.bean.NetworkStatus;

public class NetworkStatusUtils extends Observable<NetworkStatus> {

    private static final String TAG = "NetworkHelper";

    private NetworkStatusUtils() {
    }

    private static class Holder {
        /**
         * The holder class is loaded only on first use of Holder.INSTANCE, which creates the
         * instance once under the JVM's class initialisation locking.
         */
        static NetworkStatusUtils INSTANCE = new NetworkStatusUtils();
    }

    /**
     * 注册默认网络回调（仅Android N及以上）
     *
     * @param context
     */
    public static void init(Context context) {
        // Below API 24 nothing is registered here, and statuses depend on NetworkReceiver. Calling
        // init more than once registers another callback, so each change is then reported once per
        // registration.
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // onAvailable does not know the transport, so the type is -1 here; only
                    // onCapabilitiesChanged supplies MOBILE or WIFI.
                    NetworkStatus status = new NetworkStatus(true, -1);//连接成功
                    onNetworkStatusChanged(status);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    NetworkStatus status = new NetworkStatus(false, -1);//连接已断开
                    onNetworkStatusChanged(status);
                }

                /**
                 * 网络改变
                 * @param network
                 * @param networkCapabilities
                 */
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    // Cellular is checked first, so a network with both transports reports
                    // TYPE_MOBILE. Any other transport, such as ethernet, reports connected with
                    // type -1.
                    int type = -1;
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {//当前为数据类型:TYPE_MOBILE
                        type = ConnectivityManager.TYPE_MOBILE;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {//当前为WI-FI类型:TYPE_WIFI
                        type = ConnectivityManager.TYPE_WIFI;
                    }
                    onNetworkStatusChanged(new NetworkStatus(true, type));
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);

                }
            };
            manager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    public static void subscribe(Observer<NetworkStatus> observer) {
        Holder.INSTANCE.addObserver(observer);

    }

    public static void unsubscribe(Observer<NetworkStatus> observer) {
        Holder.INSTANCE.deleteObserver(observer);
    }

    public static void onNetworkStatusChanged(NetworkStatus status) {
        Holder.INSTANCE.setChange();
        Holder.INSTANCE.notifyObserver(status);
    }
}
