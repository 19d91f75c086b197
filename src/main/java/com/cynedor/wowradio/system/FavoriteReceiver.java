/*
 * Carries a radio's favorite-state change inside the app as a broadcast limited to this app's
 * package. sendFavoriteChange packs the radio into an intent, and a registered FavoriteReceiver
 * unpacks it and hands it to its listener. Callers register with a context, set a listener and
 * later unregister with that same context. A broadcast that arrives while no listener is set is
 * dropped.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cynedor.wowradio.data.radio.TbRadioData;

public class FavoriteReceiver extends BroadcastReceiver {

    public interface FavoriteListener {

        void onFavoriteChanged(TbRadioData radio);
    }

    public static void sendFavoriteChange(Context context, TbRadioData radio) {
        Intent intent = new Intent("com.cynedor.wowradio.ACTION_LIKE_CHANGE");
        intent.putExtra("EXTRA_FAVORITE_RADIO", radio);
        // Setting the package keeps the broadcast, and the radio parcelled into it, inside this
        // app.
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    public FavoriteReceiver() {
        listener = null;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.cynedor.wowradio.ACTION_LIKE_CHANGE");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(this, filter);
    }

    public void setListener(FavoriteListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    FavoriteListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.cynedor.wowradio.ACTION_LIKE_CHANGE")) {
            TbRadioData radio = intent.getParcelableExtra("EXTRA_FAVORITE_RADIO");
            // A missing radio extra comes back as null and is ignored instead of being passed to
            // the listener.
            if (listener != null && radio != null)
                listener.onFavoriteChanged(radio);
        }
    }

}
