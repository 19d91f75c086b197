/*
 * Routes lifecycle events from a LifecycleOwner to a MyAppKotlin target. ON_START calls
 * onMoveToForeground and ON_STOP calls onEnterBackground; every other event, and any onAny pass,
 * does nothing.
 */
package com.cynedor.wowradio.system;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyAppKotlin_LifecycleAdapter implements GeneratedAdapter {
    final MyAppKotlin target;

    MyAppKotlin_LifecycleAdapter(MyAppKotlin target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // When a MethodCallsLogger is supplied, it decides through approveCall whether the
                // method runs for this dispatch; without a logger the call always goes ahead.
                if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                    this.target.onMoveToForeground();
                }

            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                    this.target.onEnterBackground();
                }

            }
        }
    }
}
