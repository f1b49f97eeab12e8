/*
 * Shows push messages either as system notifications or as an in-app view on the top activity, and
 * records statistics for shown, cleared and clicked notifications. Messages with a non-blank tag
 * share one notification id per tag, and the last message posted under that tag is remembered so
 * that replacing it logs a clear not made by the user. The delete broadcast (received by
 * pushBroadcastReceiver, which registerReceiver must install) and the tap activity both forget the
 * tag's id and message through the onNotification…ByUser methods, so the tag's next message gets a
 * new id. All of this state lives in the singleton's in-memory maps.
 */
package com.melnolia.mate.ui.main.push

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.melnolia.mate.R
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.base.push.PushMessage.Companion.serializeOrEmpty
import com.aldavia.boba.log.statistics.StatisticsCenter
import foundation.getApplication
import app.image.loadBitmapWithCallbacks
import app.scope2.isActivityDestroyed
import app.audio.LiveCore
import app.logging.Logger
import app.push.PushHandler
import app.ui.RingtonePlayer
import app.live2.LiveScene

object PushNotificationManager {

    /**
     * Application context, so notifications and the receiver are not tied to any activity's
     * lifetime.
     */
    private val context: Context
        get() = getApplication().applicationContext

    /**
     * Android 12 and later require each PendingIntent to declare its mutability.
     * FLAG_UPDATE_CURRENT makes a re-created PendingIntent with the same request code carry the
     * newest message extra.
     */
    private val pendingIntentFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * Creates a high-importance channel named after its id only when none exists yet; an existing
     * channel is left with its current settings.
     */
    fun createChannel(channelId: String) {
        val notificationManager = NotificationManagerCompat.from(context)
        val notificationChannel = notificationManager.getNotificationChannelCompat(channelId)
        if (notificationChannel != null) {
            // 复用已有通道
        } else {
            val channel =
                NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
                    .apply {
                        setName(channelId)
                        setLightsEnabled(true)
                        setVibrationEnabled(true)
                    }.build()
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Counter shared by tagged and untagged notifications; it starts at 1 and only grows.
     */
    private var nextNotificationId = 1

    /**
     * Maps a tag to its notification id, so a later message with the same tag replaces the earlier
     * notification.
     */
    private val notificationIds = mutableMapOf<String, Int>()

    /**
     * Maps a tag to the message last posted under it; filled only after a notification is posted
     * and emptied when the user deletes or opens it.
     */
    private val pendingMessages = mutableMapOf<String, PushMessage>()

    /**
     * Untagged or blank-tagged messages always get a fresh id. For a tag such as "chat" with the
     * counter at 3, the first call returns 3 and advances the counter to 4. A second "chat"
     * message returns 3 again and, because the first is still in pendingMessages, logs a clear
     * with by_user 0 for it.
     */
    private fun allocateNotificationId(message: PushMessage): Int {
        val tag = message.tag
        val id = if (tag == null || tag.isBlank()) {
            nextNotificationId++
        } else {
            val pendingMessage = pendingMessages[tag]
            if (pendingMessage != null) {
                StatisticsCenter.addEvent(
                    "notify_fcm_clear",
                    mapOf(
                        "by_user" to "0",
                        "message_id" to "${pendingMessage.id}",
                        "push_message" to pendingMessage.serializeOrEmpty(),
                        "scene" to "${pendingMessage.scene}"
                    ),
                    true
                )
            }
            notificationIds.getOrPut(tag) { nextNotificationId++ }
        }
        if (tag == null || tag.isBlank()) {
            // do nothing
        } else {
            notificationIds[tag] = id
        }
        return id
    }

    /**
     * Must run before delete broadcasts can reach pushBroadcastReceiver. From API 33 the overload
     * taking an export flag is used, here marking the receiver exported.
     */
    fun registerReceiver() {
        val intentFilter = IntentFilter(deleteAction)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(pushBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(pushBroadcastReceiver, intentFilter)
        }
    }

    const val deleteAction = "com.melnolia.mate.delete_push_notification_action"

    const val pushMessageKey = "pushMessage"

    /**
     * Receives the broadcast sent by each notification's delete intent, reading the PushMessage
     * from the same extra key the notification stored; other actions are ignored.
     */
    val pushBroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getParcelableExtra<PushMessage>(
                PushNotificationManager.pushMessageKey
            )
            when (intent.action) {
                PushNotificationManager.deleteAction -> {
                    onNotificationDeleteByUser(message)
                }
            }
        }
    }

