package com.belvabex.fizz.media.service

import android.content.Intent
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import backend.BackendServer
import backend.StoredObject
import com.belvabex.fizz.player.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.home.ui.album.EpisodeDetailActivity
import com.melnolia.mate.signInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import player.PlayerManager

/** J36: playing an audio episode starts the media service, whose notification names the episode, shows its rewind and forward, skips ahead and opens its page. */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerServiceTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        PlayerManager.reset2()
    }

    @Test
    fun playingEpisodeShowsTheMediaNotificationWhoseForwardSkipsAndWhoseTapOpensItsPage() {
        signInUser { newUser = false; gender = 1; sexual = 1 }
        BackendServer.store.objects["/mate-oss/album/503/2.m4a"] = StoredObject(ByteArray(4096), "audio/mp4")
        ShadowMediaMetadataRetriever.addMetadata("${BackendServer.root}mate-oss/album/503/2.m4a", METADATA_KEY_DURATION, "600000")
        val intent = Intent(app, EpisodeDetailActivity::class.java).putExtra("albumId", 503L).putExtra("contentId", 50302L)
        val page = Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup()

        val start = awaitMain { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == MediaPlayerService::class.java.name } }
        val controller = Robolectric.buildService(MediaPlayerService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()

        val shown = shadowOf(service).lastForegroundNotification!!
        val views = shown.contentView.apply(app, FrameLayout(app))
        assertEquals("Night Radio 2", views.findViewById<TextView>(R.id.tv_notification_name).text.toString())
        awaitMain { PlayerManager.takeIf { it.isPlaying() && it.duration > 0 } }
        val big = shown.bigContentView.apply(app, FrameLayout(app)).apply { measure(0, 0); layout(0, 0, measuredWidth, measuredHeight) }
        // Rewind and forward show, with a size to tap.
        listOf(R.id.iv_notification_backoff, R.id.iv_notification_forward).forEach { assertTrue(big.findViewById<View>(it).run { width > 0 && height > 0 }) }
        big.findViewById<View>(R.id.iv_notification_forward).performClick()
        assertTrue(awaitMain { PlayerManager.position.takeIf { it >= 30_000 } } != null)
        val tap = shadowOf(shown.contentIntent).savedIntent
        Robolectric.buildActivity(MediaActivityPendingActivity::class.java, tap).setup()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(EpisodeDetailActivity::class.java.name, opened?.component?.className)
        assertEquals("50302", opened?.getStringExtra("detailId"))
        controller.destroy()
        page.close()
    }
}
