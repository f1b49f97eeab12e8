/*
 * Shows FollowLiveDialog on a fresh activity and checks three things in order. The name passed in
 * is displayed with the cancel control hidden, and tapping follow invokes followCallback. Then the
 * dialog removes itself after some time with no further input. Nothing here talks to a backend, so
 * there is no teardown.
 */
package com.melnolia.mate.live.dialog

import com.melnolia.mate.tap
import com.melnolia.mate.awaitMain
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melnolia.mate.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FollowLiveDialogTest {

    @Test
    fun followPromptHandsTheTapOnThenClosesItselfAfterItsTime() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // followCallback is set only after showDialog returns, so the dialog must read it at tap
        // time.
        val prompt = FollowLiveDialog.showDialog(activity.supportFragmentManager, 1, null, "Alice", 1)
        var followed = false
        prompt.followCallback = { followed = true }
        val view = prompt.requireView()
        assertEquals("Alice", view.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.stCancel).visibility)
        tap(laidOut(view.findViewById<View>(R.id.stFollow)))
        assertTrue(followed)

        // Each round advances the main looper 200 ms, for up to ten seconds of real time, and
        // stops as soon as the dialog is no longer added. A timeout then fails the assert below.
        val end = System.currentTimeMillis() + 10_000
        while (prompt.isAdded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertFalse(prompt.isAdded)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
