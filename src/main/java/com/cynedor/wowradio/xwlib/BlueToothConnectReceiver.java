/*
 * Listens for Bluetooth ACL link changes between devices and reports them to one listener as a
 * boolean: true on connect, false on disconnect. Register and unregister must use the same
 * context, and a null context in register skips registration. The filter includes
 * disconnect-requested, but onReceive ignores it. It also ignores any event that arrives while no
 * listener is set.
 */
package com.cynedor.wowradio.xwlib;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Objects;

//블루투스 상태감지
//기기간의 연결체크(ACL_CONNECTED, ACL_DISCONNECT_REQUESTED, ACL_DISCONNECTED)
public final class BlueToothConnectReceiver extends BroadcastReceiver {
    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    /**
     * Replaced by each setListener call, so only the latest listener receives later events.
     */
    private ConnectionListener listener;

    public final void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        if (context != null) {
            context.registerReceiver(this, intentFilter);
        }
    }

    public final void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public final void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        // A null intent gives a null action, which matches no case and returns.
        if (intent == null) {
            action = null;
        } else {
            action = intent.getAction();
        }

        boolean connected;
        if (Objects.equals(action, BluetoothDevice.ACTION_ACL_CONNECTED)) {
            if(listener == null) {
                return;
            }
            connected = true;
        } 
        else if (Objects.equals(action, BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            if(listener == null) {
                return;
            }
            connected = false;
        } 
        else {
            return;
        }

        // Reached only with a non-null listener and one of the two handled actions.
        listener.onConnectionChanged(connected);
    }
}
