/*
 * Carries billing-plan changes inside the app as a broadcast limited to this package.
 * sendBillingChanged puts the pay mode in an extra, and a registered instance passes it to its
 * listener, then enables or disables widgets based on the premium state AppUtils reports. register
 * and unregister must be paired on the same Context.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.util.AppUtils;

public class ChangeBillingStateReceiver extends BroadcastReceiver {

    public static void sendBillingChanged(Context context, String payMode) {
        Intent intent = new Intent("com.cynedor.wowradio.BILLING_CHANGED") ;
        intent.setPackage(context.getPackageName()) ;
        intent.putExtra("EXTRA_PAY_MODE",payMode) ;

        context.sendBroadcast(intent);
    }

    public static interface BillingStateListener {
        void onBillingStateChanged(String plan) ;
    }

    BillingStateListener listener = null ;

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.cynedor.wowradio.BILLING_CHANGED") ;

        // From API 33 on, the receiver is registered as not exported; older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
            context.registerReceiver(this,filter) ;
    }

    public void setListener(BillingStateListener listener) {
        this.listener = listener ;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction() ;

        if( action.equals("com.cynedor.wowradio.BILLING_CHANGED") )
        {
            String payMode = intent.getStringExtra("EXTRA_PAY_MODE") ;

            // Drops a missing or empty pay mode before the listener or the widgets are touched.
            if( payMode == null || payMode.equals("") )
                return ;

            if( listener != null )
                listener.onBillingStateChanged(payMode);

            // Widget state follows AppUtils.isPremiumPlan, not the payMode extra, and it updates
            // even when no listener is set.
            if( AppUtils.isPremiumPlan(context) ) {
                AppUtils.enableWidgets(context);
            }
            else {
                AppUtils.disableWidgets(context);
            }
        }
    }
}
