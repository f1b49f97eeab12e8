/*
 * A started service that shows an ongoing, silent room notification and promotes itself to the
 * foreground. startService passes a RoomInfo parcel, and onStartCommand builds the notification
 * only when that extra is present. createNotification makes sure the channel exists, points the
 * tap action at RoomActivity and calls startForeground only when the top activity is a started
 * FragmentActivity. stopService ends the service, and onDestroy removes the foreground
 * notification.
 */
package com.melnolia.channel.room

import room.toLogString
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import foundation.fapp
import room.RoomManager
import com.blankj.utilcode.util.ActivityUtils
import com.melnolia.channel.R
import com.melnolia.channel.model.data.RoomInfo
import app.scope2.isActivityStarted
import app.logging.Logger
import app.common.ResourceUtils

class RoomForegroundService : Service() {

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "room_notification_channel"
        const val NOTIFICATION_CHANNEL_NAME = "Mate chat room"
        const val NOTIFICATION_ID = 1

        /**
         * Uses startService, not startForegroundService. Each call reaches onStartCommand again
         * and rebuilds the notification for the given room.
         */
        fun startService(context: Context, roomInfo: RoomInfo) {
            val intent = Intent(context, RoomForegroundService::class.java)
            intent.putExtra("roomInfo", roomInfo)
            context.startService(intent)
        }

        fun stopService(context: Context) {
            val intent = Intent(context, RoomForegroundService::class.java)
            context.stopService(intent)
        }
    }

    private fun cancelNotification() {
        Logger.i("tag_room", "cancelNotification")
        // Passing true also removes the notification, not only the foreground state.
        stopForeground(true)
    }

    private fun createNotification(roomInfo: RoomInfo) {
        Logger.i(
            "tag_room",
            "createNotification: roomInfo=${roomInfo.toLogString()}"
        )
        // The channel is configured with no sound, vibration or lights.
        val compat =
            NotificationChannelCompat.Builder(
                NOTIFICATION_CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT
            )
                .setName(NOTIFICATION_CHANNEL_NAME)
                .setSound(null, null)
                .setVibrationEnabled(false)
                .setLightsEnabled(false)
                .build()
        // The channel is created only when absent, so an existing channel keeps its current
        // settings.
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(compat)
        }

        // From Android 12 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added
        // there.
        val intentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse and update the same
        // PendingIntent. A tap opens RoomActivity without extras.
        val roomIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(appContext, RoomActivity::class.java),
            intentFlag
        )

        // The notification is ongoing and not auto-cancelled, so it stays while the service runs;
        // setSilent keeps it quiet despite DEFAULT_ALL.
        val noti = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentIntent(roomIntent)
            .setSmallIcon(R.drawable.icon_notification_logo)
            .setContentTitle(roomInfo.channelName)
            .setContentText(ResourceUtils.getString4(R.string.back_room))
            .setAutoCancel(false)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setDefaults(Notification.DEFAULT_ALL)
            .setOngoing(true)
            .setSilent(true)
            .build()
        // Otherwise the notification is built but never posted, and the service is not promoted to
        // the foreground.
        val activity = ActivityUtils.getTopActivity() as? FragmentActivity
        if (activity != null && activity.isActivityStarted) {
            startForeground(NOTIFICATION_ID, noti)
        }
    }

    override fun onDestroy() {
        cancelNotification()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no RoomInfo extra, or a null intent, no notification is created.
        val roomInfo = intent?.getParcelableExtra<RoomInfo>("roomInfo")
        roomInfo?.let(this::createNotification)
        // The base implementation's return value decides restart behaviour.
        return super.onStartCommand(intent, flags, startId)
    }

    private val appContext: Context
        get() = fapp.applicationContext


    /**
     * A new compat wrapper is obtained on every access.
     */
    private val notificationManager
        get() = NotificationManagerCompat.from(appContext)


}
