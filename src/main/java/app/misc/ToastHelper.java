/*
 * Shows short text messages for the whole process through one static instance. If a text handler
 * is present the text goes to it; otherwise an Android short toast is shown using the stored
 * application context. That context is static and must be set through setAppContext before any
 * toast fallback, or showToast throws.
 */
package app.misc;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ToastHelper {
    public static final ToastHelper instance = new ToastHelper();
    public static Context appContext;

    private static Function1<? super String, Unit> textHandler;

    private ToastHelper() {
    }

    public Context getAppContext() {
        Context context = appContext;
        if (context != null) {
            return context;
        }
        // Throws when the context was never set; the following return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("context");
        return null;
    }

    public void setAppContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        appContext = context;
    }

    // Passes the text to the handler if one is set, otherwise shows a toast
    public void showToast(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        Function1 handler = textHandler;
        // Stays null only when no handler ran, and that null is what selects the toast branch
        // below.
        Unit result = null;
        if (handler != null) {
            handler.invoke(str);
            result = Unit.INSTANCE;
        }
        if (result == null) {
            Toast.makeText(getAppContext(), str, Toast.LENGTH_SHORT).show();
        }
    }
}
