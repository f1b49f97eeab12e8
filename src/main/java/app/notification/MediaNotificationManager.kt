/*
 * Keeps one media-player notification with small and expanded custom views showing title, author,
 * cover and play/pause, back and forward buttons. buildNotification creates a silent channel and
 * the notification, then calls refreshNotification. refreshNotification rebuilds the views, wires
 * the buttons to broadcast PendingIntents carrying the MediaInfo, posts the notification and
 * starts a Glide cover load. CoverTarget applies the cover only if the same media id is still
 * current, then re-posts after 800 ms. All state lives in this object: refreshNotification shows
 * nothing until buildNotification has set the notification, and cancel clears it again.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.common.ResourceUtils
import com.bumptech.glide.Glide
import com.belvabex.fizz.media.MediaInfo
import com.belvabex.fizz.media.service.MediaActivityPendingActivity
import com.belvabex.fizz.player.R
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import foundation.fapp
import java.lang.ref.WeakReference
import com.bumptech.glide.request.target.CustomTarget
import player.PlayerState
import player.isPlayingState
import com.bumptech.glide.request.transition.Transition

internal object MediaNotificationManager {

    /**
     * A fixed id, so every notify replaces the same notification and cancel removes it.
     */
    private const val NOTIFICATION_ID = 1
    private const val CHANNEL_ID = "media_player_notification_channel"
    private const val CHANNEL_NAME = "Media Player"

    /**
     * Each PendingIntent has its own request code, and FLAG_UPDATE_CURRENT replaces only the
     * extras of the matching one on each refresh.
     */
    private const val REQUEST_CODE_CONTENT = 0
    private const val REQUEST_CODE_START = 1
    private const val REQUEST_CODE_PAUSE = 2
    private const val REQUEST_CODE_BACKOFF = 3
    private const val REQUEST_CODE_FORWARD = 4

    /**
     * These are the actions of the broadcasts the buttons send, and each carries the MediaInfo
     * under the key "mediaInfo".
     */
    const val ACTION_START = "media_start_action"
    const val ACTION_PAUSE = "media_pause_action"
    const val ACTION_BACKOFF = "media_backoff_action"
    const val ACTION_FORWARD = "media_forward_action"

    /**
     * Held weakly so the media is not kept alive. It is read only to check whether a finished
     * cover load still matches the current media.
     */
    private var mediaInfoRef: WeakReference<MediaInfo>? = null

    /**
     * Used by createIntent, which returns null while this is unset.
     */
    var intentFactory: ((MediaInfo) -> Intent)? = null

    /**
     * Kept so refreshNotification can swap the views and re-notify; it is null after cancel.
     */
    var notification: Notification? = null

    /**
     * Clearing the views and lastCover means a later refresh posts nothing and shows no old cover
     * until buildNotification runs again.
     */
    fun cancel() {
        getNotificationManager().cancel(NOTIFICATION_ID)

        mediaInfoRef = null
        notification = null
        smallRemoteViews = null
        bigRemoteViews = null
        lastCover = null
    }

    fun buildNotification(mediaInfo: MediaInfo, state: PlayerState): Notification {
        mediaInfoRef = WeakReference(mediaInfo)

        val channel = NotificationChannelCompat
            .Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
            .setName(CHANNEL_NAME)
            .setSound(null, null)
            .setVibrationEnabled(false)
            .setLightsEnabled(false)
            .build()
        // The channel makes no sound, vibration or light, so refreshes do not alert the user.
        getNotificationManager().createNotificationChannel(channel)

        // 点击 Notification 打开 MediaActivityPendingActivity 的 PendingIntent
        val contentIntent = createContentIntent()

        // Non-null views make the refresh at the end of the build take its reset branch and attach
        // fresh views to the notification.
        smallRemoteViews = RemoteViews(context.packageName, R.layout.layout_media_small_notification)
        bigRemoteViews = RemoteViews(context.packageName, R.layout.layout_media_notification)

        // Ongoing and not auto-cancelled, so tapping opens the activity without removing the
        // notification.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentIntent(contentIntent)
            .setContentTitle(context.packageName)
            .setSmallIcon(R.drawable.icon_notification_logo)
            .setAutoCancel(false)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_TRANSPORT)
            .setDefaults(Notification.DEFAULT_ALL)
            .setOngoing(true)
            .setSilent(true)
            .setContent(smallRemoteViews)
            .setCustomBigContentView(bigRemoteViews)
            .build()
            .also {
                notification = it
                // Fills both views and posts the notification before the built object is returned.
                refreshNotification(mediaInfo, state)
            }
    }

    private var smallRemoteViews: RemoteViews? = null
    private var bigRemoteViews: RemoteViews? = null
    private var lastCover: Bitmap? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    fun refreshNotification(mediaInfo: MediaInfo, state: PlayerState) {
        // Points the cover check at this media, so a cover still loading for earlier media is
        // dropped.
        mediaInfoRef = WeakReference(mediaInfo)

        // Start each refresh from fresh views so earlier actions and bitmaps are not kept; the last
        // cover stays shown until the new one is loaded.
        if (smallRemoteViews != null && bigRemoteViews != null) {
            smallRemoteViews = RemoteViews(context.packageName, R.layout.layout_media_small_notification)
            bigRemoteViews = RemoteViews(context.packageName, R.layout.layout_media_notification)
            lastCover?.let { cover ->
                smallRemoteViews?.setImageViewBitmap(R.id.iv_notification_cover, cover)
                bigRemoteViews?.setImageViewBitmap(R.id.iv_notification_cover, cover)
            }
            // Assigning these swaps the views on the already built notification, and the next
            // notify uses them.
            notification?.contentView = smallRemoteViews
            notification?.bigContentView = bigRemoteViews
        }

        // While playing, the button shows the pause icon and sends ACTION_PAUSE; otherwise it
        // shows the play icon and sends ACTION_START.
        if (state.isPlayingState) {
            createPauseIntent(mediaInfo).also {
                smallRemoteViews?.apply {
                    setImageViewResource(R.id.iv_notification_play, R.drawable.icon_notification_pause)
                    setOnClickPendingIntent(R.id.iv_notification_play, it)
                }
                bigRemoteViews?.apply {
                    setImageViewResource(R.id.iv_notification_play, R.drawable.icon_notification_pause)
                    setOnClickPendingIntent(R.id.iv_notification_play, it)
                }
            }
        } else {
            createStartIntent(mediaInfo).also {
                smallRemoteViews?.apply {
                    setImageViewResource(R.id.iv_notification_play, R.drawable.icon_notification_play)
                    setOnClickPendingIntent(R.id.iv_notification_play, it)
                }
                bigRemoteViews?.apply {
                    setImageViewResource(R.id.iv_notification_play, R.drawable.icon_notification_play)
                    setOnClickPendingIntent(R.id.iv_notification_play, it)
                }
            }
        }

        smallRemoteViews?.apply {
            setTextViewText(R.id.tv_notification_name, mediaInfo.title)
        }
        bigRemoteViews?.apply {
            setTextViewText(R.id.tv_notification_name, mediaInfo.title)
            // Only the large view has the author line and the seek buttons; a null nickname leaves
            // the text empty.
            setTextViewText(R.id.tv_notification_desc, mediaInfo.authorInfo?.nickName)

            createBackoffIntent(mediaInfo).also {
                setOnClickPendingIntent(R.id.iv_notification_backoff, it)
            }
            createForwardIntent(mediaInfo).also {
                setOnClickPendingIntent(R.id.iv_notification_forward, it)
            }
        }

        // Posted first with text, buttons and any previous cover, and the new cover follows from
        // CoverTarget.
        showNotification()

        // 下载封面，加载完成后更新 Remote View
        loadCover(mediaInfo)
    }

    private fun loadCover(mediaInfo: MediaInfo) {
        // The cover is center-cropped to a dp_68 square with dp_8 rounded corners.
        val radius = ResourceUtils.getDimensionPixelSize(R.dimen.dp_8)
        val size = ResourceUtils.getDimensionPixelSize(R.dimen.dp_68)

        // Built on the application context, so the load is not tied to an activity's lifecycle.
        with(Glide.with(context).asBitmap()) {
            load(mediaInfo.cover?.url)
                .transform(CenterCrop(), RoundedCorners(radius))
                .into(CoverTarget(mediaInfo, size))
        }
    }

    private fun showNotification() {
        notification?.also {
            getNotificationManager().notify(NOTIFICATION_ID, it)
        }
    }

    private fun createContentIntent(): PendingIntent {
        val intent = Intent(context, MediaActivityPendingActivity::class.java)
        return PendingIntent.getActivity(context, REQUEST_CODE_CONTENT, intent, pendingIntentFlags)
    }

    private fun createStartIntent(mediaInfo: MediaInfo): PendingIntent {
        val intent = Intent(ACTION_START).apply {
            putExtra("mediaInfo", mediaInfo)
        }
        return PendingIntent.getBroadcast(context, REQUEST_CODE_START, intent, pendingIntentFlags)
    }

    private fun createPauseIntent(mediaInfo: MediaInfo): PendingIntent {
        val intent = Intent(ACTION_PAUSE).apply {
            putExtra("mediaInfo", mediaInfo)
        }
        return PendingIntent.getBroadcast(context, REQUEST_CODE_PAUSE, intent, pendingIntentFlags)
    }

    private fun createBackoffIntent(mediaInfo: MediaInfo): PendingIntent {
        val intent = Intent(ACTION_BACKOFF).apply {
            putExtra("mediaInfo", mediaInfo)
            // Back sends seekPosition 15 * 1000 = 15000, and forward sends 30000.
            putExtra("seekPosition", 15 * 1000L)
        }
        return PendingIntent.getBroadcast(context, REQUEST_CODE_BACKOFF, intent, pendingIntentFlags)
    }

    private fun createForwardIntent(mediaInfo: MediaInfo): PendingIntent {
        val intent = Intent(ACTION_FORWARD).apply {
            putExtra("mediaInfo", mediaInfo)
            putExtra("seekPosition", 30 * 1000L)
        }
        return PendingIntent.getBroadcast(context, REQUEST_CODE_FORWARD, intent, pendingIntentFlags)
    }

    fun createIntent(mediaInfo: MediaInfo): Intent? {
        return intentFactory?.invoke(mediaInfo)
    }

    private fun getNotificationManager(): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }

    private val context: Context
        get() = fapp.applicationContext

    /**
     * Android 12 and up requires each PendingIntent to state its mutability, so FLAG_IMMUTABLE is
     * added there.
     */
    private val pendingIntentFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * Glide target that receives the cover as a size-by-size bitmap for the media the load was
     * started for.
     */
    private class CoverTarget(
        val mediaInfo: MediaInfo,
        size: Int,
    ) : CustomTarget<Bitmap>(size, size) {

        override fun onLoadCleared(drawable: Drawable?) {}

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // 仅当通知仍展示同一媒体时才更新封面
            if (mediaInfoRef?.get()?.id == mediaInfo.id) {
                // Saved so the next refresh can put this cover on its fresh views right away.
                lastCover = resource
                smallRemoteViews?.apply {
                    setImageViewBitmap(R.id.iv_notification_cover, resource)
                }
                bigRemoteViews?.apply {
                    setImageViewBitmap(R.id.iv_notification_cover, resource)
                }

                // Re-posts after 800 ms on the main thread; if cancel ran in the meantime,
                // notification is null and nothing is shown.
                mainHandler.postDelayed({ showNotification() }, 800)
            }
        }
    }
}
