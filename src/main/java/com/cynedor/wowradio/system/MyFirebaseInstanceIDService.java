/*
 * Runs when Firebase issues a new messaging token and registers that token with the radio service
 * backend. The token is logged, then posted as a form together with the app key, the user key from
 * Preferences (both passed through AppHelper.getKey) and the app version code.
 */
package com.cynedor.wowradio.system;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import com.cynedor.wowradio.data.AppHelper;
import com.cynedor.wowradio.data.Preferences;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        Context context = this.getApplicationContext();
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("app_key", AppHelper.getKey("YOUR_APP_KEY"));
        formBuilder.add("user_key", AppHelper.getKey(Preferences.getUserKey(context)));
        formBuilder.add("version", Integer.toString(AppHelper.getVersionCode(context)));
        formBuilder.add("token", token);

        FormBody body = formBuilder.build();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url("https://svc.radio-service.example/service/radio/reg_fcm.php").post(body).build();
        try {
            // The call blocks until the server answers and the response is not read. An
            // IOException is printed and dropped, so nothing here retries a failed registration.
            client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
