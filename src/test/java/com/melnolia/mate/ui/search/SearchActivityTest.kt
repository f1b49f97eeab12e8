/*
 * Drives SearchActivity under Robolectric with a user, in a given role, signed in straight into
 * UserManager. A host's query lists users, and the follow button updates the backend's follow
 * list. A client's query lists lives and shows the empty state when nothing matches. A tapped live
 * starts the live room, or its voice variant for a voice live. Every result is waited for by
 * polling the main looper, and @After destroys any live the taps started.
 */
package com.melnolia.mate.ui.search

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.account.LiveRole
import app.account.UserManager
import app.audio.LiveCore
import backend.BackendServer
import com.melnolia.mate.R
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.client.live.LiveClientActivity
import com.melnolia.mate.client.live.LiveVoiceClientActivity
import com.melnolia.mate.tap
import com.melnolia.mate.ui.widget.SimpleStateView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Search users (hosts) or lives (users), follow from the results. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @After
    fun stop() = LiveCore.destroyLive()

    /**
     * Polls every 20 ms for up to 10 s; null means the wait ran out.
     */
    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun signIn(role: LiveRole): backend.User {
        val u = BackendServer.store.newUser().apply { newUser = false; gender = 1 }
        // The role's value becomes the stored userType, which is the only difference between the
        // host and client searches here.
        UserManager.userInfo = UserInfo(userId = u.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u), userType = role.value)
        UserManager.saveUserInfo()
        return u
    }

    /** Types [query] and presses the keyboard's search key; returns the list once the answer shows. */
    private fun search(query: String): Pair<SimpleStateView, RecyclerView> {
        // Each call builds a new screen, so a second search in the same test runs on a second
        // activity.
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.et_input)
        input.setText(query)
        // Plays the keyboard's search key to send the query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(R.id.rcv_list)
        val state = activity.findViewById<SimpleStateView>(R.id.state_view)
        // Either rows or the Empty state end the wait; the result is ignored, so a timeout returns
        // the views anyway.
        await { list.takeIf { it.childCount > 0 || state.isVisible && state.state is SimpleStateView.State.Empty } }
        return state to list
    }

    @Test
    fun hostFindsAUserByNameAndFollowsFromTheRow() {
        val me = signIn(LiveRole.Host)
        // The lowercase query "zebra" finds this capitalized nickname.
        val target = BackendServer.store.newUser().apply { nickName = "Zebra Kim" }

        val (_, list) = search("zebra")

        val row = list.getChildAt(0)
        assertEquals("Zebra Kim", row.findViewById<TextView>(R.id.tv_name).text.toString())
        tap(row.findViewById<View>(R.id.stv_follow))
        // The follow is read from the backend record's follows list.
        assertNotNull(await { me.follows.takeIf { target.userId in it } })
    }

    @Test
    fun userSearchesLivesAndANameThatMatchesNothingShowsTheEmptyState() {
        signIn(LiveRole.Client)

        val (_, list) = search("alice")
        // The adapter, not just the attached rows, holds exactly one live.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Alice's live", list.getChildAt(0).findViewById<TextView>(R.id.tv_live_name).text.toString())

        val (state, empty) = search("nobody-here")
        // The second search's list has no rows while the state view shows Empty.
        assertTrue(state.isVisible && empty.childCount == 0)
        assertEquals("No lives found", (state.state as SimpleStateView.State.Empty).tips)
    }

    /** A signed-in viewer taps the live found for [name]: the screen that starts. */
    private fun openFoundLive(name: String): android.content.Intent {
        signIn(LiveRole.Client)
        val (_, list) = search(name)
        // Taps the row itself, not a button inside it.
        tap(list.getChildAt(0))
        return await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!
    }

    @Test
    fun aTapOnAFoundLiveOpensTheHostsLiveRoom() {
        val live = openFoundLive("alice")
        assertEquals(LiveClientActivity::class.java.name, live.component?.className)
        // The host's UserInfo is passed under "key_host_user" with its room name.
        assertEquals("roomu11", live.getParcelableExtra<UserInfo>("key_host_user")?.roomName)
    }

    @Test
    fun aTapOnAFoundVoiceLiveOpensTheVoiceLiveRoom() {
        // Bella's live is a voice live: its room is the voice live room.
        val live = openFoundLive("bella")
        assertEquals(LiveVoiceClientActivity::class.java.name, live.component?.className)
        assertEquals("roomu12", live.getParcelableExtra<UserInfo>("key_host_user")?.roomName)
    }
}
