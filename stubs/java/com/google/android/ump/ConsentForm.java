// Stand-in for the UMP SDK's com.google.android.ump.ConsentForm (SDK not served): only its
// dismissal listener is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
