/*
 * Tracks whether the network is usable and tells registered listeners when that changes. The
 * constructor reads the current state through NetworkUtil and registers a receiver for
 * connectivity broadcasts. Each broadcast refreshes the cached flag and passes it to every
 * listener through notifyNetworkChanged. Listeners are held by the Observable base class, and
 * release removes both the receiver and all listeners.
 */
package com.sk.weichat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Observable;
import android.net.ConnectivityManager;
import android.util.Log;

import com.sk.weichat.util.NetworkUtil;

/**
 * 网络状态监听
 */
public class NetworkStateObserver extends Observable<NetworkStateObserver.NetworkStateListener> {

    private Context context;

    private ConnectivityManager connectivityManager;

    private boolean networkActive;

    private boolean registered;

    /**
     * The receiver is registered during construction, so each instance stays attached to the given
     * context until release is called.
     */
    NetworkStateObserver(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkActive = NetworkUtil.isNetworkActive(this.context);
        Log.d("roamer", "mIsNetWorkActive:" + networkActive);
        this.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void notifyNetworkChanged(boolean enable) {
        // Holding the Observable's lock keeps registrations from changing mid-loop, and walking
        // from the end means a listener that unregisters itself only shifts entries already
        // visited.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onNetworkChanged(enable);
            }
        }
    }


    public void release() {
        // The registered flag stops repeated release calls from calling unregisterReceiver a
        // second time, which would throw IllegalArgumentException.
        if (registered && context != null) {
            context.unregisterReceiver(networkReceiver);
            registered = false;
        }
        unregisterAll();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The flag is recomputed through NetworkUtil on every broadcast instead of being
                // taken from the intent's extras.
                networkActive = NetworkUtil.isNetworkActive(NetworkStateObserver.this.context);
                notifyNetworkChanged(networkActive);
            }
        }
    };

    public boolean isNetworkActive() {
        return networkActive;
    }

    public interface NetworkStateListener {
        void onNetworkChanged(boolean enabled);
    }
}
