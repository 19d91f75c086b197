// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest (SDK not served).
// A request carries nothing: the stand-in's ads load blank whatever is asked.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
