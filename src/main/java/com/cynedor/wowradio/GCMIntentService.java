/*
 * Handles push messages delivered through the GCM base service: onMessage reads a "type" extra
 * and, for type "1", shows a notification built from the "title" and "msg" extras. The overridden
 * i and j methods send the regId argument to the app server through HttpTask, or remove it there,
 * on an AsyncTask. They store the id, or an empty string, in ConfigPrefs only when the parsed
 * ApiResult has resultCode 0. The remaining overrides only log or defer to the superclass, and
 * every notification is gated by the ConfigPrefs.getRecvNotify preference.
 */
package com.cynedor.wowradio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import app.prefs.ConfigPrefs;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.cynedor.wowradio.activity.SplashActivity;

import app.ads.HttpTask;

import app.util.ApiResult;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    private static void showNotification(Context context, String title, String msg) {

        // Returns before building anything when the receive-notification preference is off, so the
        // vibration below is also skipped.
        if (!ConfigPrefs.getRecvNotify(context)) return;

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        Intent notificationIntent = new Intent(context, SplashActivity.class);

        // Tapping the notification opens SplashActivity; because notify below always uses id 2, a
        // new message replaces the previous notification instead of adding another.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);

        String text = "문자가 수신됨";
        builder.setTicker(text);

        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);

        // Falls back to the app name when the message has no title or an empty one.
        if (title == null || title.length() == 0) title = context.getString(R.string.app_name);

        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setContentIntent(intent);

        // Send the notification.
        // Will display the notification in the notification bar.
        notificationManager.notify(2, builder.getNotification());

        // Vibrates for one second each time a notification is actually shown.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000); // 1초간 진동
    }

    @Override
    protected void onDeletedMessages(Context ctx, int total) {
        Log.i("GCMIntentService", "Received deleted messages notification");
        Log.d("GCMIntentService", "Received deleted messages notification");
    }

    @Override
    public void f(Context ctx, String errorId) {
        Log.i("GCMIntentService", "Received error: " + errorId);
        Log.d("GCMIntentService", "Received error : " + errorId);
    }

    @Override
    // 메시지 수신 처리
    protected void onMessage(Context context, Intent intent) {
        Log.i("GCMIntentService", "Received message");

        String type;

        // getExtras returns null when the intent carries no extras; the catch turns that failure
        // into a silent return.
        try {
            Bundle extras = intent.getExtras();
            type = extras.getString("type");
        } catch (Exception e) {
            return;
        }

        if (type == null) return;

        // compareTo equal to 0 is an exact string match; types "2" and "3" are matched but do
        // nothing, and any other value is ignored.
        if (type.compareTo("1") == 0) {
            String title = intent.getStringExtra("title");
            String msg = intent.getExtras().getString("msg");

            Log.d("GCMIntentService", "Received message : type=" + type + " + msg=" + msg);

            if (!ConfigPrefs.getRecvNotify(context)) {
            } else {
                showNotification(context, title, msg);
            }
        } else if (type.compareTo("2") == 0) {
            // type 2: not handled
        } else if (type.compareTo("3") == 0) {
            // type 3: not handled
        }
    }

    @Override
    protected boolean h(Context context, String errorId) {
        // log message
        Log.d("GCMIntentService", "Received recoverable error: " + errorId);
        // Logs the error id, then returns whatever the superclass decides.
        return super.h(context, errorId);
    }

    // 기기가 구글에 등록되게 되면 regId를 받는다.
    @Override
    protected void i(Context context, String regId) {
        Log.i("GCMIntentService", "Device registered: regId = " + regId);
        Log.d("GCMIntentService", "Device registered : regId = " + regId);

        // The server call runs off the main thread; any exception, including a network or parse
        // failure, is swallowed, so a failed attempt leaves the stored id unchanged.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String result = HttpTask.registerGcm(context, regId);
                    ApiResult apiResult = ApiResult.parse(result);
                    // The id is saved locally only when the server reports resultCode 0; a null
                    // parse result or any other code keeps the previous value.
                    if (apiResult != null && apiResult.resultCode == 0) {
                        // 성공, regId 저장
                        ConfigPrefs.setRegGcmId(context, regId);
                    }
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    // 서버에서 unregister하기 위해 호출된다.
    @Override
    protected void j(Context context, String regId) {
        Log.i("GCMIntentService", "Device unregistered");
        Log.d("GCMIntentService", "Device unregistered : regId = " + regId);
        // The result of GCMRegistrar.j only changes what is logged; the server call below runs
        // either way.
        if (!GCMRegistrar.j(context)) {
            Log.i("GCMIntentService", "Ignoring unregister callback");
        }
        // 서버에 구글 unregister 값을 전달한다.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // On resultCode 0 the stored id is cleared to an empty string; on failure the
                    // old id stays stored.
                    String result = HttpTask.unregisterGcm(context);
                    ApiResult apiResult = ApiResult.parse(result);
                    if (apiResult != null && apiResult.resultCode == 0) {
                        // 성공, regId 저장
                        ConfigPrefs.setRegGcmId(context, "");
                    }
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();

    }


}
