/*
 * Handles Firebase Cloud Messaging for the app: a new registration token is posted to the server,
 * and an incoming message becomes a system notification if the user has notifications turned on.
 * Messages with a notification payload open SplashActivity. Data-only messages carry a numeric
 * type, optional version bounds and a link; they are filtered by the installed version code and
 * open either an ACTION_VIEW of the link or SplashActivity. Every notification uses the same id,
 * so a new one replaces the one before it. The seq value of each data message that is shown is
 * saved to the config preferences.
 */
package com.cynedor.wowradio.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.SplashActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.ads.ServerOrigin;
import app.prefs.ConfigPrefs;
import app.util.AppUtils;

import java.io.IOException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    public MyFirebaseMessagingService() {

    }

    private Intent createIntent(Context at, int type, String link) {

        Intent intent;
        if (type != 101 && !AppUtils.isEmptyString(link)) {

            switch (type) {
                case 102:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    break;
                case 103:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    break;
                default:
                    intent = new Intent(at.getApplicationContext(), SplashActivity.class);
                    break;
            }
        } else
            intent = new Intent(at.getApplicationContext(), SplashActivity.class);

        // CLEAR_TASK together with NEW_TASK clears the existing task first, so the target becomes
        // the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    /**
     * Posts one notification that plays the default notification sound and expands to show the
     * full body text.
     */
    private void showNotification(Intent intent, String title, String body) {

        String channelId;
        String channelName;
        NotificationManager man = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Uri uriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder;
        channelId = getResources().getString(R.string.notification_channel_id);
        channelName = getResources().getString(R.string.notification_channel_name);
        // Notification channels exist from Android O on; creating a channel with an id that
        // already exists does not make a duplicate, so it is safe to do this on every call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            man.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, channel.getId());
        } else {
            // Below O the channel id is passed but has no effect.
            builder = new NotificationCompat.Builder(this, channelId);
        }

        PendingIntent pi;
        // Request code 0 is shared by every call. API 31 and later require a mutability flag, and
        // FLAG_ONE_SHOT lets the intent be sent only once.
        pi = PendingIntent.getActivity(
                this, 0, intent
                , PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(R.drawable.ic_statusbaricon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(uriSound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pi);

        // The fixed id 2358 makes each new notification replace the previous one instead of
        // stacking.
        man.notify(2358, builder.build());
    }

    /**
     * Posts the app key, the stored user key, the installed version code and the new token as a
     * form to the registration endpoint. The call blocks the calling thread until the server
     * answers, and the response is ignored. An IOException is only printed, so a failed
     * registration is not retried here.
     */
    private void sendTokenToServer(String token) {

        Context at = getApplicationContext();
        OkHttpClient client = new OkHttpClient();
        FormBody form = new FormBody.Builder()
                .add("app_key", AppUtils.decryptPrimary("YOUR_APP_KEY"))
                .add("user_key", AppUtils.decryptPrimary(ConfigPrefs.getUserKey(at)))
                .add("version", Integer.toString(AppUtils.getAppVersionCode(at)))
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url(ServerOrigin.of("https://service.example/service/radio/reg_fcm.php"))
                .post(form)
                .build();
        try {
            client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called when message is received.
     *
     * @param message Remote message that has been received.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.d(TAG, "From: " + message.getFrom());

        // With notifications turned off in the settings, the message is dropped before any
        // parsing.
        if (!ConfigPrefs.getUseNotification(this))
            return;

        // Check if the message contains a notification payload.
        try {
            // Messages with a notification payload always open SplashActivity, and the version
            // filter for data messages is not applied to them.
            if (message.getNotification() != null ) {
                String title = message.getNotification().getTitle();
                String body = message.getNotification().getBody();
                // This intent gets none of the task flags that createIntent adds.
                Intent intent = new Intent(this, SplashActivity.class);
                showNotification(intent, title, body);
            }
            else {
                String typeText = message.getData().get("type");
                String title = message.getData().get("title");
                String msg = message.getData().get("message");
                String minver = message.getData().get("minver");
                String maxver = message.getData().get("maxver");
                String link = message.getData().get("link");
                String wkey = message.getData().get("wkey");

                // fcm seq
                String fcm_seq = message.getData().get("seq");

                // A missing bound becomes 0, and a bound of 0 is not checked. A non-numeric value
                // throws NumberFormatException; the outer catch logs it and the message is
                // dropped.
                int minVersion = AppUtils.isNonEmpty(minver) ? Integer.parseInt(minver) : 0;
                int maxVersion = AppUtils.isNonEmpty(maxver) ? Integer.parseInt(maxver) : 0;
                int type = AppUtils.isNonEmpty(typeText) ? Integer.parseInt(typeText) : 0;
                // Type 0 also covers a missing type, and it means there is nothing to show.
                if (type == 0)
                    return;

                // For type 103 the target URI comes from the wkey field instead of link.
                if (type == 103)
                    link = wkey;

                // If the package lookup fails, versionCode stays 0 and both version checks are
                // skipped.
                int versionCode = 0;
                Context at = getApplicationContext();
                if( at != null ) {
                    try {
                        versionCode = at.getPackageManager().getPackageInfo(at.getPackageName(), 0).versionCode;
                    } catch (Exception e) {
                    }
                }
                // The message is shown only when minVersion <= versionCode <= maxVersion, and each
                // bound applies only when it is above 0. Example: with minver 30 and maxver 40, an
                // installed 35 is shown, while an installed 42 returns at the second check.
                if( 0 < minVersion && 0 < versionCode && versionCode < minVersion )
                    return;
                if( 0 < maxVersion && 0 < versionCode && maxVersion < versionCode )
                    return;

                Intent intent = createIntent(this, type, link);
                showNotification(intent, title, msg);

                // The sequence is stored only after the notification is posted. It is null if the
                // message had no seq.
                ConfigPrefs.setFcmSeq(this, fcm_seq);
            }
        }
        catch(Exception e) {
            // Any failure while parsing or posting ends up here and is only logged.
            Log.d(TAG, "onMessageReceived: " + e.getLocalizedMessage());
        }
    }

    /**
     * Called when the FCM registration token is updated; sends the new token to the server.
     *
     * @param token The token used for sending messages to this application instance.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        sendTokenToServer(token);
    }

}
