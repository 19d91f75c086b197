// Stand-in for the Google Mobile Ads SDK's InitializationStatus (SDK not served): what
// MobileAds.initialize hands to its listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
