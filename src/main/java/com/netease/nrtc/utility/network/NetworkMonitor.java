/*
 * Keeps one shared monitor whose observers are told about network type changes. The constructor
 * does not set the static instance, so a caller must assign it before addObserver or
 * removeObserver are called, or those throw NullPointerException. Enabling monitoring creates one
 * NetworkMonitorCore with a callback. That callback records each new type and forwards it to every
 * observer, and only logs connect and disconnect events. Disabling unregisters the core's
 * receivers and drops it, so a later enable builds a fresh core.
 */
package com.netease.nrtc.utility.network;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.utility.ReceiverUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Dispatches network type changes to the registered observers.
 */
public final class NetworkMonitor {
    public static NetworkMonitor instance;

    /**
     * Last type reported by the core; stays 0 until the first change arrives.
     */
    int networkType = 0;

    private final Context context;

    /**
     * Being a HashSet, adding the same listener twice keeps one entry; the set is not
     * synchronized.
     */
    final Set<NetworkChangeListener> observers;

    /** Observer for the connection type change. */
    private NetworkMonitorCore monitor;

    public static void addObserver(NetworkChangeListener observer) {
        instance.observers.add(observer);
    }

    public static void removeObserver(NetworkChangeListener observer) {
        instance.observers.remove(observer);
    }

    public final void setMonitoringEnabled(boolean enabled) {
        if (!enabled) {
            if (monitor != null) {
                NetworkMonitorCore core = monitor;
                if (core.typeReceiver != null) {
                    core.registry.unregister(core.typeReceiver);
                }
                if (core.connectionReceiver != null) {
                    core.registry.unregister(core.connectionReceiver);
                }
                // The core itself is unregistered only when its flag shows it was registered, and
                // the flag is cleared first.
                if (core.registered) {
                    core.registered = false;
                    ReceiverUtils.unregister(core.context, core);
                }
                monitor = null;
            }
        } else {
            // Enabling again while a core exists keeps the existing one.
            if (monitor == null) {
                monitor = new NetworkMonitorCore(new NetworkMonitorCore.Callback() {
                    @Override
                    public void onNetworkTypeChanged(int newConnectionType) {
                        networkType = newConnectionType;
                        // Listeners must not add or remove observers from inside this callback,
                        // since changing the HashSet mid-iteration throws
                        // ConcurrentModificationException.
                        for (NetworkChangeListener nextObserver : observers) {
                            nextObserver.onNetworkTypeChanged(newConnectionType);
                        }
                    }

                    @Override
                    public void onNetworkConnect(NetworkInfo networkInfo) {
                        Trace.info("NetworkMonitor_J", "onNetworkConnect: " + networkInfo.toString());
                    }

                    @Override
                    public void onNetworkDisconnect(long networkHandle) {
                        Trace.info("NetworkMonitor_J", "onNetworkDisconnect: " + networkHandle);
                    }
                }, this.context);
            }
        }
    }

    public NetworkMonitor(Context context) {
        // Prefers the application context, which outlives any single component, and falls back to
        // the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.observers = new HashSet<>();
    }
}
