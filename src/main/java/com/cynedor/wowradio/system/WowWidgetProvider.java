/*
 * Drives the home-screen player widget. onUpdate builds each widget's views from the current or
 * last-played station and from the player state. onReceive handles the widget's play button by
 * starting or stopping playback through PlayService. Other code calls companion.requestUpdate,
 * which sends the standard update broadcast for all placed widgets so onUpdate redraws them. The
 * play button's PendingIntent targets this provider with a custom action, so taps come back
 * through onReceive.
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
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.PlayActivity;
import com.cynedor.wowradio.activity.SplashActivity;
import repository.RadioRepository;
import com.cynedor.wowradio.data.radio.TbRadioData;
import app.prefs.ConfigPrefs;

import java.util.Objects;

public final class WowWidgetProvider extends AppWidgetProvider {
    public static final Companion companion = new Companion();
    /**
     * The intent is explicit to this provider, so a tap is delivered to onReceive below with the
     * given action.
     */
    private final PendingIntent createPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, WowWidgetProvider.class);
        intent.setAction(action);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);

        return pendingIntent;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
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
        // The superclass call keeps standard widget broadcasts, such as the update action,
        // dispatched to onUpdate and the other callbacks.
        super.onReceive(context, intent);

        String action = intent.getAction();
        if(Objects.equals(action, "com.cynedor.wowradio.WIDGET_BTN_PLAY")) {
            // State 1 starts the station saved in preferences, state 3 requests a stop, and state
            // 2 only shows a toast; any other state does nothing.
            switch (PlayService.currentPlayState()) {
                case 1 -> {
                    PlayService.startPlay(context, 1, ConfigPrefs.getPlayRadioSeq(context), ConfigPrefs.getPlayRadioDataType(context));
                }
                case 3 -> PlayService.requestStop(context);
                case 2 -> Toast.makeText(context, R.string.play_ready_msg, Toast.LENGTH_SHORT).show();
            }
        } else if (Objects.equals(action, "com.cynedor.wowradio.WIDGET_UPDATE")) {
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each placed widget id gets its own RemoteViews, which is pushed separately at the end of
        // the loop.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);

            PendingIntent pendingIntent = null;
            TbRadioData data;

            //play
            pendingIntent = createPendingIntent(context, "com.cynedor.wowradio.WIDGET_BTN_PLAY");
            views.setOnClickPendingIntent(R.id.ivPlay, pendingIntent);

            //data
            data = PlayService.getCurrentRadio();
            // With no station in the service, falls back to the station saved in preferences,
            // looked up by seq and data type.
            if(data == null) {
                data = RadioRepository.Companion.findRadio(context, ConfigPrefs.getPlayRadioSeq(context), ConfigPrefs.getPlayRadioDataType(context));
            }

            if(data != null) {
                AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, R.id.ivIcon, views, appWidgetId);
                ((RequestBuilder) Glide.with(context).asBitmap().centerCrop()).load(data.iconUrl).into(appWidgetTarget);
                views.setTextViewText(R.id.tvTitle, data.title);
                // A station whose subtitle is empty shows the title from PlayService instead.
                views.setTextViewText(R.id.tvSubTitle, data.subTitle.length() == 0 ? PlayService.getCurrentTitle(context) : data.subTitle);
            }
            else {
                views.setImageViewResource(R.id.ivIcon, R.drawable.ic_launcher);
                views.setTextViewText(R.id.tvTitle, context.getString(R.string.select_alarm_link));
                views.setTextViewText(R.id.tvSubTitle, "");
            }

            //launch intent
            pendingIntent = data == null ? null : PendingIntent.getActivity(context, 0, new Intent(context, PlayActivity.class), PendingIntent.FLAG_MUTABLE);
            if(pendingIntent == null) {
                pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_MUTABLE);
            }
            views.setOnClickPendingIntent(R.id.llRoot, pendingIntent);

            int imageResId = 0;
            switch (PlayService.currentPlayState()) {
                case 1 -> {
                    imageResId = R.drawable.ic_widget_play;
                }

                case 2 -> {
                    imageResId = R.drawable.ic_widget_stop_disable;
                }

                case 3 -> {
                    imageResId = R.drawable.ic_widget_stop;
                }
            }

            // other states leave the play button image as it is
            if(imageResId != 0) {
                views.setImageViewResource(R.id.ivPlay, imageResId);
            }

            // Each view set above is applied to this widget id together in this one call.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Does nothing when no widget is placed, so no update broadcast is sent.
         */
        public final void requestUpdate(Context context) {
            Intent widget = new Intent(context, WowWidgetProvider.class);
            widget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // The ids are looked up fresh on each call, so newly added or removed widgets are
            // covered.
            int[] arIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, WowWidgetProvider.class));

            if(arIds.length != 0) {
                widget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, arIds);
                context.sendBroadcast(widget);
            }
        }
    }
}
