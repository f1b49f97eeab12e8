/*
 * Exercises MainActivity under Robolectric after signInUser. The first case checks the four tab
 * labels and the Chats badge, which sums unread counts from the local conversation table. It also
 * checks that the badge lies inside its tab and that switching tabs hides the Home page rather
 * than removing it. Another case logs in to RTM through LoginHelper, sends a call invitation from
 * a second RTM client in the same process, and waits for the incoming-call dialog. The last case
 * adds a moment to the backend and checks that tapping the already-selected Moment tab refetches
 * the list.
 */
package com.melnolia.mate.ui.main

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.home.ui.FeedTabFragment
import com.melnolia.mate.me.MeFragment
import com.melnolia.mate.signInUser
import app.account.UserManager
import app.callback.OperationCallback
import app.kit.toJsonString
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import backend.CallSession
import backend.Seed
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.call.dialog.CallFromClientDialogFragment
import com.melnolia.mate.live.call.message.CallMessage
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import androidx.recyclerview.widget.RecyclerView
import app.moment.MomentType
import backend.Moment
import com.melnolia.mate.home.ui.moment.list.MomentTabFragment
import com.melnolia.mate.tap
import com.melnolia.mate.home.R as HomeR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The main screen's four tabs, their pages, and the unread badge on Chats. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsShowTheirPagesAndChatsCarriesTheUnreadTotal() {
        signInUser()
        // Two conversations with 3 and 2 unread give the badge total of 5 asserted below.
        DBManager.getOrCreateDatabase().conversationDao().insert(
            Conversation(targetUserId = "u-a", unReadNum = 3), Conversation(targetUserId = "u-b", unReadNum = 2)
        )
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.main_tabs)

        // Labels are read from each tab's custom view, in tab order.
        assertEquals(listOf("Home", "Moment", "Chats", "Me"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab).text.toString() })
        assertTrue(main.supportFragmentManager.findFragmentByTag("Home") is FeedTabFragment)
        val chats = tabs.getTabAt(2)!!.customView!!
        // The count loads after setup, so this waits until the badge text is exactly "5".
        assertEquals("5", awaitMain { chats.findViewById<TextView>(R.id.iv_chat_num).text.toString().takeIf { it == "5" } })
        assertEquals(View.VISIBLE, chats.findViewById<View>(R.id.fl_chat_num).visibility)
        // The badge shows whole, inside the tab's own view and the tab.
        fun View.onScreen() = IntArray(2).also { getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + width, it[1] + height) }
        // Waiting for a non-zero width makes sure the badge was laid out before its rectangle is
        // measured.
        val badge = awaitMain { chats.findViewById<View>(R.id.fl_chat_num).takeIf { it.width > 0 } }!!
        // The message prints both rectangles when the containment check fails.
        assertTrue("${badge.onScreen()} in ${chats.onScreen()}", chats.onScreen().contains(badge.onScreen()))
        assertTrue(tabs.getTabAt(2)!!.view.onScreen().contains(badge.onScreen()))

        tabs.getTabAt(3)!!.select()
        val page = awaitMain { main.supportFragmentManager.findFragmentByTag("Me") }
        assertTrue(page is MeFragment && page.isVisible)
        // Home is hidden, not removed, when another tab is shown.
        assertTrue(main.supportFragmentManager.findFragmentByTag("Home")!!.isHidden)
    }

    /** A host on the main screen gets a user's call as its banner. */
    @Test
    fun anIncomingCallShowsItsBannerOnTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val caller = BackendServer.store.newUser().apply { lineStatus = Seed.LINE_IDLE }
        val host = signInUser { userType = 1; lineStatus = Seed.LINE_IDLE; newUser = false }
        // Registers the call session under room "9003" in the backend store; the room number and
        // channel name match the invitation sent below.
        BackendServer.store.calls["9003"] = CallSession("call9003", caller.userId, host.userId, 2).apply { roomNumber = 9003; hostId = host.userId; payerId = caller.userId; price = 60 }
        // As sign-in does it: the user is set once RTM login succeeds.
        val me = UserManager.userInfo!!.copy(userType = 0)
        // Cleared so the wait below only passes after completeLogin reports success and the
        // callback sets the user back.
        UserManager.userInfo = null
        LoginHelper.completeLogin(me, object : OperationCallback {
            override fun onSuccess() { UserManager.userInfo = me }
            // Failure is ignored here; it would show up as the wait timing out and assertNotNull
            // failing.
            override fun onFail(code: Int, message: String) {}
        })
        assertNotNull(awaitMain { UserManager.userInfo })
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

        // The caller's phone: another RTM client of this process.
        val silent = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RtmClientListener::class.java)) { _, _, _ -> null } as RtmClientListener
        // The caller logs in under its own user id with no token.
        val phone = RtmClient.createInstance(app, "app", silent).apply { login(null, caller.userId, null) }
        val message = CallMessage(UserInfo(userId = caller.userId, accountId = caller.accountId, userType = 1, nickName = caller.nickName), UserInfo(userId = host.userId, userType = 0),
            CallMessage.RoomInfo(9003, "call9003", 600, 60), 2)
        // The invitation carries the message as JSON in its content, and the session's channel
        // name as its channel id.
        phone.rtmCallManager.sendLocalInvitation(phone.rtmCallManager.createLocalInvitation(host.userId).apply { content = message.toJsonString(); channelId = "call9003" }, null)

        // Passes once a CallFromClientDialogFragment is attached and has created its view.
        assertNotNull(awaitMain { main.supportFragmentManager.fragments.filterIsInstance<CallFromClientDialogFragment>().firstOrNull()?.view })
        // Both RTM clients log out, so neither remains logged in after the test.
        RtmManager.logout()
        phone.logout(null)
    }

    @Test
    fun tappingTheShownTabAgainReloadsItsList() {
        signInUser { newUser = false }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.main_tabs)
        tap(tabs.getTabAt(1)!!.view)
        // The moment list lives in a child page found by a tag built from MomentType.Normal's
        // hashCode.
        val list = awaitMain { (main.supportFragmentManager.findFragmentByTag("Moment") as? MomentTabFragment)?.childFragmentManager
            ?.findFragmentByTag("f${MomentType.Normal.hashCode()}")?.view?.findViewById<RecyclerView>(HomeR.id.rcvList) }!!
        // Looks only at rows currently attached to the RecyclerView, so a row scrolled out of view
        // is not found.
        fun row(text: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(HomeR.id.tvText)?.text?.toString() == text }
        assertNotNull(awaitMain(tickMs = 50) { row("Sing with me") })
        val store = BackendServer.store
        // Added straight to the backend, so the list can only show it after fetching again.
        store.moments.add(Moment(store.nextId(), "u12", "Just posted", emptyList(), null, System.currentTimeMillis()))

        // A second tap on the tab that is already selected is what triggers the refetch.
        tap(tabs.getTabAt(1)!!.view)
        assertNotNull(awaitMain(tickMs = 50) { row("Just posted") })
    }
}
