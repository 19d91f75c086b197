/*
 * Builds the foreground media-playback notification for a radio item and keeps the media session's
 * metadata in step with it. showNotification loads the item's icon on an IO coroutine. On the main
 * thread it then builds the notification with a media style and a play/pause action plus a close
 * action, promotes the service to the foreground and pushes metadata to the session. Each new call
 * cancels the previous pending build, and removeNotification cancels it as well before clearing
 * the notification. The service is held weakly, so showNotification does nothing once the service
 * has been collected.
 */
package com.cynedor.wowradio.system

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.DecoratedMediaCustomViewStyle
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.bumptech.glide.Glide
import com.cynedor.wowradio.R
import com.cynedor.wowradio.activity.PlayActivity
import com.cynedor.wowradio.data.radio.TbRadioData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class WowNotificationMgr(service: Service) {

  /**
   * The SupervisorJob keeps one failed build from cancelling the scope, so later builds can still
   * run.
   */
  private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

  /**
   * This holds the latest build. Cancelling it before a new launch stops an older item from
   * posting after a newer one, because withContext checks for cancellation when the icon fetch
   * returns.
   */
  private var showJob: Job? = null

  /**
   * The service is held weakly so this manager does not keep it alive.
   */
  private val serviceRef = WeakReference(service)

  private val contentIntent = PendingIntent.getActivity(
    service.applicationContext,
    0,
    Intent(service.applicationContext, PlayActivity::class.java).apply {
      // The intent is sent from outside an activity, so NEW_TASK is required; CLEAR_TOP brings an
      // existing PlayActivity to the top instead of stacking another copy.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      // This extra lets PlayActivity tell that it was opened from the notification.
      putExtra("EXTRA_NOTIFICATION_FLAG", true)
    },
    PendingIntent.FLAG_MUTABLE
  )

  // Normal action
  private val playAction: NotificationCompat.Action = NotificationCompat.Action(
    R.drawable.mediacontroller_play,
    service.getString(R.string.noti_play),
    PendingIntent.getBroadcast(
      service,
      0,
      Intent(PlayService.ACTION_PLAY),
      PendingIntent.FLAG_IMMUTABLE
    )
  )

  /**
   * Request code 0 is shared with playAction and closeAction. The PendingIntents still stay
   * distinct because their Intent actions differ. These broadcast actions are used only below
   * Android 13.
   */
  private val pauseAction: NotificationCompat.Action = NotificationCompat.Action(
    R.drawable.mediacontroller_pause,
    service.getString(R.string.noti_stop),
    PendingIntent.getBroadcast(
      service,
      0,
      Intent(PlayService.ACTION_STOP),
      PendingIntent.FLAG_IMMUTABLE
    )
  )

  private val closeAction: NotificationCompat.Action = NotificationCompat.Action(
    R.drawable.ic_notification_close,
    service.getString(R.string.noti_close),
    PendingIntent.getBroadcast(
      service,
      0,
      Intent(PlayService.ACTION_CLOSE),
      PendingIntent.FLAG_IMMUTABLE
    )
  )

  // MediaSession action
  private val playMediaAction = NotificationCompat.Action(
    R.drawable.mediacontroller_play,
    service.getString(R.string.noti_play),
    MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY)
  )

  /**
   * Media-button intents reach the session's callback through MediaButtonReceiver. These actions
   * are used from Android 13 on.
   */
  private val pauseMediaAction = NotificationCompat.Action(
    R.drawable.mediacontroller_pause,
    service.getString(R.string.noti_stop),
    MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PAUSE)
  )

  private val stopMediaAction = NotificationCompat.Action(
    R.drawable.ic_notification_close,
    service.getString(R.string.noti_close),
    MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP)
  )

  /**
   * Returns the channel id the builder needs. Below Android 8.0 channels do not exist, so the id
   * is only passed along and no channel is created.
   */
  private fun ensureChannel(service: Service): String {

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel(
        service,
        service.getString(R.string.notification_ch_play_id),
        service.getString(R.string.notification_ch_play_name)
      )
    } else {
      service.getString(R.string.notification_ch_play_id)
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private fun createChannel(service: Service, channelId: String, channelName: String): String {
    val chan = NotificationChannel(
      channelId,
      channelName, NotificationManager.IMPORTANCE_LOW
    )
    val notManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notManager.createNotificationChannel(chan)
    return channelId
  }

  /**
   * Indices 0 and 1 in the compact view refer to the first two actions added in showNotification,
   * play/pause and then close. If that order or count changes, these indices must change too.
   */
  private fun createDefaultMediaStyle(
    service: Service,
    mediaSession: MediaSessionCompat
  ): MediaStyle {
    return MediaStyle()
      .setMediaSession(mediaSession.sessionToken)
      .setShowActionsInCompactView(0, 1)
      .setShowCancelButton(true)
      .setCancelButtonIntent(
        MediaButtonReceiver.buildMediaButtonPendingIntent(
          service,
          PlaybackStateCompat.ACTION_STOP
        )
      )
  }

  /**
   * Glide's get() blocks, so this must run off the main thread. Any exception from the load, such
   * as a failed download, falls back to the bundled drawable, so the result is never missing.
   */
  private fun fetchBitmap(context: Context, @DrawableRes defaultResourceID: Int, url: String): Bitmap {
    val bitmap: Bitmap = try {
      Glide.with(context)
        .asBitmap()
        .load(url)
        .submit()
        .get()
    } catch (e: Exception) {
      BitmapFactory.decodeResource(context.resources, defaultResourceID)
    }
    return bitmap
  }

  /**
   * Same action indices and cancel intent as the default style, with the decorated variant.
   */
  private fun createMediaCustomViewStyle(
    service: Service,
    mediaSession: MediaSessionCompat
  ): MediaStyle {
    return DecoratedMediaCustomViewStyle()
      .setMediaSession(mediaSession.sessionToken)
      .setShowActionsInCompactView(0, 1)
      .setShowCancelButton(true)
      .setCancelButtonIntent(
        MediaButtonReceiver.buildMediaButtonPendingIntent(
          service,
          PlaybackStateCompat.ACTION_STOP
        )
      )
  }

  /**
   * Android 7.0 and above get the decorated style; older versions get the plain MediaStyle.
   */
  private fun createMediaStyle(service: Service, mediaSession: MediaSessionCompat): MediaStyle {
    Log.e("Wowdd", "getMediaStyle: ${mediaSession.isActive}")
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      createMediaCustomViewStyle(service, mediaSession)
    } else {
      createDefaultMediaStyle(service, mediaSession)
    }
  }

  /**
   * The pending build is cancelled first so it cannot post the notification again after removal.
   * Below Android 8.0 only that cancellation happens, and the notification and foreground state
   * are left as they are.
   */
  fun removeNotification(service: Service) {
    showJob?.cancel()
    showJob = null

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager =
        service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.cancel(NOTIFICATION_ID)
      service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
  }

  fun showNotification(
    mediaSession: MediaSessionCompat,
    data: TbRadioData?,
    subTitle: String,
    isPlaying: Boolean
  ) {
    // If the service has been collected, the call returns without building anything.
    val service = serviceRef.get() ?: return
    showJob?.cancel()
    showJob = scope.launch {
      // When data is null the URL is empty, so the load fails over to the launcher icon.
      val icon = data?.iconUrl ?: ""
      val largeIcon: Bitmap = fetchBitmap(service, R.drawable.ic_launcher, icon)
      // The builder, startForeground and the session updates run on the main thread once the
      // bitmap is ready.
      withContext(Dispatchers.Main) {
        val CHANNEL_ID = ensureChannel(service)
        val builder: NotificationCompat.Builder =
          NotificationCompat.Builder(
            service,
            CHANNEL_ID
          )
        builder.setChannelId(CHANNEL_ID)
        builder.setContentIntent(contentIntent)
        builder.setContentTitle(data?.title ?: "")
        // A non-empty subTitle argument wins. For example, "" with data.subTitle "News" shows
        // "News", and null data shows nothing.
        builder.setContentText(subTitle.ifEmpty { data?.subTitle ?: "" })
        builder.setLargeIcon(largeIcon)
          .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
          .setSmallIcon(R.drawable.ic_statusbaricon)
          .setAutoCancel(true)
          .setColor(ContextCompat.getColor(service, R.color.design_default_color_background))
          .setStyle(createMediaStyle(service, mediaSession))

        // Below Android 13 the actions broadcast to PlayService; from 13 on they go through the
        // media session. Either way play/pause is added first and close second, matching
        // compact-view indices 0 and 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
          builder.addAction(if (isPlaying) pauseAction else playAction)
          builder.addAction(closeAction)
        } else {
          builder.addAction(if (isPlaying) pauseMediaAction else playMediaAction)
          builder.addAction(stopMediaAction)
        }

        val notification: Notification = builder.build()

        // for Android 10(Q) above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          // From Android 10 on, the media-playback type is passed; it must agree with the
          // foreground type declared for the service.
          service.startForeground(
            NOTIFICATION_ID,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
          )
        } else {
          service.startForeground(NOTIFICATION_ID, notification)
        }

        // With null data the notification still posts, but the session keeps its previous
        // metadata.
        if (data != null) {
          val mediaMetadataBuilder = MediaMetadataCompat.Builder().apply {
            // The media id joins seq and dataType with a bar; for example, seq 12 and dataType 1
            // give "12|1".
            putString(
              MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
              "${data.seq}|${data.dataType}"
            )
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, data.title)
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, data.link)
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, data.title)
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, data.subTitle)
            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, data.iconUrl)
          }
          val mediaMetadataCompat = mediaMetadataBuilder.build()

          // Reset notification metadata
          mediaSession.setMetadata(null)
          mediaSession.setMetadata(mediaMetadataCompat)
        }
      }
    }
  }

  companion object {
    /**
     * startForeground and cancel both use this id, so removal targets the same notification.
     */
    const val NOTIFICATION_ID = 3
  }
}
