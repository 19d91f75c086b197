/*
 * Relays media button key codes and actions within the app. sendMediaButton broadcasts them to
 * this package only, and a registered instance hands them to its listener. The sender and receiver
 * share the action and extra keys, so changing one side alone stops delivery. From API 33 on, the
 * receiver is registered as not exported.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class CommonMediaButtonReceiver extends BroadcastReceiver {
    static String ACTION = "com.cynedor.wowradio.CUSTOM_ACTION_MEDIA_BUTTON" ;
    private static String EXTRA_CODE_KEY = "EXTRA_MEDIA_BUTTON_CODE" ;
    private static String EXTRA_ACTION_KEY = "EXTRA_MEDIA_BUTTON_ACTION" ;

    private MediaButtonListener listener ;
    public static void sendMediaButton(Context context, int keyCode, int action) {

        Intent intent = new Intent(ACTION) ;
        intent.setPackage(context.getPackageName()) ;
        intent.putExtra(EXTRA_CODE_KEY,keyCode) ;
        intent.putExtra(EXTRA_ACTION_KEY,action) ;

        context.sendBroadcast(intent);
    }

    public static interface MediaButtonListener {
        void onMediaButton(int keyCode, int action) ;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION) ;

        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
            context.registerReceiver(this,filter) ;
    }

    public void setListener(MediaButtonListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction() ;

        // Ignores any other action before reading the extras.
        if( !action.equals(ACTION) ) {
            return ;
        }

        // An absent extra reads as -1000.
        int keyCode = intent.getIntExtra(EXTRA_CODE_KEY,-1000) ;
        int keyAction = intent.getIntExtra(EXTRA_ACTION_KEY,-1000) ;

        // Nothing is delivered until setListener has been called.
        if( this.listener != null && keyAction != -1001 && keyCode != -1001) {
            this.listener.onMediaButton(keyCode,keyAction);
        }
    }
}
