/*
 * Runs the mic-link flow of ConnectMicListFragment end to end against a test backend. A viewer
 * applies from their own screen, then the host opens the same list and accepts. open signs a user
 * in, builds an activity, adds the fragment for the host's room and waits for the first list load,
 * so each screen starts from a settled list. The room's members and its micRequests map are what
 * the server-side assertions read.
 */
package com.melnolia.mate.live.dialog

import com.melnolia.mate.tap
import com.melnolia.mate.awaitMain
import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.audio.LiveCore
import backend.BackendServer
import backend.User
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.ui.adapter.StateViewAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectMicListFragmentTest {

    /**
     * Both getters read the store again on every access rather than keeping a reference.
     */
    private val host get() = BackendServer.store.user("u11")!!
    private val room get() = BackendServer.store.rooms[host.roomNumber.toString()]!!

    @After
    fun tearDown() = BackendServer.stop()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Returns the fragment's root view. For the host it first posts a LiveRoomInfo for the room
     * and idles the looper, so that info is in place before sign-in. For anyone else, no local
     * room is posted.
     */
    private fun open(me: User): View {
        // A live host's app holds her room, so signing her in with the app in front keeps it open.
        if (me == host) LiveCore.postLiveInfo(LiveRoomInfo(host.roomName.orEmpty(), room.roomNumber.toInt(), "", accountId = host.accountId.toString()))
        shadowOf(Looper.getMainLooper()).idle()
        UserManager.userInfo = UserInfo(userId = me.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(me))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The list is always for the host's room, whoever is signed in, and it is added into the
        // activity's content container.
        val list = ConnectMicListFragment.newInstance(activity.supportFragmentManager, android.R.id.content, UserInfo(userId = host.userId), room.roomNumber)
        shadowOf(Looper.getMainLooper()).idle()
        // The first list load answers before any click, so its answer can't cross a later one.
        val state = (list.requireView().findViewById<RecyclerView>(R.id.rcv).adapter as ConcatAdapter).adapters[0] as StateViewAdapter
        // The StateViewAdapter is the first child of the ConcatAdapter. The wait ends once its
        // state is not loading, and a null state also ends it.
        waitFor("the list") { state.state?.loading != true }
        return list.requireView()
    }

    @Test
    fun viewerAppliesAndTheHostAcceptsTheLink() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The new user is added to the room's members on the server before the list opens.
        val viewer = BackendServer.store.newUser().also { room.members.add(it.userId) }
        val apply = open(viewer).findViewById<TextView>(R.id.tvApply)
        tap(laidOut(apply))
        waitFor("the request") { room.micRequests.containsKey(viewer.userId) }
        // After the request reaches the server, the apply button must turn disabled and show the
        // already-applied text.
        waitFor("the button") { !apply.isEnabled }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_connect_mic_has_apply), apply.text.toString())

        // The host opens on a second activity, and the viewer's screen is left as it was.
        val screen = open(host)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvApply).visibility)
        val rows = screen.findViewById<RecyclerView>(R.id.rcv)
        // Rows can be bound before they are laid out, so this waits for an accept button that is
        // both shown and has a width.
        waitFor("the request row") { rows.findViewById<View>(R.id.tvAccept)?.let { it.isShown && it.width > 0 } == true }
        tap(laidOut(rows.findViewById<View>(R.id.tvAccept)))
        // The viewer's entry must reach 2 after the accept. The value the apply step wrote was
        // checked only for presence.
        waitFor("the link") { room.micRequests[viewer.userId] == 2 }
        waitFor("the row on mic") { rows.findViewById<View>(R.id.tvDisconnect)?.isShown == true }
        // Once the row is on mic, its accept button must be hidden while disconnect shows.
        assertFalse(rows.findViewById<View>(R.id.tvAccept).isShown)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
