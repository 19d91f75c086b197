/*
 * Passes a radio that needs refreshing from one part of the app to another through a broadcast
 * limited to this app's package. sendRefresh parcels the radio into the intent, and a registered
 * receiver hands it to its listener. The listener may be set before or after register, and
 * broadcasts that arrive while none is set are dropped.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cynedor.wowradio.data.radio.TbRadioData;

public class RadioRefreshReceiver extends BroadcastReceiver {

    public interface RefreshListener {

        void onRefresh(TbRadioData radio);
    }

    public static void sendRefresh(Context context, TbRadioData radio) {

        Intent intent = new Intent("com.cynedor.wowradio.ACTION_REFRESH");
        intent.putExtra("EXTRA_BOARD_RADIO", radio);
        // Setting the package keeps the refresh broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public RadioRefreshReceiver() {

        listener = null;
    }

    public void register(Context context) {

        IntentFilter filter = new IntentFilter("com.cynedor.wowradio.ACTION_REFRESH");
        // On API 33 and later the receiver is not exported, so only this app's broadcasts are
        // delivered to it.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(this, filter);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    RefreshListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals("com.cynedor.wowradio.ACTION_REFRESH")) {
            TbRadioData radio = intent.getParcelableExtra("EXTRA_BOARD_RADIO");
            // A missing radio extra is null and skipped, so the listener always gets a non-null
            // radio.
            if (listener != null && radio != null)
                listener.onRefresh(radio);
        }
    }

}
