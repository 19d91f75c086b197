// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener (SDK not served):
// the banner's listener, whose callbacks the app overrides and calls super on.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
