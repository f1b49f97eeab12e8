/*
 * Robolectric tests that drive LiveVoiceClientActivity against the BackendServer test server, from
 * a viewer's side. openRoom signs a viewer in, completes the RTM login and launches the room
 * through LiveVoiceClientActivity.launch. It returns only once the server lists the viewer as a
 * member and the view model holds the room info. Each test then taps views, first waiting through
 * laidOut until they have a size, and polls with awaitMain for the server state or screen it
 * expects. Events from the host's side go to the server through asHost, as Alice (u11) or Bella
 * (u12). Every built activity is recorded in screens so tearDown can destroy any still alive
 * before it shuts down LiveCore, RTM and the server.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.tap
import android.Manifest
import android.os.Looper
import android.text.Spanned
import span.DrawableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.live.wish.fragment.WishListFragment
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import backend.LiveRoom
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import backend.User
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.dialog.ReportHostDialogFragment
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.audio.LiveCore
import app.callback.OperationCallback
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.asHost
import com.melnolia.mate.awaitMain
import com.melnolia.mate.client.R
import com.melnolia.mate.signInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** A viewer opens a voice live room the way the app launches it, sees the room and applies for the mic. */
@RunWith(RobolectricTestRunner::class)
class LiveVoiceClientActivityTest {

    /** The host's own app, where a test has it broadcast in the room's channel. */
    private var hostApp: io.agora.rtc2.RtcEngine? = null

    /** The rooms opened, destroyed after each test so none stays LiveCore's listener for the next. */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<LiveVoiceClientActivity>>()

    @After
    fun tearDown() {
        // Only controllers whose activity is not yet destroyed go through pause, stop and destroy,
        // so a room that a test already destroyed itself (as
        // aUserTappedAfterLeavingTheRoomOpensTheirProfile does) is not driven through its
        // lifecycle a second time.
        screens.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        // hostApp is set only by leavingLeavesTheHostsChannelAndTellsTheServer; in every other
        // test it is null and this step does nothing.
        hostApp?.leaveChannel()
        // The live, the RTM session and the server are each reset here, so no listener, login or
        // store state carries over into the next test.
        LiveCore.destroyLive()
        RtmManager.logout()
        BackendServer.stop()
    }

