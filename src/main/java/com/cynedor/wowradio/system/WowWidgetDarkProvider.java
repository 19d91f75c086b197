/*
 * Drives a home-screen widget that shows the current or last saved radio station with a play/stop
 * button. onUpdate builds a RemoteViews for each widget id. It takes the station from PlayService
 * or, failing that, from the seq and type saved in ConfigPrefs, and loads the station icon through
 * Glide. The play button broadcasts WIDGET_BTN_PLAY back to this provider, and onReceive then
 * starts or stops playback according to the service's play state. Companion.requestWidgetUpdate
 * sends APPWIDGET_UPDATE for every placed instance, which AppWidgetProvider turns into an onUpdate
 * call.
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

public final class WowWidgetDarkProvider extends AppWidgetProvider {

    public static final Companion Companion = new Companion();

    private PendingIntent buildActionIntent(Context context, String action) {
        Intent intent = new Intent(context, WowWidgetDarkProvider.class);
        intent.setAction(action);
        // Every instance builds the same intent under request code 0, so all play buttons share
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
        // Lets AppWidgetProvider route the standard widget broadcasts to onUpdate, including the
        // APPWIDGET_UPDATE from requestWidgetUpdate. Custom actions like the play button are left
        // to the code below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action != null) {
            int hashCode = action.hashCode();
            // A matching hash is confirmed with equals, so another action with the same hash is
            // ignored.
            if (hashCode == -275931007) {
                if (action.equals("com.cynedor.wowradio.WIDGET_BTN_PLAY")) {
                    // The button plays the station saved in ConfigPrefs, not the one PlayService
                    // currently reports.
                    int playRadioSeq = ConfigPrefs.getPlayRadioSeq(context);
                    int playRadioDataType = ConfigPrefs.getPlayRadioDataType(context);
                    TbRadioData radioData = RadioRepository.Companion.getRadioData(context, playRadioSeq, playRadioDataType);
                    // With no saved or known station, all instances are redrawn from the current
                    // state and a failure toast is shown; no play command is sent.
                    if (radioData == null) {
                        Companion.requestWidgetUpdate(context);
                        Toast.makeText(context, context.getString(R.string.play_fail), 0).show();
                        return;
                    }
                    // State 1 starts the saved station with command 1, state 2 only shows the
                    // ready message, and state 3 asks the service to stop; any other value does
                    // nothing. For example, a tap at state 3 calls requestStop.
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
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget_dark);
            remoteViews.setOnClickPendingIntent(R.id.ivPlay, buildActionIntent(context, "com.cynedor.wowradio.WIDGET_BTN_PLAY"));
            // Prefers the station PlayService holds and falls back to the saved prefs; both may
            // yield null.
            TbRadioData currentRadio = PlayService.getCurrentRadio();
            if (currentRadio == null) {
                currentRadio = RadioRepository.Companion.getRadioData(context, ConfigPrefs.getPlayRadioSeq(context), ConfigPrefs.getPlayRadioDataType(context));
            }
            String subTitle = "";
            if (currentRadio != null) {
                // Glide loads asynchronously; the target writes the bitmap into ivIcon for this
                // widget id once the load completes.
                AppWidgetTarget widgetIconTarget2 = new AppWidgetTarget(context, R.id.ivIcon, remoteViews, appWidgetId);
                ((RequestBuilder) Glide.with(context).asBitmap().centerCrop()).load(currentRadio.iconUrl).into(widgetIconTarget2);
                remoteViews.setTextViewText(R.id.tvTitle, currentRadio.title);
                String radioSubTitle = currentRadio.subTitle;
                // An empty station subtitle is replaced by the service's current title. For
                // example, a subTitle of "" shows getCurrentTitle, while "News" stays "News". With
                // no station, the subtitle stays empty.
                subTitle = radioSubTitle.length() == 0 ? PlayService.getCurrentTitle(context) : currentRadio.subTitle;
            } else {
                remoteViews.setImageViewResource(R.id.ivIcon, R.drawable.ic_launcher);
                remoteViews.setTextViewText(R.id.tvTitle, context.getString(R.string.select_alarm_link));
            }
            remoteViews.setTextViewText(R.id.tvSubTitle, subTitle);
            // A tap on the widget opens SplashActivity with the station's seq and type when a
            // station is known, and a plain SplashActivity intent otherwise.
            PendingIntent pendingIntent = null;
            if (currentRadio != null) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.putExtra("EXTRA_WIDGET", true);
                intent.putExtra("EXTRA_WIDGET_RADIO_SEQ", currentRadio.seq);
                intent.putExtra("EXTRA_WIDGET_RADIO_TYPE", currentRadio.dataType);
                // PendingIntent matching ignores extras, so every instance shares this record
                // under request code 0, whatever station it shows.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 201326592);
            }
            PendingIntent activity = pendingIntent == null ? PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), 167772160) : pendingIntent;
            remoteViews.setOnClickPendingIntent(R.id.llRoot, activity);
            // State 1 shows the play icon and states 2 and 3 show the stop icon; other values keep
            // whatever the layout defines.
            int currentPlayState = PlayService.currentPlayState();
            if (currentPlayState != 1) {
                if (currentPlayState == 2 || currentPlayState == 3) {
                    remoteViews.setImageViewResource(R.id.ivPlay, R.drawable.ic_widget_stop_light);
                }
            } else {
                remoteViews.setImageViewResource(R.id.ivPlay, R.drawable.ic_widget_play_light);
            }
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final void requestWidgetUpdate(Context context) {
            Intent intent = new Intent(context, WowWidgetDarkProvider.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            // The broadcast is skipped when no instance of this widget is placed, so onUpdate is
            // never triggered with an empty id list.
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WowWidgetDarkProvider.class));
            if (!(appWidgetIds.length == 0)) {
                intent.putExtra("appWidgetIds", appWidgetIds);
                context.sendBroadcast(intent);
            }
        }
    }
}
