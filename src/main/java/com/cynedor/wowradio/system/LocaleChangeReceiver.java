/*
 * Reports the device's current language code to a listener whenever a locale-change broadcast
 * arrives. The class has no register method, and unregister must be given the same context the
 * receiver was registered with.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleChangeReceiver extends BroadcastReceiver {

    public interface LanguageListener {
        void onLanguageChanged(String language);
    }

    private LanguageListener listener;

    public final void setListener(LanguageListener listener) {
        this.listener = listener;
    }

    public final void unregister(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // areEqual compares null-safely, so an intent with no action is ignored instead of
        // throwing.
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.LOCALE_CHANGED")) {
            // The language is read from the context's current configuration, not from the intent,
            // so the listener gets a code such as "en" from Locale.getLanguage.
            Locale locale = context.getResources().getConfiguration().locale;
            Intrinsics.checkNotNullExpressionValue(locale, "context.resources.configuration.locale");
            String strLanguage = locale.getLanguage();
            if (listener != null) {
                Intrinsics.checkNotNullExpressionValue(strLanguage, "strLanguage");
                listener.onLanguageChanged(strLanguage);
            }
        }
    }
}