    /** A signed-in viewer opens Alice's (u11) voice room the way the app launches it. */
    private fun openRoom(setup: User.() -> Unit = {}): Triple<User, LiveRoom, LiveVoiceClientActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The !! make a missing seeded host or room fail at once; rooms are keyed by the host's
        // roomNumber as a string.
        val host = BackendServer.store.user("u11")!!
        val room = BackendServer.store.rooms[host.roomNumber.toString()]!!
        // signInUser runs setup with the new viewer as receiver, so inside the lambda userId and
        // balance are the viewer's.
        val viewer = signInUser(setup)
        // rtm stays null until one of the callbacks runs; awaitMain waits for a non-null value,
        // and a failed login yields false, which fails the assertEquals.
        var rtm: Boolean? = null
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() { rtm = true }
            override fun onFail(code: Int, message: String) { rtm = false }
        })
        assertEquals(true, awaitMain { rtm })

        // launch() is called from a plain FragmentActivity, and Robolectric records the intent it
        // starts rather than opening it. That recorded intent then builds the activity under test,
        // so the room opens with exactly the extras launch() writes.
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LiveVoiceClientActivity.launch(from, UserInfo(userId = host.userId))
        val intent = shadowOf(from).nextStartedActivity
        // The controller is added to screens before setup() runs, so tearDown still destroys it
        // when a later lifecycle step throws.
        val activity = Robolectric.buildActivity(LiveVoiceClientActivity::class.java, intent).also { screens += it }.setup().get()
        // takeIf turns a condition into a value that is null until the condition holds, which is
        // what awaitMain waits on; the same idiom recurs throughout these tests.
        assertNotNull("joined the room", awaitMain { viewer.userId.takeIf { it in room.members } })
        assertNotNull("the room's info", awaitMain { activity.liveClientViewModel.roomState.value?.roomInfo })
        return Triple(viewer, room, activity)
    }

    /**
     * Depth-first search: true when this view is a TextView whose whole text equals text, or when
     * any descendant's is. A TextView reading "Alice 1" does not match "Alice".
     */
    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    @Test
    fun viewerJoinsTheVoiceRoomAndAppliesForTheMic() {
        // Inside the lambda, userId is the viewer's, so before the room opens the host's
        // fanClubExp gives the viewer 10.
        val (viewer, room, activity) = openRoom { BackendServer.store.user("u11")!!.fanClubExp[userId] = 10 }
        val host = BackendServer.store.user("u11")!!
        val mic = activity.findViewById<View>(R.id.ivConnectMic)
        // isShown also requires every ancestor to be visible, so this waits until the button is
        // actually on screen, not merely inflated.
        assertNotNull("the mic button", awaitMain { mic.takeIf { it.isShown } })
        assertEquals(host.nickName, activity.findViewById<TextView>(R.id.tvHostNickname).text.toString())

        tap(laidOut(mic))
        // tvApply can be absent until the mic list is inflated; the ?. keeps the wait going
        // instead of throwing.
        val apply = awaitMain { activity.findViewById<TextView>(R.id.tvApply)?.takeIf { it.isShown } }
        assertNotNull("the mic list", apply)
        tap(laidOut(apply!!))
        // The server records a mic request under the viewer's id once Apply is tapped.
        assertNotNull("the request", awaitMain { room.micRequests[viewer.userId] })
    }

    @Test
    fun aGiftFromTheGiftButtonsPanelChargesTheViewer() {
        val (viewer, room, activity) = openRoom { balance = 100.0 }
        val chip = activity.findViewById<TextView>(R.id.tvGWProgress)
        // Waits for the chip's first non-empty text; the host's wall starts with none of its 4
        // gifts lit.
        assertEquals("Lit 0 / 4", awaitMain { chip.text.toString().takeIf { it.isNotEmpty() } })
        tap(laidOut(activity.findViewById<View>(R.id.fl_gift)))
        // Send is tapped only once the gift list has items, and it sends whichever gift the panel
        // has selected.
        assertNotNull("the gift list", awaitMain { activity.findViewById<RecyclerView>(R.id.revGift)?.takeIf { it.isShown && (it.adapter?.itemCount ?: 0) > 0 } })
        tap(laidOut(activity.findViewById<View>(R.id.btnSendGift)))
        assertNotNull(awaitMain { viewer.takeIf { it.balance < 100.0 } })
        // The contribution equals the diamonds taken, truncated to a Long: a balance going from
        // 100.0 to 90.0 must record 10.
        assertEquals((100.0 - viewer.balance).toLong(), awaitMain { room.contribution[viewer.userId] })
        // The Rose lit one of the host's wall gifts.
        assertEquals("Lit 1 / 4", awaitMain { chip.text.toString().takeIf { it != "Lit 0 / 4" } })
    }

    @Test
    fun theHostCardShowsTheHostAndFollowsFromIt() {
        val (viewer, _, activity) = openRoom()
        tap(laidOut(activity.findViewById<View>(R.id.hostInfo)))
        // firstOrNull gives null until the dialog fragment is added and its view has been created.
        val card = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<LiveUserInfoDialogFragment>().firstOrNull()?.view }
        assertTrue(card!!.shows("Alice"))
        tap(laidOut(card.findViewById<View>(R.id.tv_follow)))
        // The follow is checked in the server's record of the viewer.
        assertNotNull(awaitMain { viewer.takeIf { "u11" in it.follows } })
    }

    @Test
    fun reportingTheHostFromMoreConfirms() {
        val (_, _, activity) = openRoom()
        tap(laidOut(activity.findViewById<View>(R.id.fl_more)))
        // Tapping More shows ReportHostDialogFragment; the wait covers its view being created.
        val sheet = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<ReportHostDialogFragment>().firstOrNull()?.view }
        tap(laidOut(sheet!!.findViewById<View>(R.id.ll_report)))
        // Runs pending main-thread work, so the toast that follows the report is recorded before
        // ShadowToast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.toast_op_success), ShadowToast.getTextOfLatestToast())
    }

    /** Bella (u12) invites Alice, whose room the viewer is in, and Alice accepts: the PK view opens for the viewer. */
    private fun pkStarts(room: LiveRoom, activity: LiveVoiceClientActivity): View {
        // Puts the shadow Choreographer into paused mode for the PK start and for the awaits
        // below, each of which polls in 20 ms ticks.
        ShadowChoreographer.setPaused(true)
        val alice = BackendServer.store.user("u11")!!
        // Bella invites Alice as a host. Each asHost call returns the raw response text, which
        // must carry a success marker.
        assertTrue(asHost(BackendServer.store.user("u12")!!, "roomPk/invite_pk", "inviteType" to 0, "userNumber" to "u11").contains("\"success\""))
        // Alice answers as callee (callerType 1). This reads room.pkId after the invite has run,
        // so the update names the record that the invite created.
        assertTrue(asHost(alice, "roomPk/update_pk_status", "callerType" to 1, "pkStatus" to 1, "pkRecordId" to room.pkId).contains("\"success\""))
        val pk = activity.findViewById<View>(R.id.pk_layout)
        assertNotNull("the PK view", awaitMain(tickMs = 20) { pk.takeIf { it.visibility == View.VISIBLE } })
        return pk
    }

    @Test
    fun theViewerSeesTheHostsPk() {
        val (_, room, activity) = openRoom()
        val pk = pkStarts(room, activity)
        // One child in the host's render container is the host's video view.
        assertEquals(1, pk.findViewById<ViewGroup>(R.id.local_remote_container).childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_local_cover).visibility)
    }

    @Test
    fun aPkAgainstAnotherVoiceRoomShowsTheOpponentsVideo() {
        val (_, room, activity) = openRoom()
        // Bella's room becomes type 2 before the PK starts, so the PK opens against it as a room
        // of that type.
        BackendServer.store.rooms[BackendServer.store.user("u12")!!.roomNumber.toString()]!!.roomType = 2
        val pk = pkStarts(room, activity)
        assertEquals(1, pk.findViewById<ViewGroup>(R.id.local_remote_container2).childCount)
    }

    @Test
    fun thePksEndClosesTheViewersPkView() {
        val (_, room, activity) = openRoom()
        val pk = pkStarts(room, activity)
        // Alice ends the PK from the caller side (callerType 0) with pkStatus 6, for the same
        // record.
        assertTrue(asHost(BackendServer.store.user("u11")!!, "roomPk/update_pk_status", "callerType" to 0, "pkStatus" to 6, "pkRecordId" to room.pkId).contains("\"success\""))
        assertNotNull("the PK view closed", awaitMain(tickMs = 20) { pk.takeIf { it.visibility == View.GONE } })
        // Closing the PK also removes the video view it had added.
        assertEquals(0, pk.findViewById<ViewGroup>(R.id.local_remote_container).childCount)
        // The server clears the room's PK opponent when the PK ends.
        assertEquals(null, room.pkWith)
    }

    @Test
    fun thePkBarsHostSideListsTheHostsContributors() {
        val (_, room, activity) = openRoom()
        // The contributor is added to Alice's room before the PK opens, so the PK's contributor
        // list can include them.
        room.contribution[BackendServer.store.newUser().apply { nickName = "Big giver" }.userId] = 300L
        pkStarts(room, activity)
        // The first child of the PK progress bar is taken as the host's side.
        tap(laidOut(activity.findViewById<ViewGroup>(R.id.pkprogressview).getChildAt(0)))
        // Waits until the contributors dialog has drawn a row with the contributor's exact name.
        val list = awaitMain(tickMs = 20) { activity.supportFragmentManager.fragments.filterIsInstance<ContributeDialogFragment>().firstOrNull()?.view?.takeIf { it.shows("Big giver") } }
        assertNotNull("the host's contributors", list)
    }

    @Test
    fun viewerChatsInTheRoom() {
        val (viewer, room, activity) = openRoom()
        // Tapping the message line opens the input that holds et_input and tv_send.
        tap(laidOut(activity.findViewById<View>(R.id.tv_message)))
        activity.findViewById<EditText>(R.id.et_input).setText("hello voice")
        tap(laidOut(activity.findViewById<View>(R.id.tv_send)))
        // The server stores each chat line as a map; the wait matches both the sender and the
        // text.
        assertNotNull(awaitMain { room.messages.firstOrNull { it["userId"] == viewer.userId && it["message"] == "hello voice" } })
        // The viewer's own line draws no Host tag (a drawn span) in front of the name.
        val list = activity.findViewById<RecyclerView>(R.id.rcv_dan_mu)
        // Scans the danmu list's laid-out rows for the first whose content contains the message;
        // the cast assumes that content is styled text.
        val line = awaitMain { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvContent).text as Spanned }.firstOrNull { "hello voice" in it } }!!
        assertEquals(0, line.getSpans(0, line.length, DrawableSpan::class.java).size)
    }

    @Test
    fun followingTheHostFromTheHeader() {
        val (viewer, _, activity) = openRoom()
        tap(laidOut(activity.findViewById<View>(R.id.flHostFollow)))
        assertNotNull(awaitMain { viewer.takeIf { "u11" in it.follows } })
    }

    @Test
    fun theHeaderOfAFollowedHostOpensItsFansClub() {
        // The viewer follows Alice before the room opens, so the header's follow control acts as
        // the fans club entry.
        val (viewer, _, activity) = openRoom { follows.add("u11") }
        tap(laidOut(activity.findViewById<View>(R.id.flHostFollow)))
        val club = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<FansClubFragment>().firstOrNull()?.view?.findViewById<View>(R.id.cslJoin)?.takeIf { it.isShown } }
        assertNotNull("the fans club's join entry", club)
        // The viewer still follows Alice after the tap.
        assertTrue("u11" in viewer.follows)
    }

    @Test
    fun theOnlineCountListsTheRoomsListeners() {
        // The listener joins the room's members before the viewer opens it, so the online list it
        // loads can include them.
        val other = BackendServer.store.newUser().apply { nickName = "Bob the listener" }
        BackendServer.store.rooms[BackendServer.store.user("u11")!!.roomNumber.toString()]!!.members.add(other.userId)
        val (_, _, activity) = openRoom()
        tap(laidOut(activity.findViewById<View>(R.id.tv_total_user)))
        val list = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<OnlineAndBossDialogFragment>().firstOrNull()?.view?.takeIf { it.shows("Bob the listener") } }
        assertNotNull("the online list", list)
    }

    @Test
    fun aGiftFromTheHostsWishListCountsTowardsTheWish() {
        // The wish's gift id 2L is the same key that the backpack entry and wishHave use below.
        val alice = BackendServer.store.user("u11")!!.apply { wishes.add(Triple(1, 2L, 5)) }
        // The wish list sends the gift from the viewer's backpack (sendType 1).
        val (viewer, _, activity) = openRoom { BackendServer.store.backpacks[userId] = mutableMapOf(2L to 1) }
        val entry = awaitMain { activity.findViewById<ViewGroup>(R.id.wish_floating_view).takeIf { it.isShown } }!!
        // Depth-first search for the first RecyclerView inside the floating wish view, which holds
        // the wish pages.
        fun pages(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pages(g.getChildAt(it)) } }
        // Tapping the first page opens the host's WishListFragment.
        tap(laidOut(awaitMain { pages(entry)?.getChildAt(0) }!!))
        val list = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<WishListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rcvWishList)?.getChildAt(0) }
        tap(laidOut(list!!.findViewById<View>(R.id.stvSendGift)))
        // One backpack gift sent raises Alice's wishHave for gift 2 to 1, and the viewer's
        // backpack count falls from 1 to 0.
        assertEquals(1, awaitMain { alice.wishHave[2L] })
        assertEquals(0, BackendServer.store.backpacks[viewer.userId]!![2L])
    }

    @Test
    fun theHostAcceptsTheViewersRequestAndTheViewerMutesTheirMic() {
        val (viewer, room, activity) = openRoom()
        // A pending request is placed straight into the server's store, so the host's accept has
        // one to act on.
        room.micRequests[viewer.userId] = 0
        // The host accepts the viewer's request on the server, as Alice.
        assertTrue(asHost(BackendServer.store.user("u11")!!, "live_mic/update_status", "roomNumber" to room.roomNumber, "userNumber" to viewer.userId, "opt" to "accept").contains("\"success\""))
        val status = awaitMain { activity.findViewById<View>(R.id.ivConnectMicStatus).takeIf { it.isShown } }
        assertNotNull("the viewer's mic switch", status)
        assertTrue(activity.findViewById<View>(R.id.connectMicView).isShown)
        // The switch acts once the room's join_success notice has named the viewer's mic.
        assertNotNull(awaitMain { activity.connectMicViewModel.micInfo })
        tap(laidOut(status!!))
        // Waits for the viewer's mic state to reach exactly 3 once the switch is tapped.
        assertEquals(3, awaitMain { room.micRequests[viewer.userId]?.takeIf { it == 3 } })
    }

    @Test
    fun theHostCardsGiftWallLineOpensTheHostsGiftWall() {
        val (_, _, activity) = openRoom()
        val fm = activity.supportFragmentManager
        tap(laidOut(activity.findViewById<View>(R.id.hostInfo)))
        // Opens the host card, then taps its gift wall line.
        tap(laidOut(awaitMain { fm.fragments.filterIsInstance<LiveUserInfoDialogFragment>().firstOrNull()?.view }!!.findViewById<View>(R.id.host_gift_tag)))
        // Waits for the wall's row at adapter position 1 to be shown with a real height; position
        // 0 is not checked.
        assertNotNull("the gift wall's rows", awaitMain { fm.fragments.filterIsInstance<com.melnolia.mate.chat.gift.GiftWallFragment>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(com.melnolia.mate.chat.R.id.rv)?.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.isShown && it.height > 0 } })
    }

    @Test
    fun backLeavesTheRoomOnceTheKeyboardHasGone() {
        val (_, _, activity) = openRoom()
        // The room opens with its gift panel up: Back closes it first.
        if (activity.isGiftShowing()) activity.onBackPressedDispatcher.onBackPressed()
        tap(laidOut(activity.findViewById<View>(R.id.tv_message)))
        // The keyboard comes up and goes again, as KeyboardHelper reports it.
        activity.onKeyboardChanged(800, 0, 0)
        activity.onKeyboardHidden()
        // With the gift panel and the keyboard both gone, Back finishes the room.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aUserTappedAfterLeavingTheRoomOpensTheirProfile() {
        val (_, _, activity) = openRoom()
        // As in the test above, Back first closes the gift panel if the room opens with it up,
        // then leaves.
        if (activity.isGiftShowing()) activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // The room is destroyed here, so LiveCore.openUserInfo below runs with no room open.
        screens.last().pause().stop().destroy()
        // Clears the intents already recorded, so nextStartedActivity returns the one that
        // openUserInfo starts.
        val app = shadowOf(RuntimeEnvironment.getApplication()).apply { clearNextStartedActivities() }
        val host = BackendServer.store.user("u11")!!
        LiveCore.openUserInfo(host.userId, Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        val profile = app.nextStartedActivity
        // The profile screen is checked by class name, and the user id it is given by its extra.
        assertEquals("com.melnolia.mate.me.ui.ProfileActivity", profile?.component?.className)
        assertEquals(host.userId, profile.getStringExtra("userId"))
    }

    @Test
    fun theViewersOwnDisconnectTakesThemOffTheMic() {
        val (viewer, room, activity) = openRoom()
        // As in the accept test, a pending request is seeded so the host's accept has one to act
        // on.
        room.micRequests[viewer.userId] = 0
        assertTrue(asHost(BackendServer.store.user("u11")!!, "live_mic/update_status", "roomNumber" to room.roomNumber, "userNumber" to viewer.userId, "opt" to "accept").contains("\"success\""))
        val card = awaitMain { activity.findViewById<View>(R.id.connectMicView).takeIf { it.isShown } }!!
        // The card's Disconnect acts once the room's join_success notice has put the viewer on the mic.
        assertNotNull(awaitMain { activity.connectMicViewModel.micInfo })
        tap(laidOut(card.findViewById<View>(R.id.tvDisconnect)))
        // Disconnect removes the viewer's entry from the server's mic requests.
        assertNotNull("off the server's mic", awaitMain { (viewer.userId !in room.micRequests).takeIf { it } })
        assertNotNull("the card closed", awaitMain { card.takeIf { !it.isShown } })
        // The viewer's mic switch is hidden once they are off the mic.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivConnectMicStatus).visibility)
    }

    @Test
    fun leavingLeavesTheHostsChannelAndTellsTheServer() {
        // Alice's app broadcasts in her room's channel under her account id.
        val alice = BackendServer.store.user("u11")!!
        val app = RuntimeEnvironment.getApplication()
        // Stored in hostApp so that tearDown makes the host leave the channel.
        val host = io.agora.rtc2.RtcEngine.create(app, "host", object : io.agora.rtc2.IRtcEngineEventHandler() {}).also { hostApp = it }
        host.setClientRole(io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER)
        // Alice broadcasts in her room's channel under her account id; 0 is the Agora engine's
        // success return.
        assertEquals(0, host.joinChannel("", alice.roomName, null, alice.accountId.toInt()))
        val (viewer, room, activity) = openRoom()
        // Runs pending main-thread work after the room opens and before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        if (activity.isGiftShowing()) activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        // Leaving must make the server drop the viewer from the room's members.
        assertNotNull("the server told", awaitMain { (viewer.userId !in room.members).takeIf { it } })
        // The viewer's id is free in the channel again.
        val probe = io.agora.rtc2.RtcEngine.create(app, "probe", object : io.agora.rtc2.IRtcEngineEventHandler() {})
        // Joining the channel under the viewer's account id returns 0 only if the room left it.
        assertEquals(0, probe.joinChannel("", alice.roomName, null, viewer.accountId.toInt()))
        probe.leaveChannel()
    }

    @Test
    fun theViewersPkClockCountsDown() {
        val (_, room, activity) = openRoom()
        val clock = pkStarts(room, activity).findViewById<TextView>(R.id.tv_pktime)
        // Waits for a clock text of 4 or 5 minutes, such as "4:59", whose minutes value the regex
        // accepts.
        assertNotNull("the PK time left", awaitMain(tickMs = 20) { clock.text.toString().takeIf { it.matches(Regex("[45]:\\d\\d")) } })
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
