// Stand-in for the initialiser of the ad-mediation SDK that SplashActivity starts after the
// Mobile Ads SDK (which SDK is not known; it is not served). There is no mediation here: init
// only keeps the key it is given.
package mediation;

import android.content.Context;

public final class MediationSetup {
    private static String appKey;

    private MediationSetup() {
    }

    public static void init(Context context, String key) {
        appKey = key;
    }
}
