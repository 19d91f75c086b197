// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.interstitial.InterstitialAd
// (SDK not served). Every load succeeds on the main looper with a blank ad; show() reports shown,
// then dismissed, through the FullScreenContentCallback.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        // The context and request are ignored, and only the ad unit id is kept.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        // The activity is unused here.
        FullScreenContentCallback.showBlank(fullScreenContentCallback);
    }
}
