// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.MobileAds (SDK not served).
// Initialising completes at once on the main looper; the settings are kept and change nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean appMuted;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // With no listener nothing happens here, while the real SDK still starts initialising.
        if (listener == null) return;
        final InitializationStatus status = new InitializationStatus() {};
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static String getVersion() {
        return "0.0.0 (stand-in)";
    }
}