    /**
     * A null message still logs the event, with "null" as the id and scene strings.
     */
    fun onNotificationDeleteByUser(message: PushMessage?) {
        Logger.info("tag_deeplink", "onNotificationDeleteByUser message=${message}")
        if (message != null) {
            val tag = message.tag
            if (tag != null) {
                // Removing the id makes the tag's next message take a new id. Removing the message
                // means no by_user 0 clear is logged for it later.
                notificationIds.remove(tag)
                pendingMessages.remove(tag)
            }
        }
        StatisticsCenter.addEvent(
            "notify_fcm_clear",
            mapOf(
                "by_user" to "1",
                "message_id" to "${message?.id}",
                "push_message" to message.serializeOrEmpty(),
                "scene" to "${message?.scene}"
            ),
            true
        )
    }

    /**
     * Called from PushNotificationActivity when a notification with a click action is tapped. It
     * clears the tag's tracking as a delete does, then forwards the click action (parsed as a Uri,
     * or null when absent) to DeepLinkHelper with source "push", and logs the click.
     */
    fun onNotificationOpenByUser(activity: FragmentActivity, message: PushMessage?) {
        Logger.info("tag_deeplink", "onNotificationOpenByUser message=${message}")
        if (message != null) {
            val tag = message.tag
            if (tag != null) {
                notificationIds.remove(tag)
                pendingMessages.remove(tag)
            }
        }
        val clickAction = message?.clickAction
        val uri = clickAction?.run { Uri.parse(clickAction) }
        DeepLinkHelper.onDirectDeepLinkReceived(activity, uri, "push")
        StatisticsCenter.addEvent(
            "notify_fcm_click",
            mapOf(
                "message_id" to "${message?.id}",
                "push_message" to message.serializeOrEmpty(),
                "scene" to "${message?.scene}"
            ),
            true
        )
    }

    /**
     * In-app path: a StartBroadcast message is dropped unless LiveCore reports LiveScene.Other.
     * The top activity must be a FragmentActivity that is not destroyed and that returns true from
     * PushHandler.onMessage; an activity that does not implement PushHandler counts as not
     * handled. Only then is an AppPushView shown, the ringtone played and notify_rtm_shown logged.
     */
    fun showAppNotification(message: PushMessage) {
        if (message.sceneEnum == PushMessage.SceneType.StartBroadcast &&
                LiveCore.currentStatus != LiveScene.Other) {
            Logger.warning("tag_deeplink", "showAppNotification cancel: live status invalid, message=${message}")
            return
        }
        val activity = ActivityUtils.getTopActivity() as? FragmentActivity
        if (activity != null && !activity.isActivityDestroyed) {
            val handled = (activity as? PushHandler)?.onMessage(message) ?: false
            if (!handled) {
                Logger.warning("tag_deeplink", "showAppNotification cancel: handle app push disabled, message=${message}")
                return
            }
            Logger.info("tag_deeplink", "showAppNotification start: message=${message}")
            AppPushView(activity, message).show(activity, true)
            RingtonePlayer.playRing()
            StatisticsCenter.addEvent(
                "notify_rtm_shown",
                mapOf(
                    "message_id" to "${message.id}",
                    "push_message" to message.serializeOrEmpty(),
                    "scene" to "${message.scene}"
                ),
                true
            )
        } else {
            Logger.warning("tag_deeplink", "showAppNotification cancel: no active activity, message=${message}")
        }
    }

