/*
 * Callback that receives a request code and the returned Intent once an activity result arrives.
 */
package app.activityresult.callback;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, Intent data);
}
