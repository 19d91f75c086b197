/*
 * Runs the light-layout variant of the radio widget, showing the current or last saved station
 * with a play/stop button. For each widget id, onUpdate fills a RemoteViews from the PlayService
 * station or the seq and type saved in ConfigPrefs, and fetches the icon with Glide. Taps on the
 * play button come back to onReceive as WIDGET_BTN_PLAY, which sends a start or stop command
 * chosen by the service's play state. Companion.requestWidgetUpdate broadcasts APPWIDGET_UPDATE
 * for the placed instances so that AppWidgetProvider calls onUpdate again.
 */
package com.cynedor.wowradio.system;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.SplashActivity;
import com.cynedor.wowradio.data.radio.TbRadioData;

import app.prefs.ConfigPrefs;
import repository.RadioRepository;
import com.bumptech.glide.request.target.AppWidgetTarget;

public final class WowWidgetLightProvider extends AppWidgetProvider {

    /**
     * Shared instance that onReceive uses to refresh every placed light widget.
     */
    public static final Companion Companion = new Companion();

    private PendingIntent buildActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WowWidgetLightProvider.class);
        intent.setAction(action);
        // The intent and request code are identical for all instances, so every play button shares
        // one broadcast PendingIntent.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 167772160);
        return broadcast;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider handles the standard widget actions here, turning APPWIDGET_UPDATE
        // into onUpdate; the play action is handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action != null) {
            int hashCode = action.hashCode();
            // The hash only narrows the action; equals must also match before anything runs.
            if (hashCode == -275931007) {
                if (action.equals("com.cynedor.wowradio.WIDGET_BTN_PLAY")) {
                    // The play button acts on the station saved in preferences, not on
                    // PlayService's current radio.
                    int playRadioSeq = ConfigPrefs.getPlayRadioSeq(context);
                    int playRadioDataType = ConfigPrefs.getPlayRadioDataType(context);
                    TbRadioData radioData = RadioRepository.Companion.getRadioData(context, playRadioSeq, playRadioDataType);
                    // If no station is found, the widgets are refreshed and a play-failure toast
                    // is shown, and no command reaches the service.
                    if (radioData == null) {
                        Companion.requestWidgetUpdate(context);
                        Toast.makeText(context, context.getString(R.string.play_fail), 0).show();
                        return;
                    }
                    // For example, state 1 calls startPlay with command 1 and the saved seq and
                    // type, state 2 only shows the ready toast, and state 3 calls requestStop. Any
                    // other value is ignored.
                    int currentPlayState = PlayService.currentPlayState();
                    if (currentPlayState != 1) {
                        if (currentPlayState == 2) {
                            Toast.makeText(context, R.string.play_ready_msg, 0).show();
                        } else if (currentPlayState == 3) {
                            PlayService.requestStop(context);
                        }
                    } else {
                        PlayService.startPlay(context, 1, radioData.seq, radioData.dataType);
                    }
                }
            } else if (hashCode == -1985490829) {
                action.equals("com.cynedor.wowradio.WIDGET_UPDATE");
            }
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_light);
            remoteViews.setOnClickPendingIntent(R.id.ivPlay, buildActionIntent(context, "com.cynedor.wowradio.WIDGET_BTN_PLAY"));
            // Uses the service's station first and the saved prefs second; if both give null, the
            // default icon and prompt text are shown.
            TbRadioData currentRadio = PlayService.getCurrentRadio();
            if (currentRadio == null) {
                currentRadio = RadioRepository.Companion.getRadioData(context, ConfigPrefs.getPlayRadioSeq(context), ConfigPrefs.getPlayRadioDataType(context));
            }
            String subTitle = "";
            if (currentRadio != null) {
                // The target updates ivIcon on this widget id once Glide's asynchronous load
                // delivers the bitmap.
                AppWidgetTarget widgetIconTarget2 = new AppWidgetTarget(context, R.id.ivIcon, remoteViews, appWidgetId);
                ((RequestBuilder) Glide.with(context).asBitmap().centerCrop()).load(currentRadio.iconUrl).into(widgetIconTarget2);
                remoteViews.setTextViewText(R.id.tvTitle, currentRadio.title);
                String radioSubTitle = currentRadio.subTitle;
                // An empty subtitle falls back to the service's current title. For example, ""
                // shows getCurrentTitle, and "Music" is shown as is.
                subTitle = radioSubTitle.length() == 0 ? PlayService.getCurrentTitle(context) : currentRadio.subTitle;
            } else {
                remoteViews.setImageViewResource(R.id.ivIcon, R.drawable.ic_launcher);
                remoteViews.setTextViewText(R.id.tvTitle, context.getString(R.string.select_alarm_link));
            }
            // Written even when empty, so a previous subtitle is cleared.
            remoteViews.setTextViewText(R.id.tvSubTitle, subTitle);
            // With a known station, the root tap opens SplashActivity with the widget flag and the
            // station's seq and type; otherwise it opens a plain SplashActivity.
            PendingIntent pendingIntent = null;
            if (currentRadio != null) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.putExtra("EXTRA_WIDGET", true);
                intent.putExtra("EXTRA_WIDGET_RADIO_SEQ", currentRadio.seq);
                intent.putExtra("EXTRA_WIDGET_RADIO_TYPE", currentRadio.dataType);
                // Extras do not take part in PendingIntent matching, so all instances share this
                // one record under request code 0.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 201326592);
            }
            PendingIntent activity = pendingIntent == null ? PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), 167772160) : pendingIntent;
            remoteViews.setOnClickPendingIntent(R.id.llRoot, activity);
            int currentPlayState = PlayService.currentPlayState();
            // Three distinct icons are used: play at state 1, a disabled stop at state 2, and stop
            // at state 3. Other values keep the layout's default icon.
            if (currentPlayState == 1) {
                remoteViews.setImageViewResource(R.id.ivPlay, R.drawable.ic_widget_play_dark);
            } else if (currentPlayState == 2) {
                remoteViews.setImageViewResource(R.id.ivPlay, R.drawable.ic_widget_stop_disable_dark);
            } else if (currentPlayState == 3) {
                remoteViews.setImageViewResource(R.id.ivPlay, R.drawable.ic_widget_stop_dark);
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final void requestWidgetUpdate(Context context) {
            Intent intent = new Intent(context, WowWidgetLightProvider.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            // Only the ids of this provider's placed widgets are collected; with none, no
            // broadcast is sent.
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WowWidgetLightProvider.class));
            if (!(appWidgetIds.length == 0)) {
                intent.putExtra("appWidgetIds", appWidgetIds);
                context.sendBroadcast(intent);
            }
        }
    }
}
