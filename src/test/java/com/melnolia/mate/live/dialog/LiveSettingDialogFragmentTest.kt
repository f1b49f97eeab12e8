/*
 * Shows the live settings dialog through its newInstance with voice and chat both open, then
 * records each listener callback into nullable flags. The main looper is advanced after each step
 * so the dialog commits, the grid binds and taps take effect. Tapping the first grid cell reports
 * false at once and relabels that cell with the unmute text. Tapping the second cell reports
 * nothing: the dialog stays added and gains exactly one child fragment, so closing the chat waits
 * on that step.
 */
package com.melnolia.mate.live.dialog

import com.melnolia.mate.tap
import android.view.View
import com.melnolia.mate.awaitMain
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveSettingDialogFragmentTest {

    @Test
    fun hostMutesAtOnceButClosingTheChatAsksFirst() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tools = LiveSettingDialogFragment.newInstance(activity.supportFragmentManager, "u11", voiceOpen = true, chatOpen = true)
        // Null means the listener was never called, so a false after the tap proves the callback
        // fired with the closed state.
        var voice: Boolean? = null
        var chat: Boolean? = null
        tools.listener = object : LiveSettingDialogFragment.LiveSettingListener {
            override fun onVoiceToggled(isOpen: Boolean) { voice = isOpen }
            override fun onChatToggled(isOpen: Boolean) { chat = isOpen }
        }
        // 100 ms of looper time lets the fragment transaction and the RecyclerView's first layout
        // run before any cell is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val grid = tools.requireView().findViewById<RecyclerView>(R.id.recycler)

        tap(laidOut(grid.getChildAt(0)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(false, voice)
        assertEquals(activity.getString(R.string.text_unmute_action), grid.getChildAt(0).findViewById<TextView>(R.id.tv).text.toString())

        tap(laidOut(grid.getChildAt(1)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Still null here because the chat tap only opened the child fragment counted below.
        assertNull(chat)
        assertTrue(tools.isAdded)
        assertEquals(1, tools.childFragmentManager.fragments.size)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
