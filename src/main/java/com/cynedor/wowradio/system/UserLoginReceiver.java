/*
 * Signals a user login across the app with a broadcast that carries no extras and is limited to
 * this app's package. A registered receiver calls its listener's onLogin for each login broadcast
 * it gets.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class UserLoginReceiver extends BroadcastReceiver {

    public interface LoginListener {

        void onLogin();
    }
    /**
     * The sender and the filter both use this action, so changing it here changes both sides
     * together.
     */
    static String loginAction = "com.cynedor.wowradio.ACTION_USER_LOGIN";

    public UserLoginReceiver() {

    }

    public static void sendLogin(Context context) {

        Intent intent = new Intent(loginAction);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void register(Context context) {

        IntentFilter filter = new IntentFilter(loginAction);
        // On API 33 and later the receiver is registered as not exported, so only this app can
        // trigger onLogin.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(this, filter);
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    private LoginListener listener;
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, because the filter set in register admits only the login
        // action.
        if (listener != null)
            listener.onLogin();
    }

}
