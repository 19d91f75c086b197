/*
 * Forwards the system's audio-becoming-noisy broadcast, which is sent when audio is about to be
 * rerouted to the speaker, to one listener. Callers register with a Context and set the listener.
 * They unregister with the same Context, which also clears the listener.
 */
package com.cynedor.wowradio.xwlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

public class XwHeadsetReceiver extends BroadcastReceiver {
    public interface NoisyListener {
        void onBecomingNoisy();
    }

    NoisyListener listener = null;


    public void register(Context context) {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // On API 33 and later, the overload with an export flag is used, because that overload
        // does not exist on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(this, filter);
    }

    public void setListener(NoisyListener listener)
    {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY) == false)
            return;

        // A broadcast that arrives before setListener or after unregister is dropped.
        if(listener == null)
            return;

        listener.onBecomingNoisy();
    }
}
