/*
 * Runs the playback notification as a foreground service and relays that notification's control
 * broadcasts to PlayerManager. onCreate registers one receiver for four actions. Each action acts
 * only when the MediaInfo in the broadcast has the same id as PlayerManager's current media, so
 * broadcasts for other media do nothing. onStartCommand either goes foreground with a new
 * notification or refreshes the existing one. onDestroy cancels the notification, leaves
 * foreground and unregisters the receiver.
 */
package com.belvabex.fizz.media.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import app.logging.Logger
import app.notification.MediaNotificationManager
import app.scope2.isActivityStarted
import com.belvabex.fizz.media.MediaInfo
import player.PlayerManager
import player.PlayerState

@SuppressLint("UnspecifiedRegisterReceiverFlag")
class MediaPlayerService : Service() {

    companion object {
        private const val logTag = "tag_media_service"
    }

    /**
     * A broadcast with no MediaInfo extra, or with some other Parcelable, yields null from the as?
     * cast and is dropped.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.e(logTag, "MediaPlayerService onReceive ${intent.action}")
            when (intent.action) {
                "media_start_action" -> {
                    val mediaInfo = intent.getParcelableExtra<Parcelable>("mediaInfo") as? MediaInfo
                    mediaInfo?.let { mediaInfo ->
                        val playerManager = PlayerManager
                        val currentMediaInfo = playerManager.mediaInfo
                        // play() is given the broadcast's MediaInfo, not PlayerManager's current
                        // one, though both have the same id.
                        if (currentMediaInfo?.id == mediaInfo.id) {
                            playerManager.play(mediaInfo)
                        }
                    }
                }

                "media_pause_action" -> {
                    val mediaInfo = intent.getParcelableExtra<Parcelable>("mediaInfo") as? MediaInfo
                    mediaInfo?.let { mediaInfo ->
                        val playerManager = PlayerManager
                        val currentMediaInfo = playerManager.mediaInfo
                        if (currentMediaInfo?.id == mediaInfo.id) {
                            playerManager.pause()
                        }
                    }
                }

                "media_backoff_action" -> {
                    val mediaInfo = intent.getParcelableExtra<Parcelable>("mediaInfo") as? MediaInfo
                    // A missing extra reads as 0, and 0 skips the seek below, so only a nonzero
                    // step reaches the player; for example, 15000 becomes rewind(15000).
                    val seekPosition = intent.getLongExtra("seekPosition", 0)
                    mediaInfo?.let {
                        val playerManager = PlayerManager
                        val currentMediaInfo = playerManager.mediaInfo
                        if (currentMediaInfo?.id == it.id) {
                            if (seekPosition != 0L) {
                                playerManager.rewind(seekPosition)
                            }
                        }
                    }
                }

                "media_forward_action" -> {
                    val mediaInfo = intent.getParcelableExtra<Parcelable>("mediaInfo") as? MediaInfo
                    // This follows the same id and nonzero-step rules as the rewind case, but the
                    // step goes to fastForward.
                    val seekPosition = intent.getLongExtra("seekPosition", 0)
                    mediaInfo?.let {
                        val playerManager = PlayerManager
                        val currentMediaInfo = playerManager.mediaInfo
                        if (currentMediaInfo?.id == it.id) {
                            if (seekPosition != 0L) {
                                playerManager.fastForward(seekPosition)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        Logger.e(logTag, "MediaPlayerService onCreate..")
        val filter = IntentFilter()
        filter.addAction("media_start_action")
        filter.addAction("media_pause_action")
        filter.addAction("media_backoff_action")
        filter.addAction("media_forward_action")
        // From API 33, registerReceiver needs an explicit export flag for non-system broadcasts.
        // Here the receiver is registered as exported, and older releases use the overload with no
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(broadcastReceiver, filter)
        }
    }

    override fun onDestroy() {
        Logger.e(logTag, "MediaPlayerService onDestroy..")
        // The notification is cancelled first, then foreground is stopped with the notification
        // removed, and then the receiver registered in onCreate is unregistered, all before the
        // base teardown runs.
        MediaNotificationManager.cancel()
        stopForeground(true)
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Both extras must be present and of the expected types; otherwise nothing is posted or
        // refreshed.
        val mediaInfo = intent?.getParcelableExtra<Parcelable>("mediaInfo") as? MediaInfo
        val playerState = intent?.getSerializableExtra("playerState") as? PlayerState
        Logger.e(logTag, "MediaPlayerService onStartCommand: mediaInfo=$mediaInfo, playerState=$playerState")
        if (mediaInfo != null && playerState != null) {
            // A null notification is taken to mean none is showing yet. The first such call builds
            // one and goes foreground under id 1, but only if the check below passes; later calls
            // just refresh it.
            if (MediaNotificationManager.notification == null) {
                val activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
                // Foreground starts only when getTopActivity() returns a FragmentActivity that
                // isActivityStarted reports as started. Otherwise nothing is shown on this call.
                if ((activity as? FragmentActivity)?.isActivityStarted == true) {
                    startForeground(1, MediaNotificationManager.buildNotification(mediaInfo, playerState))
                }
            } else {
                MediaNotificationManager.refreshNotification(mediaInfo, playerState)
            }
        }
        // Returns the Service base class's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }
}
