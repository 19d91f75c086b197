// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.FullScreenContentCallback
// (SDK not served).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }

    /**
     * How the stand-in's full-screen ads (app-open, interstitial) show: nothing is drawn; on the
     * main looper the callback hears that the ad was shown and then that it was dismissed.
     */
    public static void showBlank(final FullScreenContentCallback callback) {
        if (callback == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        // Here only shown and then dismissed arrive, as two queued main-looper messages, and no
        // impression is reported as the real SDK would.
        main.post(callback::onAdShowedFullScreenContent);
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
