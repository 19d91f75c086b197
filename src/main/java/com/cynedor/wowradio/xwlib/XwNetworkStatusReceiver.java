/*
 * register subscribes this receiver to the system connectivity and Wi-Fi RSSI broadcasts, and
 * onReceive sorts each broadcast by action and hands the current network type or the new RSSI to
 * whichever listener is set. Listeners are plain fields that can be set at any time and are
 * cleared by unregister, so a broadcast that arrives with no listener set is dropped.
 * getNetworkType is static and works without any receiver.
 */
package com.cynedor.wowradio.xwlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Forwards connectivity changes (network type 0 none, 1 Wi-Fi, 2 mobile data) and Wi-Fi signal
 * changes (RSSI in dBm) to listeners.
 */
public class XwNetworkStatusReceiver extends BroadcastReceiver {
    public interface NetworkListener {
        void onNetworkChanged(int type);
    }

    public interface SignalListener {
        void onSignalChanged(int value);
    }

    NetworkListener networkListener = null;
    SignalListener signalListener = null;

    /**
     * The context is not kept; register and unregister each take one, and unregister must get the
     * context register used.
     */
    public XwNetworkStatusReceiver(Context context) {
    }

    /**
     * 0 with no connection, 1 on Wi-Fi (or any other non-mobile network), 2 on mobile data.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return 0;
        // A null active network or one that is not yet connected counts as no connection.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return 0;
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // One receiver handles both actions, so onReceive has to tell them apart by the action
        // string.
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // The overload with flags exists only from API 33. Older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(this, filter);
    }

    public void setNetworkListener(NetworkListener listener) {
        this.networkListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        this.signalListener = listener;
    }

    /**
     * Must follow register, otherwise unregisterReceiver throws IllegalArgumentException. Clearing
     * the listeners stops any further callbacks.
     */
    public void unregister(Context context) {
        // Listeners are cleared only after unregisterReceiver returns, so if it throws they stay
        // set.
        context.unregisterReceiver(this);
        networkListener = null;
        signalListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the two registered ones falls through both branches and is
        // ignored.
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The type is read again from ConnectivityManager when the broadcast is delivered, not
            // from the intent's extras.
            if (networkListener != null)
                networkListener.onNetworkChanged(getNetworkType(context));
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            if (signalListener != null)
                signalListener.onSignalChanged(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -10000));
        }
    }
}
