/*
 * Relays media-key events inside the app: the system-facing receiver calls sendButtonEvent, which
 * broadcasts the KeyEvent to this package only, and a registered instance hands each matching
 * intent to its listener. Callers register with a context, set a listener, and unregister with the
 * same context. Events that arrive before setListener is called are dropped.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;

public class HeadsetButtonReceiver extends BroadcastReceiver {
    interface ButtonListener{
        void onButtonIntent(Intent intent);
    }

    private static final String BUTTON_INTENT = "com.cynedor.wowradio.HEADSET_BUTTON";
    private ButtonListener listener;

    static void sendButtonEvent(Context context, KeyEvent event) {
        Intent intent = new Intent(BUTTON_INTENT);
        // Limiting the broadcast to this package keeps other apps from receiving the key event.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);

        context.sendBroadcast(intent);
    }

    void register(Context context) {
        IntentFilter filter = new IntentFilter(BUTTON_INTENT);
        // From Android 13 on, the not-exported flag stops outside apps from sending this action to
        // the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    void setListener(ButtonListener buttonListener) {
        listener = buttonListener;
    }

    void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onButtonIntent(intent);
        }
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }
}
