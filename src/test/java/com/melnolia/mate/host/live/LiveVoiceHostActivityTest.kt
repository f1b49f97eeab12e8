/*
 * Robolectric end-to-end test of the host's voice live screen. It navigates by the ARouter path
 * "/host/voice_live", as the "me" page does, reads back the recorded intent, and builds
 * LiveVoiceHostActivity from it. It then enters a title, taps start, and checks the backend's
 * room, the host's line status and the bottom panel. Ending goes through the close button and the
 * confirm button of the dialog tagged "SystemDialogFragment", after which the room is gone, the
 * host is idle and the activity is finishing. Every tap goes through laidOut, and every wait for a
 * result steps the main looper's clock in 20 ms increments.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.tap
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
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

/** A host opens the voice live room as the "me" page does, goes live, and ends the live. */
@RunWith(RobolectricTestRunner::class)
class LiveVoiceHostActivityTest {

    @After
    fun tearDown() = BackendServer.stop()

    /** The radar and the PK bar's shine animate forever: frames come only as the clock moves on. */
    private fun <T> awaitFrames(done: () -> T?): T? =
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    @Test
    fun hostStartsAVoiceLiveAndEndsIt() {
        // With the choreographer paused, frame callbacks run only when the main looper's clock is
        // advanced, which awaitFrames and laidOut do in 20 ms steps.
        ShadowChoreographer.setPaused(true)
        val host = signInUser { userType = 1 }
        // navigation() with no context starts the activity from the application; under Robolectric
        // the start is only recorded, so the test reads the intent back instead of the activity
        // opening by itself.
        ARouter.getInstance().build("/host/voice_live").withString("page_source", "me").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LiveVoiceHostActivity::class.java.name, intent?.component?.className)
        // setup() takes the activity through create, start, resume and visible, using the routed
        // intent, so the "page_source" extra reaches it.
        val activity = Robolectric.buildActivity(LiveVoiceHostActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.et_live_name).setText("Night talk")
        tap(laidOut(activity.findViewById<View>(R.id.fl_live_start)))
        // The test does not know the room number, so it finds the room by host id; null keeps
        // awaitFrames stepping until the backend has created it.
        val room = awaitFrames { BackendServer.store.rooms.values.firstOrNull { it.hostId == host.userId } }!!
        assertEquals("Night talk", room.title)
        assertEquals(1, room.roomType)
        assertEquals(Seed.LINE_LIVE, host.lineStatus)
        // The bottom panel shows only once the start has succeeded on the screen, not just on the
        // backend.
        assertNotNull(awaitFrames { activity.findViewById<View>(R.id.bottom_live_panel).takeIf { it.visibility == View.VISIBLE } })

        tap(laidOut(activity.findViewById<View>(R.id.srl_close)))
        // The confirm button belongs to the dialog fragment found by its tag; its view exists only
        // once the fragment has been added and drawn, hence the wait and the layout check.
        tap(laidOut(awaitFrames {
            (activity.supportFragmentManager.findFragmentByTag("SystemDialogFragment") as? DialogFragment)?.view?.findViewById<View>(R.id.tv_confirm)
        }!!))
        // true.takeIf yields null until the room is removed, so the wait continues until the
        // backend has closed it.
        awaitFrames { true.takeIf { BackendServer.store.rooms[room.roomNumber] == null } }
        assertNull(BackendServer.store.rooms[room.roomNumber])
        assertEquals(Seed.LINE_IDLE, host.lineStatus)
        // isFinishing shows that ending the live also closed the screen.
        assertEquals(true, activity.isFinishing)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
