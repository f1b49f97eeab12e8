/*
 * Starts LiveService through Robolectric with a room title extra and inspects the foreground
 * notification it records. When an activity has already been built and set up, the notification
 * carries the title, the back-to-room text and a content intent aimed at that activity's class.
 * When no activity was started, no foreground notification is recorded.
 */
package com.melnolia.mate.live.service

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveServiceTest {

    /**
     * create and then onStartCommand with flags 0 and start id 1, so the title extra arrives the
     * way a real start delivers it.
     */
    private fun start(): LiveService =
        Robolectric.buildService(LiveService::class.java, Intent().putExtra("roomTitle", "Alice's live")).create().startCommand(0, 1).get()

    @Test
    fun aStartedRoomScreenGetsABackToRoomNotification() {
        val room = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val notification = shadowOf(start()).lastForegroundNotification
        val shown = shadowOf(notification)
        assertEquals("Alice's live", shown.contentTitle)
        assertEquals(room.getString(com.melnolia.mate.live.R.string.back_room), shown.contentText)
        assertEquals(room.javaClass.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun withoutAStartedScreenNoNotificationIsShown() {
        assertNull(shadowOf(start()).lastForegroundNotification)
    }
}
