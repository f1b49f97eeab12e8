/*
 * Robolectric tests drive LiveClientActivity as an audience member in live rooms served by the
 * in-process BackendServer. Most tests go through openRoom, which signs a viewer in, completes
 * login, calls LiveCore.joinLive for u11 and builds the activity from the intent that joinLive
 * starts. Tests then tap views made ready by laidOut and poll with awaitMain for changes in the
 * store or the UI. The other helpers build on openRoom's result: openMore opens the More sheet,
 * openOnlineList opens the viewers dialog on a page, openGame opens the banner game's H5 dialog,
 * and pkStarts drives a PK through host-side API calls. LiveCore.destroyLive after each test ends
 * the joined live.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.tap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.dialog.NobleOnlineFragment
import com.melnolia.mate.live.noble.activity.NobleDetailActivity
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.ReportHostDialogFragment
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.signInUser
import com.melnolia.mate.asHost
import org.robolectric.shadows.ShadowChoreographer
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.webview.FWebView
import com.melnolia.mate.webview.H5DialogFragment
import com.melnolia.mate.webview.pageCalls
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import api.UserApi
import app.account.AppViewModel
import app.account.UserManager
import app.audio.LiveCore
import app.callback.OperationCallback
import app.network.ApiClient
import auth.login.LoginHelper
import backend.BackendServer
import backend.LiveRoom
import backend.Seed
import com.melnolia.mate.account.LoginReq
import com.melnolia.mate.live.R
import com.melnolia.mate.awaitMain
import kotlinx.coroutines.runBlocking
import java.time.Duration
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
import org.robolectric.annotation.Config

/** An audience member opens a host's live room as the app opens it (LiveCore.joinLive), sends a danmu and follows the host. */
@RunWith(RobolectricTestRunner::class)
class LiveClientActivityTest {

    /**
     * Without this, the live joined in one test would still be held by LiveCore when the next test
     * starts.
     */
    @After
    fun tearDown() = LiveCore.destroyLive()

    @Test
    fun audienceJoinsTheLiveSendsADanmuAndFollowsTheHost() {
        // The host is set up with room number 9100, which must match the key the LiveRoom is
        // stored under below. Its roomName is built from its id, so user u5 would get room-u5.
        val host = BackendServer.store.newUser().apply {
            nickName = "Hostess"; userType = 1; lineStatus = Seed.LINE_LIVE; roomNumber = 9100; roomName = "room-$userId"
        }
        // Registers the room in the store under the host's roomNumber as a string, so the join can
        // find it.
        val room = LiveRoom("9100", host.userId, "Evening live", 2).also { BackendServer.store.rooms["9100"] = it }
        val api = ApiClient.getService(UserApi::class.java)
        // Logs in through the real API path: the SMS code is read back from the backend, and the
        // returned user becomes the app's current user.
        runBlocking {
            api.sendSms(mapOf("phone" to "5550270"))
            UserManager.userInfo = api.loginWithPhone(LoginReq(loginType = 0, code = BackendServer.lastSmsCode("5550270"), mobilePhone = "5550270")).data
        }
        // The callbacks are left empty and not waited for here, unlike in openRoom.
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        val me = UserManager.userInfo!!.userId!!
        val app = RuntimeEnvironment.getApplication()

        // joinLive does not show the screen itself; it starts an intent, which is captured and
        // then built by Robolectric.
        LiveCore.joinLive(app, host.userId, host.roomName!!, source = "home")
        val intent = awaitMain { shadowOf(app).nextStartedActivity }
        assertNotNull(intent)
        val activity = Robolectric.buildActivity(LiveClientActivity::class.java, intent).setup().get()

        // A roomInfo in the room state shows the join reached the backend; membership is then
        // checked on the store's room.
        assertNotNull(awaitMain { activity.liveClientViewModel.roomState.value?.roomInfo })
        assertTrue(me in room.members)
        // Advances the main looper's clock by a second, so work delayed during the join runs
        // before the header is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Hostess", activity.findViewById<TextView>(R.id.tvHostNickname).text.toString())

        // A danmu typed in the input bar reaches the room.
        tap(laidOut(activity.findViewById<View>(R.id.tv_message)))
        activity.findViewById<EditText>(R.id.et_input).setText("hello host")
        tap(laidOut(activity.findViewById<View>(R.id.tv_send)))
        // Room messages are maps, so the danmu is matched on its userId and message entries.
        assertNotNull(awaitMain { room.messages.firstOrNull { it["userId"] == me && it["message"] == "hello host" } })

        // Following the host from the live screen's header.
        tap(laidOut(activity.findViewById<View>(R.id.flHostFollow)))
        // Reads the follows from the store's user record for me, not from the app's copy.
        assertNotNull(awaitMain { host.userId.takeIf { it in BackendServer.store.user(me)!!.follows } })
    }