    /**
     * System notification path. It stops early when the user has turned notifications off for the
     * app, or when the same live-status rule as in showAppNotification rejects a StartBroadcast
     * message.
     */
    fun showPushNotification(message: PushMessage) {
        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) {
            Logger.warning("tag_deeplink", "showPushNotification cancel: notification disabled, message=${message}")
            return
        }
        if (message.sceneEnum == PushMessage.SceneType.StartBroadcast &&
            LiveCore.currentStatus != LiveScene.Other
        ) {
            Logger.warning("tag_deeplink", "showPushNotification cancel: live status invalid, message=${message}")
            return
        }
        val tag = message.tag
        // Allocation comes before posting and before pendingMessages is updated, so any clear
        // event it logs concerns the message being replaced.
        val id = allocateNotificationId(message)
        Logger.info("tag_deeplink", "showPushNotification start: tag=${tag}, id=${id}, message=${message}")
        var channelId = message.channelId
        // A missing or blank channel id falls back to one shared default channel.
        if (channelId == null || channelId.isBlank()) {
            channelId = "push_notification_channel_id"
        }
        createChannel(channelId = channelId)
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setSmallIcon(R.drawable.icon_notification_logo)
        builder.setContentTitle(message.title)
        if (message.body != null) {
            builder.setContentText(message.body)
            // Expanded text style applies only when bodyStyle is "1"; a big picture loaded later
            // replaces this style.
            if (message.bodyStyle == "1") {
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(message.body))
            }
        }
        // Maps the strings "-2" to "2" onto the compat priorities, and null or any other value
        // onto the default. On Android 8 and later the channel's importance decides instead.
        val priority = when (message.priority) {
            "-2" -> NotificationCompat.PRIORITY_MIN
            "-1" -> NotificationCompat.PRIORITY_LOW
            "1" -> NotificationCompat.PRIORITY_HIGH
            "2" -> NotificationCompat.PRIORITY_MAX
            else -> NotificationCompat.PRIORITY_DEFAULT
        }
        builder.priority = priority
        // Only the string "1" silences the notification; any other value, including null, enables
        // default sound, vibration and lights.
        if (message.silent == "1") {
            builder.setSilent(true)
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        }
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        // Without a click action the notification gets no content intent, so a tap never reaches
        // PushNotificationActivity or onNotificationOpenByUser.
        if (message.clickAction != null) {
            val clickAction = Intent(context, PushNotificationActivity::class.java).apply {
                putExtra(PushNotificationManager.pushMessageKey, message)
            }
            // The notification id as request code keeps each notification's message apart
            val pendingIntent =
                PendingIntent.getActivity(context, id, clickAction, pendingIntentFlags)
            builder.setContentIntent(pendingIntent)
        }
        run {
            // The delete intent is always attached, using the same id as its request code. Being a
            // broadcast, it does not clash with the activity PendingIntent that shares that code.
            val deleteAction = Intent(PushNotificationManager.deleteAction).apply {
                putExtra(PushNotificationManager.pushMessageKey, message)
            }
            val pendingIntent =
                PendingIntent.getBroadcast(context, id, deleteAction, pendingIntentFlags)
            builder.setDeleteIntent(pendingIntent)
        }
        // For a reused tag id this replaces the earlier notification in place.
        notificationManager.notify(tag, id, builder.build())
        if (tag != null && !tag.isBlank()) {
            pendingMessages[tag] = message
        }
        // Images load asynchronously after the first post, and each success re-posts with the same
        // tag and id to update the shown notification. Both callbacks change the same builder, so
        // whichever finishes last decides the large icon.
        val largeImageUrl = message.largeImageUrl
        if (largeImageUrl != null && !largeImageUrl.isBlank()) {
            loadBitmapWithCallbacks(
                context = context,
                url = largeImageUrl,
                onBitmap = { bitmap ->
                    Logger.info("tag_deeplink", "large image download success: ${message.largeImageUrl}")
                    builder.setLargeIcon(bitmap)
                    notificationManager.notify(tag, id, builder.build())
                },
                onFailure = {
                    Logger.warning("tag_deeplink", "large image download fail: ${message.largeImageUrl}")
                }
            )
        }
        val bigImageUrl = message.bigImageUrl
        if (bigImageUrl != null && !bigImageUrl.isBlank()) {
            loadBitmapWithCallbacks(
                context = context,
                url = bigImageUrl,
                onBitmap = { bitmap ->
                    Logger.info("tag_deeplink", "big image download success: ${message.bigImageUrl}")
                    builder.setLargeIcon(bitmap)
                    builder.setStyle(
                        NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                    )
                    notificationManager.notify(tag, id, builder.build())
                },
                onFailure = {
                    Logger.warning("tag_deeplink", "big image download fail: ${message.bigImageUrl}")
                }
            )
        }
        // Logged as soon as the first post is made, without waiting for the images.
        StatisticsCenter.addEvent(
            "notify_fcm_shown",
            mapOf(
                "message_id" to "${message.id}",
                "push_message" to message.serializeOrEmpty(),
                "scene" to "${message.scene}"
            ),
            true
        )
    }

}
