/*
 * Announces a theme change inside the app through a broadcast limited to this package that carries
 * the old and new theme ints. A registered instance forwards both values to its listener. register
 * and unregister must be paired on the same Context, and from API 33 on the registration is not
 * exported.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ChangeThemeReceiver extends BroadcastReceiver {

    public static void sendThemeChanged(Context context, int oldTheme, int newTheme) {
        Intent intent = new Intent("com.cynedor.wowradio.THEME_CHANDED") ;
        intent.setPackage(context.getPackageName()) ;
        intent.putExtra("OTHEME",oldTheme) ;
        intent.putExtra("NTHEME", newTheme) ;

        context.sendBroadcast(intent);
    }

    public static interface ThemeChangeListener {
        void onThemeChanged(int oldTheme, int newTheme) ;
    }

    ThemeChangeListener listener = null ;

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.cynedor.wowradio.THEME_CHANDED") ;

        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
            context.registerReceiver(this,filter) ;
    }

    public void setListener(ThemeChangeListener listener) {
        this.listener = listener ;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction() ;

        if( action.equals("com.cynedor.wowradio.THEME_CHANDED") )
        {
            // A missing extra reads as 0, and any non-positive value drops the broadcast, so both
            // themes must be at least 1 to reach the listener.
            int oldTheme = intent.getIntExtra("OTHEME",0) ;
            int newTheme = intent.getIntExtra("NTHEME",0) ;

            if( oldTheme <= 0 || newTheme <= 0 )
                return ;

            if( listener != null )
                listener.onThemeChanged(oldTheme,newTheme);
        }
    }
}
