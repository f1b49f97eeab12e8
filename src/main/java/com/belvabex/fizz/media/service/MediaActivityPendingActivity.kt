/*
 * Bounces to the media detail screen and then closes itself, both on first creation and on each
 * new intent delivered to an existing instance. It reads the current media from PlayerManager and
 * asks MediaNotificationManager for the target intent. Every path ends in finish(), whether or not
 * it launched anything.
 */
package com.belvabex.fizz.media.service

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.logging.Logger
import app.notification.MediaNotificationManager
import player.PlayerManager

class MediaActivityPendingActivity:AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchMediaDetail()
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        launchMediaDetail()
    }

    private fun launchMediaDetail() {
        val mediaInfo = PlayerManager.mediaInfo
        if (mediaInfo == null) {
            Logger.w("tag", "startMediaDetailActivity fail: mediaInfo is null")
            finish()
            return
        }

        val intent = MediaNotificationManager.createIntent(mediaInfo)
        if (intent == null) {
            Logger.w("tag", "startMediaDetailActivity fail: intent is null, mediaInfo=$mediaInfo")
            finish()
            return
        }

        Logger.e("tag", "startMediaDetailActivity success: mediaInfo=$mediaInfo")

        // CLEAR_TOP with SINGLE_TOP reuses a detail screen already in the task and clears the
        // screens above it, rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }
}
