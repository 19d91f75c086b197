/*
 * Owns at most one banner view at a time. loadBanner throws away any earlier banner before
 * creating, attaching and loading a new one. pause, resume and destroy pass on to the current
 * banner and do nothing when none is held. The screen is expected to call them from its own
 * lifecycle callbacks.
 */
package ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The banner at the bottom of the main and board screens: one AdView put into the screen's banner
 * container, following the screen's pause, resume and destroy.
 */
public class BannerAdController {

    private AdView adView;

    /**
     * Replaces the container's content with a banner of the ad unit and loads it; the listener
     * hears the load result.
     */
    public void loadBanner(Activity activity, ViewGroup container, String adUnit, AdListener listener) {
        // Destroying first means a second loadBanner call never leaves the earlier AdView alive.
        destroy();
        adView = new AdView(activity);
        adView.setAdUnitId(adUnit);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(listener);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        if (adView != null)
            adView.pause();
    }

    public void resume() {
        if (adView != null)
            adView.resume();
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Nulling the field turns later pause, resume and destroy calls into no-ops until the
            // next loadBanner.
            adView = null;
        }
    }
}
