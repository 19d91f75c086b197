/*
 * Announces which radio the user picked through a broadcast limited to this app's package.
 * sendRadioSelect puts the radio in the intent, and each registered RadioSelectReceiver forwards
 * it to its SelectListener. Each receiver must be unregistered with the context it was registered
 * on, and a selection that arrives before a listener is set is lost.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cynedor.wowradio.data.radio.TbRadioData;

public class RadioSelectReceiver extends BroadcastReceiver {

    public interface SelectListener {

        void onRadioSelected(TbRadioData radio);
    }

    public static void sendRadioSelect(Context context, TbRadioData radio) {

        Intent intent = new Intent("com.cynedor.wowradio.ACTION_RADIO_SELECT");
        intent.putExtra("EXTRA_SELECT_RADIO", radio);
        // Limiting the intent to this app's package means only receivers in this app get the
        // selected radio.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public RadioSelectReceiver() {

        listener = null;
    }

    public void register(Context context) {

        IntentFilter filter = new IntentFilter("com.cynedor.wowradio.ACTION_RADIO_SELECT");
        // From API 33 the receiver must state whether it is exported, and here it is registered as
        // not exported.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(this, filter);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    SelectListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.cynedor.wowradio.ACTION_RADIO_SELECT")) {
            TbRadioData radio = intent.getParcelableExtra("EXTRA_SELECT_RADIO");
            // A null radio, from a missing extra, is skipped, as is any broadcast received while
            // no listener is set.
            if (listener != null && radio != null)
                listener.onRadioSelected(radio);
        }
    }

}
