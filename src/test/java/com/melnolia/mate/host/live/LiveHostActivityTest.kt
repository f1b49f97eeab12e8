package com.melnolia.mate.host.live

import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendServer
import backend.Seed
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.awaitMain
import com.melnolia.mate.host.R
import com.melnolia.mate.signInUser
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** J30: a host opens the video live room as the "me" page does, goes live, and ends the live. */
@RunWith(RobolectricTestRunner::class)
class LiveHostActivityTest {

    @After
    fun tearDown() = BackendServer.stop()

    /** The PK bar's shine (PkProgressView) restarts at each end: frames come only as the clock moves on. */
    private fun <T> awaitFrames(done: () -> T?): T? =
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    @Test
    fun hostStartsAVideoLiveAndEndsIt() {
        ShadowChoreographer.setPaused(true)
        val host = signInUser { userType = 1 }
        ARouter.getInstance().build("/host/live").withString("page_source", "me").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LiveHostActivity::class.java.name, intent?.component?.className)
        val activity = Robolectric.buildActivity(LiveHostActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.et_live_name).setText("Morning show")
        activity.findViewById<View>(R.id.fl_live_start).performClick()
        val room = awaitFrames { BackendServer.store.rooms.values.firstOrNull { it.hostId == host.userId } }!!
        assertEquals("Morning show", room.title)
        assertEquals(Seed.LINE_LIVE, host.lineStatus)
        assertNotNull(awaitFrames { activity.findViewById<View>(R.id.bottom_live).takeIf { it.visibility == View.VISIBLE } })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_live_start).visibility)

        activity.findViewById<View>(R.id.fl_close).performClick()
        awaitFrames { true.takeIf { BackendServer.store.rooms[room.roomNumber] == null } }
        assertNull(BackendServer.store.rooms[room.roomNumber])
        assertEquals(Seed.LINE_IDLE, host.lineStatus)
        assertEquals(true, activity.isFinishing)
    }
}
