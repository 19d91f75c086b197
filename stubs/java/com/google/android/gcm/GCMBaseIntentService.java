// Stand-in for the old GCM client library's com.google.android.gcm.GCMBaseIntentService (not
// served). Callbacks keep the letters the program overrides: f onError, h onRecoverableError,
// i onRegistered, j onUnregistered. A received message is handed to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void f(Context context, String errorId);

    protected boolean h(Context context, String errorId) {
        return true;
    }

    protected abstract void i(Context context, String registrationId);

    protected abstract void j(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
