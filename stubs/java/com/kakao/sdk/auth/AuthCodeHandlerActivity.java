// Stand-in for the Kakao SDK's com.kakao.sdk.auth.AuthCodeHandlerActivity (SDK not served), which
// the manifest declares for the login redirect. The stand-in's login needs no redirect: it closes.
package com.kakao.sdk.auth;

import android.app.Activity;
import android.os.Bundle;

public class AuthCodeHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without reading the redirect's authorization code, which the Kakao SDK's activity
        // hands back to the pending login.
        finish();
    }
}
