/*
 * A process-wide singleton keeps listeners and registers one connectivity receiver on the first
 * addListener call. Each broadcast rereads whether the network is available and notifies listeners
 * only when that on/off value differs from the last one seen. Listeners are copied under the lock
 * and called outside it.
 */
package com.qq.reader.core.qqreadertask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.qq.reader.ReaderApplication;
import com.qq.reader.core.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the device goes on or off line. It listens to the connectivity
 * broadcast from the first listener on.
 */
public class NetworkStateForConfig {

    public interface StateListener {
        void onStateChanged(boolean connected);
    }

    /**
     * getInstance is synchronized, so this field needs no volatile.
     */
    private static NetworkStateForConfig instance;

    private final List<StateListener> listeners = new ArrayList<>();
    private boolean registered = false;
    /**
     * Null until the first broadcast, so the first one always reaches the listeners.
     */
    private Boolean lastConnected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh here, not taken from the intent.
            boolean connected = NetworkUtil.isNetworkAvailable();
            // The broadcast comes for every change of network; only a change of on/off line counts.
            if (lastConnected != null && lastConnected == connected) {
                return;
            }
            lastConnected = connected;
            List<StateListener> copy;
            synchronized (NetworkStateForConfig.this) {
                // The copy lets a listener add or remove listeners during its callback without a
                // ConcurrentModificationException.
                copy = new ArrayList<>(listeners);
            }
            for (StateListener listener : copy) {
                listener.onStateChanged(connected);
            }
        }
    };

    public static synchronized NetworkStateForConfig getInstance() {
        if (instance == null) {
            instance = new NetworkStateForConfig();
        }
        return instance;
    }

    public synchronized void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * A null or duplicate listener is not stored, but the receiver is still registered.
     */
    public synchronized void addListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!registered) {
            registered = true;
            ReaderApplication.getApplicationImp().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
