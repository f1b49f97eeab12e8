package com.melnolia.mate.live.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.melnolia.mate.live.R
import app.common.ResourceUtils
import app.scope2.isActivityStarted

/**
 * 直播相关的前台服务，展示常驻通知。
 *
 * Live service for foreground state.
 * Shows a sticky notification for quick return to the room.
 */
class LiveService : Service() {

    /**
     * 当前直播间标题，用于通知标题展示。
     *
     * Current room title, used for notification title.
     */
    var roomTitle: String = ""

    /**
     * 创建并构建常驻通知实例，用于前台服务的通知展示。
     * Creates and builds the sticky notification for foreground service.
     */
    private fun buildNotification(): Notification {
        val notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // When ActivityUtils.getTopActivity() returns null, a tap opens MainActivity by class name; otherwise
        // it reopens that activity's class. FLAG_IMMUTABLE satisfies the explicit mutability flag
        // required from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent().apply {
                val activity = ActivityUtils.getTopActivity()
                if (activity == null) {
                    component = ComponentName(
                        this@LiveService,
                        "com.melnolia.mate.ui.main.MainActivity"
                    )
                } else {
                    setClassName(this@LiveService, activity::class.java.name)
                }
            },
            PendingIntent.FLAG_IMMUTABLE,
        )

        val serviceId = "Service_Id"
        val builder = NotificationCompat.Builder(this, serviceId)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(roomTitle)
            .setContentText(ResourceUtils.getString(R.string.back_room))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // reset its importance, so rebuilding on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                serviceId,
                "服务常驻通知",
                NotificationManager.IMPORTANCE_HIGH,
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(serviceId)
        }
        return builder.build()
    }

    /**
     * 服务销毁时调用，退出前台状态。
     * Called when the service is destroyed; leaves the foreground state.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }

    /**
     * 当 Service 被 startService() 启动时调用。
     * Called when the service is started via startService().
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra leaves the notification title empty.
        roomTitle = intent?.getStringExtra("roomTitle") ?: ""
        val activity = ActivityUtils.getTopActivity()
        // Foreground state is entered only when ActivityUtils.getTopActivity() is a started FragmentActivity;
        // otherwise the service stays started without a notification.
        if (activity is FragmentActivity && activity.isActivityStarted) {
            startForeground(1, buildNotification())
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 不支持绑定，始终返回 null。
     * Binding is not supported; always returns null.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the task also drops the foreground notification, since stopForeground(true)
        // removes it.
        stopForeground(true)
    }
}
