/*
 * Bundles an Intent with the ActivityResultListener to call back, both set once in the constructor
 * and exposed only through getters; neither is checked for null.
 */
package app.activityresult;

import android.content.Intent;

import app.activityresult.callback.ActivityResultListener;

public class IntentRequest {
    private Intent intent;
    private ActivityResultListener callback;

    public IntentRequest(Intent intent, ActivityResultListener callback) {
        this.intent = intent;
        this.callback = callback;
    }

    public Intent getIntent() {
        return intent;
    }

    public ActivityResultListener getCallback() {
        return callback;
    }
}
