/*
 * Checks that network changes reported through the system NetworkCallback reach the observers
 * subscribed with NetworkStatusUtils, and stop reaching them after unsubscribe. It also checks
 * that the network probe reports a failure when there is no connection. The first test calls by
 * hand every callback the app registered at launch, using Robolectric shadows, and records what
 * the observer hears as "available type" strings.
 */
package com.valnovik.networklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.valnovik.networklib.bean.NetworkStatus;
import com.valnovik.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** Network status observers (the app registers the system callback at start) and the probe. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    @Test
    public void networkChangesReachTheObserversUntilTheyUnsubscribe() throws Exception {
        app = new AppDriver(false).step("launch");
        List<String> heard = new ArrayList<>();
        // Records each status as availability and net type, so the whole sequence can be compared
        // in one assertion.
        Observer<NetworkStatus> observer = (observable, status) ->
                heard.add(status.isAvailable() + " " + status.getNetType());
        NetworkStatusUtils.subscribe(observer);

        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // For each registered callback the test sends lost, available, then capabilities with
        // wifi, then unsubscribes and sends lost again. That last event must not be heard. Type -1
        // shows up until capabilities arrive, and then TYPE_WIFI.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, wifi);
            NetworkStatusUtils.unsubscribe(observer);
            callback.onLost(network);
        }
        assertEquals(List.of("false -1", "true -1", "true " + ConnectivityManager.TYPE_WIFI), heard);
    }

    @Test
    public void probeWithoutNetworkReportsTheFailure() throws Exception {
        app = new AppDriver(false);
        String[] result = new String[1];
        // The probe answers through a callback, so the test polls for up to 20 seconds for a
        // result and expects it to report failure.
        NetworkIdentifyUtils.getNetworkStatus(RuntimeEnvironment.getApplication(), r -> result[0] = r);
        assertTrue(app.await(() -> result[0] != null, 20000));
        assertTrue(result[0], result[0].contains("failed"));
    }
}
