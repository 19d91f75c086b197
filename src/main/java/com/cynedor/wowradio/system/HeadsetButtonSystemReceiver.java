/*
 * Receives system media-button broadcasts and logs them. It forwards only key-down events to the
 * in-app relay through HeadsetButtonReceiver.sendButtonEvent. Key-up and other events are only
 * logged.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

public class HeadsetButtonSystemReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadsetReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() action = " + action);

        if (! action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            return;
        }

        // A media-button intent without a KeyEvent extra is ignored.
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        int eventAction = event.getAction();
        Log.d(TAG, "onReceive() event = " + eventAction + ", code=" + event.getKeyCode());
        
        // Forwarding only ACTION_DOWN means one press sends a single relay, not one for the press
        // and another for the release.
        if (eventAction == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, "onReceive() ACTION_DOWN");

            HeadsetButtonReceiver.sendButtonEvent(context, event);
            return;
        }

        // The rest only picks a log message; nothing is forwarded from here.
        String str;
        if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == eventAction) {
            str = "onReceive() KEYCODE_MEDIA_PLAY_PAUSE";
        } else {
            str = "onReceive() unknown action : " + eventAction;
        }

        Log.d(TAG, str);
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }
}
