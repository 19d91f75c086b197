/*
 * Keeps one Activity, one loaded ad and one listener. loadAd stores the listener and, on success,
 * the ad. show must follow onAdLoaded: it attaches the full-screen callback and presents the ad.
 * The ad is cleared on dismissal or on a show failure, so each loaded ad is shown at most once.
 * destroy drops the ad, the listener and the activity, after which show just returns.
 */
package ad;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * A full-screen ad of the start, exit and reward popups: loadAd loads it, the caller shows it from
 * onAdLoaded, and the listener hears it shown and dismissed, or why it failed.
 */
public class InterstitialAdManager {

    public interface InterstitialAdListener {
        void onAdFailedToLoad(String reason);

        void onAdFailedToShow(String reason);

        void onAdDismissed();

        void onAdLoaded(String adUnit);

        void onAdShown();
    }

    private Activity activity;
    private InterstitialAd interstitialAd;
    private InterstitialAdListener listener;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    public void loadAd(final String adUnit, InterstitialAdListener adListener) {
        // Each loadAd replaces the listener, so the most recent caller hears both the load result
        // and any later show events.
        listener = adListener;
        InterstitialAd.load(activity, adUnit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // A newly loaded ad replaces any earlier one that was never shown.
                interstitialAd = ad;
                if (listener != null)
                    listener.onAdLoaded(adUnit);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load also drops an earlier loaded ad, so show reports a failure until a
                // later load succeeds.
                interstitialAd = null;
                if (listener != null)
                    listener.onAdFailedToLoad(error.getMessage());
            }
        });
    }

    /**
     * Shows the loaded ad; without one the listener hears a show failure.
     */
    public void show() {
        // After destroy both the activity and the listener are null, so this path returns without
        // telling anyone.
        if (interstitialAd == null || activity == null) {
            if (listener != null)
                listener.onAdFailedToShow("The ad is not loaded.");
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (listener != null)
                    listener.onAdShown();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared so that a second show without a new load reports "not loaded" rather
                // than showing the same ad again.
                interstitialAd = null;
                if (listener != null)
                    listener.onAdDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                interstitialAd = null;
                if (listener != null)
                    listener.onAdFailedToShow(error.getMessage());
            }
        });
        interstitialAd.show(activity);
    }

    public void destroy() {
        if (interstitialAd != null) {
            // Detaching the callback stops late full-screen events from reaching the cleared
            // listener.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        listener = null;
        activity = null;
    }
}
