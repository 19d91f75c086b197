// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.RequestConfiguration
// (SDK not served). SplashActivity builds the default one and hands it to MobileAds.
package com.google.android.gms.ads;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
