/*
 * Drives audio playback from EpisodeDetailActivity and checks the notification that
 * MediaPlayerService posts. BackendServer is seeded with a 4096-byte m4a, and Robolectric's
 * metadata retriever is told that the same URL lasts 600000 ms. After the page opens, the test
 * takes the service intent the page started and runs that service itself through a service
 * controller. It then inflates the notification's compact and big views and checks the episode
 * name, that rewind, play and forward sit in one row, and the view's height. Clicking forward must
 * move playback past 30 s. Replaying the notification's content intent must reopen the episode
 * page with its detail id.
 */
package com.belvabex.fizz.media.service

import android.content.Intent
import android.graphics.Rect
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.view.View
import android.view.ViewGroup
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

/** Playing an audio episode starts the media service, whose notification names the episode, shows its rewind, play and forward in one row, skips ahead and opens its page. */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerServiceTest {

    /**
     * A getter, so every use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // Releases the shared player and its render view, so playback from this test does not
        // carry into the next.
        PlayerManager.releaseAndClearRenderView()
    }

    @Test
    fun playingEpisodeShowsTheMediaNotificationWhoseForwardSkipsAndWhoseTapOpensItsPage() {
        signInUser { newUser = false; gender = 1; sexual = 1 }
        BackendServer.store.objects["/mate-oss/album/503/2.m4a"] = StoredObject(ByteArray(4096), "audio/mp4")
        // The duration key takes milliseconds, so 600000 is a ten-minute episode, long enough for
        // a 30 s skip.
        ShadowMediaMetadataRetriever.addMetadata("${BackendServer.root}mate-oss/album/503/2.m4a", METADATA_KEY_DURATION, "600000")
        val intent = Intent(app, EpisodeDetailActivity::class.java).putExtra("albumId", 503L).putExtra("contentId", 50302L)
        val page = Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup()

        // Each nextStartedService call removes one recorded intent. The sequence drains them until
        // it reaches the MediaPlayerService intent, or yields null when none is left.
        val start = awaitMain { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == MediaPlayerService::class.java.name } }
        // Flags 0 and start id 1.
        val controller = Robolectric.buildService(MediaPlayerService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()

        val shown = shadowOf(service).lastForegroundNotification!!
        // RemoteViews.apply inflates the notification layout into real views, so its text can be
        // read.
        val views = shown.contentView.apply(app, FrameLayout(app))
        assertEquals("Night Radio 2", views.findViewById<TextView>(R.id.tv_notification_name).text.toString())
        // Waits until playback is running with a known duration, so that forward has a position to
        // move from.
        awaitMain { PlayerManager.takeIf { it.isPlaying() && it.duration > 0 } }
        val dp = app.resources.displayMetrics.density
        // Measured at exactly 360 dp wide with an unspecified height (spec 0), then laid out at
        // its measured size; at density 2, for example, that width is 720 px.
        val big = (shown.bigContentView.apply(app, FrameLayout(app)) as ViewGroup).apply { measure(View.MeasureSpec.makeMeasureSpec((360 * dp).toInt(), View.MeasureSpec.EXACTLY), 0); layout(0, 0, measuredWidth, measuredHeight) }
        // Rewind, play and forward show side by side in one row, with a size to tap, in a view no taller than an expanded notification.
        val buttons = listOf(R.id.iv_notification_backoff, R.id.iv_notification_play, R.id.iv_notification_forward)
            .map { id -> big.findViewById<View>(id).let { Rect(0, 0, it.width, it.height).also { r -> big.offsetDescendantRectToMyCoords(it, r) } } }
        // Each button must be non-empty and share the first button's top, and each right edge must
        // be at or left of the next button's left edge: one row, in order.
        assertTrue("$buttons", buttons.all { !it.isEmpty && it.top == buttons[0].top } && buttons.zipWithNext().all { (a, b) -> a.right <= b.left })
        // The big view must be no taller than 256 dp.
        assertTrue("${big.height}", big.height <= 256 * dp)
        big.findViewById<View>(R.id.iv_notification_forward).performClick()
        // Forward must take the position to at least 30000 ms.
        assertTrue(awaitMain { PlayerManager.position.takeIf { it >= 30_000 } } != null)
        // The intent held inside the notification's PendingIntent, replayed by hand below.
        val tap = shadowOf(shown.contentIntent).savedIntent
        Robolectric.buildActivity(MediaActivityPendingActivity::class.java, tap).setup()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(EpisodeDetailActivity::class.java.name, opened?.component?.className)
        // The page was opened with contentId 50302 as a Long; the reopened page receives it as the
        // string detailId.
        assertEquals("50302", opened?.getStringExtra("detailId"))
        // The service and the page are closed here, because the @After only releases the player.
        controller.destroy()
        page.close()
    }
}
