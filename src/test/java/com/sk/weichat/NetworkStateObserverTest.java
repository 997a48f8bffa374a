/*
 * Drives the application's NetworkStateObserver through two connectivity broadcasts: first with no
 * active network, then with a connected Wi-Fi network. It checks that a registered listener hears
 * false and then true, and that the observer ends up reporting the network as active. The observer
 * is the one held by MyApplication, so the test depends on it already receiving
 * CONNECTIVITY_ACTION broadcasts.
 */
package com.sk.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateObserverTest {

    @Test
    public void tellsItsListenersWhenConnectivityChanges() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStateObserver observer = MyApplication.getInstance().getNetworkStateObserver();
        List<Boolean> heard = new ArrayList<>();
        // The listener is a method reference that appends each reported state to heard, so the
        // list keeps the calls in the order they arrived.
        observer.registerObserver(heard::add);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper after each broadcast delivers it while its matching network info
        // is still set, before the shadow is switched to the next state.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Comparing the list's string form checks both the values and their order in one
        // assertion.
        assertEquals("[false, true]", heard.toString());
        assertTrue(observer.isNetworkActive());
    }
}
