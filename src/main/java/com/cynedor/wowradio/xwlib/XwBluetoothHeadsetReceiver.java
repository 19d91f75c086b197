/*
 * Receives Bluetooth headset connection-state broadcasts and reports completed connects and
 * disconnects to a listener. Nothing is handled until enabled is true. The enabled and listener
 * fields have no setters here and are package-visible.
 */
package com.cynedor.wowradio.xwlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class XwBluetoothHeadsetReceiver extends BroadcastReceiver
{
    private static String logTag = XwBluetoothHeadsetReceiver.class.getSimpleName();

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    ConnectionListener listener = null;

    boolean enabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Checked before the switch, so a disabled receiver ignores every broadcast.
        if(enabled == false)
            return;

        switch (action){
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                // Defaults to -1 when the extra is missing, which matches none of the branches
                // below.
                final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                if(state == BluetoothAdapter.STATE_DISCONNECTED) {
                    Log.d(logTag, "Bluetooth headset is disconnected");

                    if(listener != null)
                        listener.onConnectionChanged(false);
                } else if (state == BluetoothAdapter.STATE_CONNECTED) {
                    Log.d(logTag, "Bluetooth headset is connected");

                    if(listener != null)
                        listener.onConnectionChanged(true);
                } else if (state == BluetoothAdapter.STATE_CONNECTING) {
                    // Connecting and disconnecting states are only logged. The listener is told
                    // only about finished transitions.
                    Log.d(logTag, "Bluetooth headset is connecting");
                } else if (state == BluetoothAdapter.STATE_DISCONNECTING) {
                    Log.d(logTag, "Bluetooth headset is disconnecting");
                }
                break;
        }
    }
}