    /** A signed-in viewer opens Alice's (u11) seeded live the way the app does. */
    private fun openRoom(setup: User.() -> Unit = {}): Pair<User, LiveClientActivity> {
        val viewer = signInUser(setup)
        // Stays null until a callback fires. The assert below passes on true or false, so it only
        // waits for completeLogin to report.
        var rtm: Boolean? = null
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() { rtm = true }
            override fun onFail(code: Int, message: String) { rtm = false }
        })
        assertNotNull(awaitMain { rtm })
        val app = RuntimeEnvironment.getApplication()
        // u11 is a seeded user with a room name in the store; every openRoom test watches this
        // room.
        LiveCore.joinLive(app, "u11", BackendServer.store.user("u11")!!.roomName!!, source = "home")
        // The intent that joinLive started is built into the activity under test.
        val activity = Robolectric.buildActivity(LiveClientActivity::class.java, awaitMain { shadowOf(app).nextStartedActivity }).setup().get()
        assertNotNull(awaitMain { activity.liveClientViewModel.roomState.value?.roomInfo })
        // One second of main-looper time lets the room's delayed setup run before a test taps
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return viewer to activity
    }

    /**
     * Depth-first search for a TextView anywhere below this view whose text is exactly the given
     * string.
     */
    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    @Test
    fun aViewerWhoStaysIsAskedToFollowTheHost() {
        // The config is loaded and awaited before openRoom, so it is in place while the room
        // starts.
        AppViewModel.fetchConfig()
        assertNotNull(awaitMain { AppViewModel.config })
        val (_, activity) = openRoom()
        // Uses a far larger tickMs than the other waits, because the prompt only comes after the
        // viewer has stayed a while. Finding Alice in it ties the prompt to u11.
        val prompt = awaitMain(tickMs = 5_000) { activity.supportFragmentManager.fragments.filterIsInstance<com.melnolia.mate.live.dialog.FollowLiveDialog>().firstOrNull()?.view }
        assertNotNull("the follow prompt", prompt)
        assertTrue(prompt!!.shows("Alice"))
    }

    @Test
    fun aSecondTapOnFollowUnfollowsTheHost() {
        // The viewer already follows u11 when the room opens, so the header's first tap unfollows.
        val (viewer, activity) = openRoom { follows.add("u11") }
        // isFollowed must reach true before the tap; otherwise the tap could act on a
        // not-yet-loaded follow state.
        assertNotNull("the follow state", awaitMain { activity.isFollowed.takeIf { it } })
        tap(laidOut(activity.findViewById<View>(R.id.flHostFollow)))
        // Checks the store's follows first, then the activity's own flag turning false.
        assertNotNull(awaitMain { viewer.takeIf { "u11" !in it.follows } })
        assertNotNull(awaitMain { activity.isFollowed.takeIf { !it } })
    }

    @Test
    fun theHostCardShowsTheHostFollowsFromItAndOpensAgain() {
        val (viewer, activity) = openRoom()
        val fm = activity.supportFragmentManager
        // Looks the card up again on each call, because the first card is dismissed after the
        // follow.
        fun card() = awaitMain { fm.fragments.filterIsInstance<LiveUserInfoDialogFragment>().firstOrNull()?.view }
        tap(laidOut(activity.findViewById<View>(R.id.hostInfo)))
        val card = card()!!
        assertTrue(card.shows("Alice"))
        tap(laidOut(card.findViewById<View>(R.id.tv_follow)))
        assertNotNull(awaitMain { viewer.takeIf { "u11" in it.follows } })
        // Following from the card is expected to dismiss it before hostInfo is tapped again.
        assertNotNull(awaitMain { fm.fragments.none { it is LiveUserInfoDialogFragment }.takeIf { it } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(laidOut(activity.findViewById<View>(R.id.hostInfo)))
        assertNotNull("the card opens again", card())
        // host_gift_tag opens the gift wall. Position 1's row being shown with a height means the
        // list laid out past its first item.
        tap(laidOut(card()!!.findViewById<View>(R.id.host_gift_tag)))
        assertNotNull("the gift wall's rows", awaitMain { fm.fragments.filterIsInstance<com.melnolia.mate.chat.gift.GiftWallFragment>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(com.melnolia.mate.chat.R.id.rv)?.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.isShown && it.height > 0 } })
    }

    @Test
    fun theOnlineListShowsTheRoomsViewers() {
        // The viewer is added to the room's members before the room opens, so the online list
        // fetched on opening includes them.
        val other = BackendServer.store.newUser().apply { nickName = "Bob the viewer" }
        // Rooms are keyed by the host's roomNumber as a string.
        BackendServer.store.rooms[BackendServer.store.user("u11")!!.roomNumber.toString()]!!.members.add(other.userId)
        val (_, activity) = openRoom()
        tap(laidOut(activity.findViewById<View>(R.id.tv_total_user)))
        val list = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<OnlineAndBossDialogFragment>().firstOrNull()?.view }
        assertNotNull("the online list", awaitMain { list?.takeIf { it.shows("Bob the viewer") } })
    }

    @Test
    fun reportingTheHostFromTheRoomConfirms() {
        val (_, activity) = openRoom()
        // The More entry opens a ReportHostDialogFragment, whose sheet holds ll_report and
        // ll_exit.
        val sheet = openMore(activity)
        tap(laidOut(sheet.findViewById<View>(R.id.ll_report)))
        // Runs queued main-looper work, so the toast from the report call is posted before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.toast_op_success), ShadowToast.getTextOfLatestToast())
        // The sheet must have closed after reporting.
        assertFalse(activity.supportFragmentManager.fragments.any { it is ReportHostDialogFragment })
    }

    @Test
    fun aGiftFromTheRoomsGiftPanelChargesTheViewer() {
        // The viewer starts with a balance of 100, so any charge shows as a drop below it.
        val (viewer, activity) = openRoom { balance = 100.0 }
        assertNotNull("the gift list", awaitMain { activity.findViewById<RecyclerView>(R.id.revGift)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } })
        val chip = activity.findViewById<TextView>(R.id.tvGWProgress)
        assertEquals("Lit 0 / 4", chip.text.toString())
        // The room opens with its gift panel up.
        tap(laidOut(activity.findViewById<View>(R.id.btnSendGift)))
        assertNotNull(awaitMain { viewer.takeIf { it.balance < 100.0 } })
        val room = BackendServer.store.rooms[BackendServer.store.user("u11")!!.roomNumber.toString()]!!
        // The room's contribution for the viewer must equal the charge as a whole number; for
        // example, a balance of 90.0 gives 10.
        assertEquals((100.0 - viewer.balance).toLong(), awaitMain { room.contribution[viewer.userId] })
        // The Rose lit one of the host's wall gifts.
        assertEquals("Lit 1 / 4", awaitMain { chip.text.toString().takeIf { it != "Lit 0 / 4" } })
        // The sent gift closes the panel; the bottom bar's Gift opens it again for a second gift, and More still opens.
        assertNotNull(awaitMain { activity.takeIf { !it.isGiftLayoutShowing } })
        // The balance after the first gift is the baseline the second charge is measured against.
        val afterOne = viewer.balance
        tap(laidOut(activity.findViewById<View>(R.id.fl_gift)))
        // Past the send button's double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(laidOut(activity.findViewById<View>(R.id.btnSendGift)))
        assertNotNull(awaitMain { viewer.takeIf { it.balance < afterOne } })
        // openMore fails on !! if the sheet never appears, so this checks that More still opens
        // after two gifts.
        openMore(activity)
    }

    @Test
    fun theRoomShowsTheHostsWishListAndOpensItsFansClub() {
        // Gives u11 one wish before the room opens, so the room has a wish list to show.
        BackendServer.store.user("u11")!!.wishes.add(Triple(1, 2L, 5))
        val (_, activity) = openRoom()
        assertNotNull("the wish list entry", awaitMain { activity.findViewById<View>(R.id.wish_floating_view).takeIf { it.isShown } })
        // In this room ivConnectMic is the entry that opens FansClubFragment.
        tap(laidOut(activity.findViewById<View>(R.id.ivConnectMic)))
        val club = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<FansClubFragment>().firstOrNull()?.view?.findViewById<View>(R.id.cslJoin)?.takeIf { it.isShown } }
        assertNotNull("the fans club's join entry", club)
    }

    /** Taps the room's More entry; its sheet's view. */
    private fun openMore(activity: LiveClientActivity): View {
        tap(laidOut(activity.findViewById<View>(R.id.fl_more)))
        // Throws a NullPointerException if the sheet's view never shows.
        return awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<ReportHostDialogFragment>().firstOrNull()?.view }!!
    }

    /** Opens the room's online list (viewers count) on the given page: 0 nobles, 1 online, 2 contribution (the app's config, fetched at start, names its tabs). */
    private fun openOnlineList(activity: LiveClientActivity, page: Int): OnlineAndBossDialogFragment {
        AppViewModel.fetchConfig()
        assertNotNull(awaitMain { AppViewModel.config })
        tap(laidOut(activity.findViewById<View>(R.id.tv_total_user)))
        // Waits until the dialog has a view, because the pager is read from it on the next line.
        val list = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<OnlineAndBossDialogFragment>().firstOrNull()?.takeIf { it.view != null } }!!
        // Setting currentItem selects the page directly, without tapping a tab.
        list.requireView().findViewById<ViewPager2>(R.id.vp).currentItem = page
        return list
    }

    @Test
    fun theNobleTabListsTheRoomsNoblesAndOpensTheNoblePageForThisHost() {
        // The nobleLevel set here is what lets this member appear in the noble tab.
        val noble = BackendServer.store.newUser().apply { nickName = "Sir Knight"; nobleLevel = "Knight" }
        BackendServer.store.rooms[BackendServer.store.user("u11")!!.roomNumber.toString()]!!.members.add(noble.userId)
        val (_, activity) = openRoom()
        val list = openOnlineList(activity, 0)
        val tab = awaitMain { list.childFragmentManager.fragments.filterIsInstance<NobleOnlineFragment>().firstOrNull()?.view?.takeIf { it.shows("Sir Knight") } }
        assertNotNull("the noble tab", tab)
        // btnUnlockNoble starts NobleDetailActivity; its intent is taken from the shadow
        // application.
        tap(laidOut(tab!!.findViewById<View>(R.id.btnUnlockNoble)))
        val intent = awaitMain { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(NobleDetailActivity::class.java.name, intent?.component?.className)
        val page = Robolectric.buildActivity(NobleDetailActivity::class.java, intent).setup()
        // The shadow WebView records the last URL loaded, so the page's query can be checked
        // without any network.
        val url = shadowOf(page.get().findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The URL must be the noble page with scene=0 and masterNumber=u11; the URL itself is the
        // failure message.
        assertTrue(url, url.contains("/h5/noble?") && url.contains("scene=0") && url.contains("masterNumber=u11"))
        // Closing the controller takes the page activity through its destroy steps.
        page.close()
    }

    /**
     * The fixed 360 by 640 dp screen sets how much of the ranking fits before it has to scroll.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theContributionTabRanksTheRoomsGivers() {
        val room = BackendServer.store.rooms[BackendServer.store.user("u11")!!.roomNumber.toString()]!!
        (1..4).forEach { i -> room.contribution[BackendServer.store.newUser().apply { nickName = "Giver $i" }.userId] = 1000L - i }
        val (_, activity) = openRoom()
        val list = openOnlineList(activity, 2)
        // The podium, then the fourth row at the list's end.
        fun View.ranking(): androidx.recyclerview.widget.RecyclerView? = (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).ranking() } }
            ?: (this as? androidx.recyclerview.widget.RecyclerView)?.takeIf { shows("Giver 1") }
        // ranking() searches children first and only tests a view itself when none of them match,
        // so it returns the innermost RecyclerView showing Giver 1.
        val rows = awaitMain(tickMs = 20) { list.view?.ranking() }!!
        // Scrolls to the last item, so the fourth giver below the podium gets bound.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        assertNotNull("the fourth row", awaitMain(tickMs = 20) { list.view?.takeIf { it.shows("Giver 4") } })
        // 999 is Giver 1's total (1000 - 1).
        assertTrue("the first giver's diamonds", list.requireView().shows("999"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theContributionRankingSitsOnTheScreen() {
        val room = BackendServer.store.rooms[BackendServer.store.user("u11")!!.roomNumber.toString()]!!
        room.contribution[BackendServer.store.newUser().apply { nickName = "Top fan" }.userId] = 500L
        val (_, activity) = openRoom()
        val list = openOnlineList(activity, 2)
        // Depth-first: returns the first TextView whose text is exactly the given string, or null.
        fun View.named(text: String): View? = if (this is TextView && this.text.toString() == text) this
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).named(text) } }
        val fan = awaitMain(tickMs = 20) { list.view?.named("Top fan")?.takeIf { it.isShown && it.height > 0 } }!!
        // getLocationOnScreen fills [x, y]; only y is checked below.
        val at = IntArray(2).also(fan::getLocationOnScreen)
        // The name's top must be at 0 or more and its bottom within the decor view's height. For
        // example, a top of 600 and a height of 50 fails against a decor view 640 tall.
        assertTrue("the fan's name at ${at[1]}", at[1] >= 0 && at[1] + fan.height <= activity.window.decorView.height)
    }

    /** The viewer taps the room's game banner; returns the room and the game page's web view. */
    private fun openGame(balance: Double): Triple<User, LiveClientActivity, FWebView> {
        // The game page is served by the backend under its root.
        val game = BackendServer.root + "h5/wheel.html"
        // Adds one game config whose two player links both point at that page, so the banner has a
        // game to show.
        BackendServer.store.gameConfigs += mapOf("title" to "Lucky wheel", "gameKey" to "room_turntable", "linkType" to 1, "imgUrl" to "", "linkValuePlayer" to game, "linkUsValuePlayer" to game)
        val (viewer, activity) = openRoom { this.balance = balance }
        // ViewPager2's first child is its internal RecyclerView, whose first child is the first
        // banner page.
        val pages = activity.findViewById<ViewGroup>(R.id.game_banner).findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        tap(laidOut(awaitMain { pages.getChildAt(0) }!!))
        // The banner opens the game in an H5DialogFragment; its FWebView is returned so tests can
        // call into the app as the page would.
        val web = awaitMain { activity.supportFragmentManager.fragments.filterIsInstance<H5DialogFragment>().firstOrNull()?.view?.findViewById<FWebView>(R.id.webView) }!!
        return Triple(viewer, activity, web)
    }

    @Test
    fun aRoomGameShortOfDiamondsOpensTheRechargeSheetWhereAnUnpaidPurchaseCreditsNothing() {
        val (viewer, activity, web) = openGame(20.0)
        val fm = activity.supportFragmentManager

        // pageCalls invokes the page-to-app bridge by name, as the game page would.
        web.pageCalls("balanceNotEnough", null)
        val sheet = awaitMain { fm.fragments.filterIsInstance<RechargeDialogFragment>().firstOrNull()?.view }!!
        // The sheet must list every seeded product.
        assertEquals(Seed.products.size, awaitMain { sheet.findViewById<RecyclerView>(R.id.rcv_content).adapter?.itemCount?.takeIf { it > 0 } })
        // The sheet reloads the wallet and shows the viewer's balance.
        assertEquals("20", awaitMain { sheet.findViewById<TextView>(R.id.tv_balance).text.toString().takeIf { it == "20" } })
        // Opening the recharge sheet closes the game dialog.
        assertTrue(fm.fragments.none { it is H5DialogFragment })

        // The purchase is left unpaid here, so the app is expected to show its pay-cancel toast.
        tap(laidOut(sheet.findViewById<View>(R.id.btnNext)))
        assertEquals(activity.getString(R.string.text_pay_cancel), awaitMain { ShadowToast.getTextOfLatestToast() })
        // single() also requires that exactly one order was created.
        assertFalse(BackendServer.store.orders.values.single().paid)
        // The delta of 0.0 requires the balance to stay exactly 20.0.
        assertEquals(20.0, viewer.balance, 0.0)
    }

    @Test
    fun aRoomGameReportingItsResultClosesTheGame() {
        val (_, activity, web) = openGame(20.0)
        // The page reports its result with delay and time values, after which the app should close
        // the game dialog.
        web.pageCalls("tableGamingResult", """{"delayTime":1.5,"time":3.0}""")
        assertNotNull(awaitMain { activity.supportFragmentManager.fragments.none { it is H5DialogFragment }.takeIf { it } })
    }

    /** Bella (u12) invites Alice, whose live the viewer watches, and Alice accepts: the viewer's PK panel opens. */
    private fun pkStarts(activity: LiveClientActivity): Pair<LiveRoom, View> {
        ShadowChoreographer.setPaused(true)
        val room = BackendServer.store.rooms[BackendServer.store.user("u11")!!.roomNumber.toString()]!!
        // u12 invites u11 through the host API; the check only requires a success field in the
        // reply.
        assertTrue(asHost(BackendServer.store.user("u12")!!, "roomPk/invite_pk", "inviteType" to 0, "userNumber" to "u11").contains("\"success\""))
        // u11 answers with pkStatus 1 on the record the invite created, which the room holds as
        // pkId.
        assertTrue(asHost(BackendServer.store.user("u11")!!, "roomPk/update_pk_status", "callerType" to 1, "pkStatus" to 1, "pkRecordId" to room.pkId).contains("\"success\""))
        val pk = activity.findViewById<View>(R.id.pk_layout)
        assertNotNull("the PK panel", awaitMain(tickMs = 20) { pk.takeIf { it.visibility == View.VISIBLE } })
        return room to pk
    }

    @Test
    fun theViewerSeesTheHostsPk() {
        val (_, activity) = openRoom()
        val (_, pk) = pkStarts(activity)
        // The host's picture moves into the panel, beside the opponent's (Bella's room is an audio one: its cover).
        assertEquals(1, pk.findViewById<ViewGroup>(R.id.local_remote_container).childCount)
        assertEquals(1, pk.findViewById<ViewGroup>(R.id.local_remote_container2).childCount)
        // The room's usual host container is empty while the host's picture is in the panel.
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.remote_video_container).childCount)
    }

    @Test
    fun thePksEndClearsTheViewersPkPanel() {
        val (_, activity) = openRoom()
        val (room, pk) = pkStarts(activity)
        // u11 sends pkStatus 6 on the same record, which this test expects to end the PK.
        assertTrue(asHost(BackendServer.store.user("u11")!!, "roomPk/update_pk_status", "callerType" to 0, "pkStatus" to 6, "pkRecordId" to room.pkId).contains("\"success\""))
        assertNotNull("the opponent's view cleared", awaitMain(tickMs = 20) { pk.findViewById<ViewGroup>(R.id.local_remote_container2).takeIf { it.childCount == 0 } })
        assertEquals(0, pk.findViewById<ViewGroup>(R.id.local_remote_container).childCount)
        // The host's picture returns to the room's usual container.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.remote_video_container).childCount)
    }

    @Test
    fun theViewerSeesTheHostWinThePkWhenItsTimeIsOver() {
        val (_, activity) = openRoom()
        val (room, pk) = pkStarts(activity)
        // Only the host is given a score, 5, before the result is asked for.
        room.pkScores[room.hostId] = 5
        // The server's PK clock: the PK time is over, the punishment (state 3) begins; the viewer's app asks for the result.
        val state = mapOf("type" to "live_pk_state_change", "message" to mapOf("pkInfoVO" to mapOf("pkRecordId" to room.pkId.toInt(), "status" to 3)))
        // The state change goes out as a server message on u11's RTM channel, as the server would
        // push it.
        io.agora.rtm.RtmClient.serverSendMessageToChannel(backend.ServerPush.SERVER_USER_ID, BackendServer.store.user("u11")!!.roomName!!, BackendServer.gson.toJson(state))
        // Waits until the view model holds the fetched result.
        assertNotNull("the result fetched", awaitMain(tickMs = 20) { activity.liveClientViewModel.pkResult.value })
        // Runs queued UI work, so the panel shows the result before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val victory = pk.findViewById<android.widget.ImageView>(R.id.iv_victory)
        assertEquals(View.VISIBLE, victory.visibility)
        // createdFromResId shows which drawable was set, here the win icon.
        assertEquals(R.drawable.icon_pk_win, shadowOf(victory.drawable).createdFromResId)
    }

    @Test
    fun theRoomsChatButtonOpensAConversationInsideTheRoom() {
        val (viewer, activity) = openRoom()
        // Clears the local database after the room opens, so the conversation list comes only from
        // the message added below.
        com.melnolia.mate.db.DBManager.getOrCreateDatabase().clearAllTables()
        val peer = BackendServer.store.newUser().apply { nickName = "Penny" }
        // Adds a text message from the new peer to the viewer in the store, which the chat dialog
        // then loads.
        BackendServer.store.messages.add(backend.ChatMessage(BackendServer.store.nextId(), peer.userId, viewer.userId, backend.ChatRoutes.MSG_TEXT, "hi there", null, null, System.currentTimeMillis()))
        tap(laidOut(activity.findViewById<View>(R.id.srl_message)))
        // single() requires exactly one chat dialog to be open right after the tap.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<com.melnolia.mate.live.dialog.ChatDialogFragment>().single()
        val row = awaitMain { dialog.view?.findViewById<RecyclerView>(R.id.recycler)?.findViewHolderForAdapterPosition(0) }
        assertNotNull("the conversation", row)
        tap(laidOut(row!!.itemView))
        val chat = awaitMain { dialog.childFragmentManager.fragments.filterIsInstance<com.melnolia.mate.chat.ChatFragment>().firstOrNull()?.view }
        assertNotNull("the chat inside the room", chat)
        chat!!.findViewById<EditText>(R.id.etInput).setText("hello Penny")
        tap(laidOut(chat.findViewById<View>(R.id.btnSend)))
        // The reply is found in the store by sender, receiver and text.
        assertNotNull(awaitMain { BackendServer.store.messages.firstOrNull { it.from == viewer.userId && it.to == peer.userId && it.text == "hello Penny" } })
    }

    @Test
    fun theViewerJoinsTheLiveHostsChannelUnderTheirOwnId() {
        // Alice's app broadcasts in her room's channel under her account id.
        val alice = BackendServer.store.user("u11")!!
        // A second engine in the same process acts as the host's app.
        val hostApp = io.agora.rtc2.RtcEngine.create(RuntimeEnvironment.getApplication(), "host", object : io.agora.rtc2.IRtcEngineEventHandler() {})
        hostApp.setClientRole(io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER)
        // joinChannel must return 0; the host joins under its accountId as the uid.
        assertEquals(0, hostApp.joinChannel("", alice.roomName, null, alice.accountId.toInt()))
        val (viewer, activity) = openRoom()
        assertFalse("the room stays open", activity.isFinishing)
        // The viewer's account id must be their own, not the host's.
        assertEquals(viewer.accountId, UserManager.userInfo!!.accountId)
        hostApp.leaveChannel()
    }

    @Test
    fun theViewersPkClockCountsDown() {
        val (_, activity) = openRoom()
        val (_, pk) = pkStarts(activity)
        val clock = pk.findViewById<TextView>(R.id.tv_pktime)
        // The remaining time must read as 4 or 5 minutes with two-digit seconds, such as 4:59.
        assertNotNull("the PK time left", awaitMain(tickMs = 20) { clock.text.toString().takeIf { it.matches(Regex("[45]:\\d\\d")) } })
    }

    @Test
    fun theHostsGiftWallListsTheGiftsTheHostSaved() {
        // Only gift 3 is on the wall; the wall is expected to show it as Kiss and not show Rose.
        BackendServer.store.user("u11")!!.giftWallGifts.apply { clear(); add(3L) }
        val (_, activity) = openRoom()
        val fm = activity.supportFragmentManager
        tap(laidOut(activity.findViewById<View>(R.id.hostInfo)))
        tap(laidOut(awaitMain { fm.fragments.filterIsInstance<LiveUserInfoDialogFragment>().firstOrNull()?.view }!!.findViewById<View>(R.id.host_gift_tag)))
        val wall = awaitMain(tickMs = 20) { fm.fragments.filterIsInstance<com.melnolia.mate.chat.gift.GiftWallFragment>().firstOrNull()?.view?.takeIf { it.shows("Kiss") } }
        assertNotNull("the saved gift", wall)
        assertFalse(wall!!.shows("Rose"))
    }

    @Test
    fun aTapOnTheRoomHidesItsPanelsAndBackClosesTheInputBarBeforeLeaving() {
        // Alice's app broadcasts in her video live's channel: the room's panels answer taps while she is on.
        val alice = BackendServer.store.user("u11")!!
        val hostApp = io.agora.rtc2.RtcEngine.create(RuntimeEnvironment.getApplication(), "host", object : io.agora.rtc2.IRtcEngineEventHandler() {})
        hostApp.setClientRole(io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER)
        assertEquals(0, hostApp.joinChannel("", alice.roomName, null, alice.accountId.toInt()))
        val (_, activity) = openRoom()
        val panel = activity.findViewById<View>(R.id.bottom_panel)
        val room = activity.binding.rootLayout
        // The first tap on the room leaves the panel visible; only the second tap hides it.
        tap(laidOut(room))
        assertEquals(View.VISIBLE, panel.visibility)
        // A second tap, past the room's double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(laidOut(room))
        assertEquals(View.INVISIBLE, panel.visibility)

        tap(laidOut(activity.findViewById<View>(R.id.tv_message)))
        val bar = activity.findViewById<View>(R.id.input_layout)
        assertTrue(bar.isShown)
        // This first back press only closes the input bar.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, bar.visibility)
        assertFalse(activity.isFinishing)
        // Closes the gift panel first if it is up, so the next back press leaves the room.
        if (activity.isGiftLayoutShowing) activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        hostApp.leaveChannel()
    }

    @Test
    fun aPkStartLeavesTheInputBarClosed() {
        val (_, activity) = openRoom()
        pkStarts(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.input_layout).visibility)
    }

    @Test
    fun leavingFromMoreLeavesTheRoomsChannel() {
        val (viewer, activity) = openRoom()
        val sheet = openMore(activity)
        tap(laidOut(sheet.findViewById<View>(R.id.ll_exit)))
        assertTrue(activity.isFinishing)
        // The viewer's id is free in the channel again.
        val probe = io.agora.rtc2.RtcEngine.create(RuntimeEnvironment.getApplication(), "probe", object : io.agora.rtc2.IRtcEngineEventHandler() {})
        // A 0 result from joining under the viewer's uid is taken as the viewer having left the
        // channel.
        assertEquals(0, probe.joinChannel("", BackendServer.store.user("u11")!!.roomName, null, viewer.accountId.toInt()))
        probe.leaveChannel()
    }

    @Test
    fun aGiftSentFromTheGiftWallsPageRefreshesThePage() {
        // Alice's wall: Kiss lights at 3, 1 received.
        BackendServer.store.user("u11")!!.apply { giftWallGifts.apply { clear(); add(3L) }; giftWallFinish[3L] = 3; giftsReceived[3L] = 1 }
        val (_, activity) = openRoom { balance = 1000.0 }
        val fm = activity.supportFragmentManager
        tap(laidOut(activity.findViewById<View>(R.id.hostInfo)))
        tap(laidOut(awaitMain { fm.fragments.filterIsInstance<LiveUserInfoDialogFragment>().firstOrNull()?.view }!!.findViewById<View>(R.id.host_gift_tag)))
        // Taps the wall's row at position 1, which opens the page holding tvNeed and sfBtn.
        tap(awaitMain(tickMs = 20) { fm.fragments.filterIsInstance<com.melnolia.mate.chat.gift.GiftWallFragment>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(com.melnolia.mate.chat.R.id.rv)?.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.isShown && it.height > 0 } }!!)
        fun need() = activity.findViewById<TextView?>(com.melnolia.mate.chat.R.id.tvNeed)?.text?.toString()
        // A finish of 3 with 1 already received leaves 2 to send.
        assertEquals("Send 2 more to light it up", awaitMain { need()?.takeIf { it.isNotEmpty() } })
        tap(laidOut(activity.findViewById<View>(com.melnolia.mate.chat.R.id.sfBtn)))
        // After one more Kiss is sent, 3 - 2 leaves 1, and the page refreshes to show it.
        assertEquals("Send 1 more to light it up", awaitMain { need()?.takeIf { it.contains("1") } })
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
