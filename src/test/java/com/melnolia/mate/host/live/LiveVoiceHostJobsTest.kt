/*
 * Robolectric tests of the voice host screen's tools during a live: the settings grid, notice,
 * chat, blacklist, PK invites both ways, the wish list, the gift wall, the online list and the
 * output stream entry. They run against the in-process BackendServer and RtmClient's server-send
 * hooks. live() signs in a host, optionally logs in to RTM, and starts a live; the other helpers
 * build on it. liveWithAViewer adds a viewer, pkWithAlice takes an outgoing invite to a running
 * PK, and answerAlicesInvite plays the incoming side. tell and alicesApp act as user u11's app
 * over RTM, while asHost calls backend routes as a given user. The activity controller is shared
 * with tearDown, which closes it, logs out of RTM and stops the backend; waits use awaitMain with
 * 20 ms ticks, and laidOut runs before each tap.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.tap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.callback.OperationCallback
import app.common.MoshiHelper
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import com.melnolia.mate.rtm.PKReceiveMessage
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import com.melnolia.mate.asHost
import com.melnolia.mate.awaitMain
import com.melnolia.mate.host.R
import com.melnolia.mate.signInUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import com.melnolia.mate.chat.R as ChatR
import com.melnolia.mate.live.R as LiveR

/** A live voice host uses the settings grid (mic, notice, chat, blacklist), invites another host to a PK, fills the wish list, sets the gift wall, shows the output stream. */
@RunWith(RobolectricTestRunner::class)
class LiveVoiceHostJobsTest {
    /**
     * Set when a test builds the activity, so tearDown can close it; still null if a test fails
     * before that point, hence the safe call.
     */
    private var controller: ActivityController<LiveVoiceHostActivity>? = null

    @After
    fun tearDown() {
        controller?.close()
        RtmManager.logout()
        BackendServer.stop()
    }

    /**
     * Depth-first walk that lists each fragment and then its child fragments, so dialogs opened
     * from inside another fragment are found too.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Waits for the first fragment of type F whose view has been created; the cast to F? yields
     * null until one exists, and !! fails if awaitMain returns null.
     */
    private inline fun <reified F : Fragment> LiveVoiceHostActivity.shown(): F =
        awaitMain(tickMs = 20) { all(supportFragmentManager).firstOrNull { it is F && it.view != null } as F? }!!

    /**
     * A list's first child exists only once its adapter has data and the list has been laid out,
     * so this both waits for and returns that row.
     */
    private fun firstRow(list: RecyclerView): View = awaitMain(tickMs = 20) { list.getChildAt(0) }!!

    /**
     * Collects the text of every TextView in the subtree in child order, skipping other leaf
     * views; a row with a name and a count in two TextViews gives those two strings.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The host starts a voice live (the radar and the PK bar's shine animate forever: the choreographer is paused); [rtm] logs in to RTM first. */
    private fun live(rtm: Boolean = false): LiveVoiceHostActivity {
        // Paused frames make the endless animations advance only when the looper's clock moves,
        // which the 20 ms ticks do.
        ShadowChoreographer.setPaused(true)
        signInUser { userType = 1; nickName = "Host" }
        if (rtm) {
            // Null while the login is pending, so awaitMain keeps waiting until either callback
            // fires; the assert then demands success.
            var done: Boolean? = null
            LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
                override fun onSuccess() { done = true }
                override fun onFail(code: Int, message: String) { done = false }
            })
            assertEquals(true, awaitMain { done })
        }
        // Built without an intent, directly rather than through the router; the controller is kept
        // for tearDown.
        val activity = Robolectric.buildActivity(LiveVoiceHostActivity::class.java).setup().also { controller = it }.get()
        // The PK layout starts hidden; the PK tests use it becoming visible as the sign that a PK
        // is running.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pk_layout).visibility)
        activity.findViewById<EditText>(R.id.et_live_name).setText("Night talk")
        tap(laidOut(activity.findViewById<View>(R.id.fl_live_start)))
        // The bottom panel shows only after going live succeeds, so a returned activity has a room
        // in the store.
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<View>(R.id.bottom_live_panel).takeIf { it.visibility == View.VISIBLE } })
        return activity
    }

    @Test
    fun settingsGridEditsTheRoomNotice() {
        val activity = live()
        tap(laidOut(activity.findViewById<View>(R.id.srl_more)))
        // The settings grid is a RecyclerView inside LiveSettingDialogFragment; firstRow waits
        // until its cells are bound.
        val grid = activity.shown<com.melnolia.mate.live.dialog.LiveSettingDialogFragment>().requireView().findViewById<RecyclerView>(LiveR.id.recycler)
        firstRow(grid)
        // Position 2 is the cell that opens RoomNoticeFragment; the other tests use 0 for the mic,
        // 1 for the public chat and 3 for the blacklist.
        tap(laidOut(grid.getChildAt(2)))
        val notice = activity.shown<com.melnolia.mate.host.live.dialog.RoomNoticeFragment>()
        notice.requireView().findViewById<EditText>(R.id.edText).setText("Welcome all")
        tap(laidOut(notice.requireView().findViewById<View>(R.id.iv_sure)))
        // The editor is removed after the save; waiting for that keeps the backend check from
        // racing the request.
        awaitMain(tickMs = 20) { true.takeIf { !notice.isAdded } }
        assertEquals(false, notice.isAdded)
        // single fails if no room, or more than one, carries the live's title, so the notice is
        // checked on the one room this live made.
        assertEquals("Welcome all", BackendServer.store.rooms.values.single { it.title == "Night talk" }.notice)
    }

    /** The host is live with its room channel joined; a new viewer, "Viewer", is in the room. */
    private fun liveWithAViewer(): Triple<LiveVoiceHostActivity, backend.LiveRoom, backend.User> {
        val activity = live(rtm = true)
        // A non-null channelClient means the host's app has joined the room's RTM channel, so
        // messages sent to the channel after this reach it.
        awaitMain(tickMs = 20) { activity.liveHostViewModel.channelClient }
        val room = BackendServer.store.rooms.values.single { it.title == "Night talk" }
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        // The viewer is put into the room only in the store; no message tells the host's app.
        room.members.add(viewer.userId)
        return Triple(activity, room, viewer)
    }

    /** The live host invites Alice (u11) from the PK list and she accepts: the PK runs; the host's room. */
    private fun pkWithAlice(activity: LiveVoiceHostActivity): backend.LiveRoom {
        tap(laidOut(activity.findViewById<View>(R.id.srl_pk)))
        val list = activity.shown<com.melnolia.mate.host.live.dialog.PkListDialogFragment>().requireView().findViewById<RecyclerView>(R.id.rev_pk_list)
        // The row must be the list's first one, and it must show u11's name; the wait covers the
        // list loading.
        val row = awaitMain(tickMs = 20) { list.getChildAt(0)?.takeIf { "Alice" in texts(it) } }!!
        tap(laidOut(row.findViewById<View>(R.id.srl_start)))
        // sp_pk_tips becomes visible while the invite waits for an answer.
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<View>(R.id.sp_pk_tips).takeIf { it.visibility == View.VISIBLE } })
        val mine = BackendServer.store.rooms.values.single { it.title == "Night talk" }
        // The backend records the invitee's room number, as a string, in the inviter room's
        // pkWith.
        assertEquals(BackendServer.store.user("u11")!!.roomNumber.toString(), mine.pkWith)

        // Alice's app accepts on the backend and answers the inviter's app (RefusePK, action 1).
        val alice = BackendServer.store.user("u11")!!
        // asHost calls the route as u11; only the raw response's containing "success" is checked.
        // The backend update sets the PK state, while the peer message sent next is what the
        // host's app reacts to.
        assertTrue(asHost(alice, "roomPk/update_pk_status", "callerType" to 1, "pkStatus" to 1, "pkRecordId" to mine.pkId).contains("\"success\""))
        tell(alice, ChatMessageType.RefusePK, 1, mine.pkId)
        val pk = activity.findViewById<View>(R.id.pk_layout)
        // The PK layout opening, with exactly one view in local_remote_container, is the sign the
        // PK started; the end-of-PK test expects the container to be empty again.
        assertNotNull(awaitMain(tickMs = 20) { pk.takeIf { it.visibility == View.VISIBLE } })
        assertEquals(1, pk.findViewById<android.view.ViewGroup>(R.id.local_remote_container).childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sp_pk_tips).visibility)
        // The local cover stays hidden while the PK runs and reappears when it ends.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_local_cover).visibility)
        assertEquals(backend.LiveRoutes.PK_RUNNING, mine.pkState)
        return mine
    }

    @Test
    fun hostInvitesALiveHostToAPkThatStartsWhenSheAccepts() {
        val activity = live(rtm = true)
        val mine = pkWithAlice(activity)
        // The acceptance toast comes from the host's app handling the RefusePK message with action
        // 1.
        assertEquals("The PK invite was accepted", ShadowToast.getTextOfLatestToast())
        val alice = BackendServer.store.user("u11")!!
        val pk = activity.findViewById<View>(R.id.pk_layout)

        // A viewer's gift to the host scores for the host's side of the PK bar.
        val viewer = BackendServer.store.newUser().apply { balance = 100.0 }
        assertTrue(asHost(viewer, "cost/give_gifts", "giftId" to 1, "giftNum" to 1, "roomNumber" to mine.roomNumber, "targetId" to mine.hostId).contains("\"success\""))
        val bar = activity.findViewById<com.melnolia.mate.live.view.PkProgressView>(R.id.pkprogressview)
        // leftProgress is the host's side of the bar; waiting for it to be above zero shows the
        // gift's score arrived.
        assertNotNull(awaitMain(tickMs = 20) { bar.takeIf { it.leftProgress > 0 } })
        // The bar must show exactly the score the backend stores for the host in this PK.
        assertEquals(mine.pkScores[mine.hostId], bar.leftProgress)

        // Alice ends the PK: the server's live_end_pk closes the host's PK view and stops the relay.
        assertTrue(asHost(alice, "roomPk/update_pk_status", "callerType" to 1, "pkStatus" to 6, "pkRecordId" to mine.pkId).contains("\"success\""))
        // No peer message is sent here: the cover returning and the empty container come from the
        // backend's status change alone.
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<View>(R.id.iv_local_cover).takeIf { it.visibility == View.VISIBLE } })
        assertEquals(0, pk.findViewById<android.view.ViewGroup>(R.id.local_remote_container).childCount)
    }

    @Test
    fun hostsPkInviteWaitsForTheAnswerWithNoWordOfAStoppedPk() {
        val activity = live(rtm = true)
        tap(laidOut(activity.findViewById<View>(R.id.srl_pk)))
        val list = activity.shown<com.melnolia.mate.host.live.dialog.PkListDialogFragment>().requireView().findViewById<RecyclerView>(R.id.rev_pk_list)
        tap(laidOut(awaitMain(tickMs = 20) { list.getChildAt(0)?.takeIf { "Alice" in texts(it) } }!!.findViewById<View>(R.id.srl_start)))
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<View>(R.id.sp_pk_tips).takeIf { it.visibility == View.VISIBLE } })
        // The string under text_pk_notice7 must not have been toasted while the invite is still
        // pending.
        assertEquals(false, ShadowToast.showedToast(activity.getString(R.string.text_pk_notice7)))
        // Alice declines: the host is told so, by her name.
        tell(BackendServer.store.user("u11")!!, ChatMessageType.RefusePK, 0, BackendServer.store.rooms.values.single { it.title == "Night talk" }.pkId)
        // Only a toast containing u11's name is accepted, so earlier toasts do not end the wait.
        assertEquals("Alice declined the PK invite", awaitMain(tickMs = 20) { ShadowToast.getTextOfLatestToast()?.toString()?.takeIf { "Alice" in it } })
    }

    @Test
    fun hostAcceptsOneMoreRoundThatStartsWhenTheRoundEnds() {
        val activity = live(rtm = true)
        val mine = pkWithAlice(activity)
        val alice = BackendServer.store.user("u11")!!
        // The first record's id is kept because the round's end is reported on it, while the next
        // round runs on a new record.
        val first = mine.pkId
        val viewer = BackendServer.store.newUser().apply { balance = 100.0 }
        assertTrue(asHost(viewer, "cost/give_gifts", "giftId" to 1, "giftNum" to 1, "roomNumber" to mine.roomNumber, "targetId" to mine.hostId).contains("\"success\""))
        val bar = activity.findViewById<com.melnolia.mate.live.view.PkProgressView>(R.id.pkprogressview)
        // A nonzero score before the next round makes its reset to zero observable.
        assertNotNull(awaitMain(tickMs = 20) { bar.takeIf { it.leftProgress > 0 } })

        // Alice's app asks for one more round (a second record) and tells the host (ReceivePK, action 3); the host accepts (status 10)
        // and her app (logged in to RTM here) hears the answer (RefusePK).
        val heard = mutableListOf<String>()
        // A second RTM client logged in as u11 records every message it receives, so the host's
        // answer can be read back.
        val phone = alicesApp(activity, heard)
        // inviteRecur true makes the backend create the next round's record, stored as pkNextId;
        // the response is not checked here.
        asHost(alice, "roomPk/invite_pk", "inviteType" to 0, "userNumber" to mine.hostId, "bgmUrl" to "", "inviteRecur" to true)
        val next = mine.pkNextId
        tell(alice, ChatMessageType.ReceivePK, 3, next)
        tap(laidOut(activity.shown<com.melnolia.mate.host.live.dialog.ReceivePkDialogFragment>().requireView().findViewById<View>(R.id.srl_accept)))
        // takeIf { it } yields null while pkNextAccepted is false, so the wait continues until the
        // backend has recorded the acceptance.
        assertEquals(true, awaitMain(tickMs = 20) { mine.pkNextAccepted.takeIf { it } })
        // The host's answer is found in u11's raw messages by its type code in the outer JSON.
        assertNotNull(awaitMain(tickMs = 20) { heard.firstOrNull { "\"type\":${ChatMessageType.RefusePK.type}" in it } })
        // u11's client is logged out before the round ends; only the host's screen is checked
        // after this.
        phone.logout(null)

        // Alice's app reports the round over: the next round runs on the new record, the host's PK bar starts again from zero.
        assertTrue(asHost(alice, "roomPk/update_pk_status", "callerType" to 0, "pkStatus" to 5, "pkRecordId" to first).contains("\"success\""))
        // The bar returning to zero shows that the host's app switched to the new round; the
        // record id and state checks confirm it on the backend.
        assertNotNull(awaitMain(tickMs = 20) { bar.takeIf { it.leftProgress == 0L } })
        assertEquals(next, mine.pkId)
        assertEquals(backend.LiveRoutes.PK_RUNNING, mine.pkState)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pk_layout).visibility)
        assertEquals(1, activity.findViewById<View>(R.id.pk_layout).findViewById<android.view.ViewGroup>(R.id.local_remote_container).childCount)
    }

    /**
     * Alice's app invites the host on the backend and tells the host's app (ReceivePK, action -1); the host answers in the
     * invitation's dialog with [button]. Gives the screen, the host's room and what Alice's app heard (RefusePK).
     */
    private fun answerAlicesInvite(button: Int): Triple<LiveVoiceHostActivity, backend.LiveRoom, String> {
        val activity = live(rtm = true)
        val alice = BackendServer.store.user("u11")!!
        val heard = mutableListOf<String>()
        val phone = alicesApp(activity, heard)
        // userNumber names the signed-in host as the invitee; the invite must succeed before the
        // message about its record is sent.
        assertTrue(asHost(alice, "roomPk/invite_pk", "inviteType" to 0, "userNumber" to UserManager.userInfo!!.userId, "bgmUrl" to "").contains("\"success\""))
        val mine = BackendServer.store.rooms.values.single { it.title == "Night talk" }
        // The record id sent is the one the invite left in the host's room as pkId.
        tell(alice, ChatMessageType.ReceivePK, -1, mine.pkId)
        tap(laidOut(activity.shown<com.melnolia.mate.host.live.dialog.ReceivePkDialogFragment>().requireView().findViewById<View>(button)))
        // The first RefusePK-typed message u11 heard, whatever its action; the callers then check
        // the action inside it.
        val told = awaitMain(tickMs = 20) { heard.firstOrNull { "\"type\":${ChatMessageType.RefusePK.type}" in it } }!!
        phone.logout(null)
        return Triple(activity, mine, told)
    }

    @Test
    fun anotherHostsPkInviteShowsAndAcceptingStartsThePkForBoth() {
        val (activity, mine, told) = answerAlicesInvite(R.id.srl_accept)
        // The host's PK view opens with the relay to Alice's room; her app hears the acceptance (RefusePK, action 1).
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<View>(R.id.pk_layout).takeIf { it.visibility == View.VISIBLE } })
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_pk_notice4)))
        assertEquals(backend.LiveRoutes.PK_RUNNING, mine.pkState)
        // told is raw RTM text whose inner message is JSON embedded as a string, so its quotes
        // appear escaped; the check matches the escaped form of actionType 1.
        assertTrue("\\\"actionType\\\":1," in told)
    }

    @Test
    fun refusingAnotherHostsPkInviteTellsHerAppNotTheHostItself() {
        val (activity, mine, told) = answerAlicesInvite(R.id.srl_refuse)
        // Alice's app hears the refusal (action 0); the host's own app is not told it declined.
        assertTrue("\\\"actionType\\\":0," in told)
        // A refused invite leaves no partner recorded on the host's room.
        assertEquals(null, mine.pkWith)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_pk_notice5)))
        // Only u11's app is told about the refusal, so no toast pairs the host's own nickname with
        // the text under text_pk_notice2.
        assertEquals(false, ShadowToast.showedToast(UserManager.userInfo!!.nickName + activity.getString(R.string.text_pk_notice2)))
    }

    @Test
    fun hostFillsAWishFromTheGiftPicker() {
        val activity = live()
        val floating = activity.findViewById<View>(R.id.wish_floating_view)
        // The pager's page is rebound when the wish list arrives: the page shown now.
        tap(awaitMain(tickMs = 20) { (floating as android.view.ViewGroup).findRecycler()?.getChildAt(0)?.takeIf { it.isShown && it.width > 0 && it.height > 0 } }!!)
        val wishes = activity.shown<com.melnolia.mate.live.wish.fragment.WishListFragment>()
        // A user picks once the list has shown: the go-live load and the list's own one have landed (each rebinds the slots).
        val calls = app.network.ApiClient.client.dispatcher
        // Zero running and zero queued calls on the HTTP client's dispatcher means every request
        // started so far has finished; idle() then runs the main-thread results they posted.
        assertNotNull(awaitMain { true.takeIf { calls.runningCallsCount() + calls.queuedCallsCount() == 0 } })
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the first wish slot opens SelectGiftFragment.
        tap(laidOut(firstRow(wishes.requireView().findViewById(LiveR.id.rcvWishList))))
        val picker = activity.shown<com.melnolia.mate.live.wish.fragment.SelectGiftFragment>()
        // The first gift in the picker is selected and confirmed; waiting for the picker's removal
        // makes sure the slot is set before the list is submitted.
        tap(laidOut(firstRow(picker.requireView().findViewById(LiveR.id.rcv_list))))
        tap(laidOut(picker.requireView().findViewById<View>(LiveR.id.tv_confirm)))
        awaitMain(tickMs = 20) { true.takeIf { !picker.isAdded } }
        // bottomButton submits the wish list to the backend.
        tap(laidOut(wishes.requireView().findViewById<View>(LiveR.id.bottomButton)))
        // Any user with wishes is taken, because the host is the only user who sets any in this
        // test.
        val host = awaitMain(tickMs = 20) { BackendServer.store.users.values.firstOrNull { it.wishes.isNotEmpty() } }!!
        // The store holds exactly one wish, equal to the triple the backend keeps for the gift
        // chosen.
        assertEquals(listOf(Triple(1, 1L, 1)), host.wishes.toList())
        // The floating view is rebound after the submit, and its texts then include the chosen
        // gift's name.
        assertTrue(awaitMain(tickMs = 20) { true.takeIf { "Rose" in texts(floating) } } == true)
    }

    /** A viewer's mic request, as the server sends it over the room channel: the apply bar names the viewer; Accept puts them on the mic. */
    @Test
    fun viewersMicRequestShowsTheApplyBarWhoseAcceptPutsThemOnTheMic() {
        val (activity, room, viewer) = liveWithAViewer()
        // The request is recorded in the store before the push, so the host's accept has an entry
        // to move to 2.
        room.micRequests[viewer.userId] = 0
        // The push comes from the server's user id to the channel named by the host's roomName,
        // with type live_connect_mic and noticeType invite; accountId is narrowed to Int for the
        // payload.
        RtmClient.serverSendMessageToChannel(backend.ServerPush.SERVER_USER_ID, BackendServer.store.user(room.hostId)!!.roomName,
            BackendServer.gson.toJson(mapOf("type" to "live_connect_mic", "message" to mapOf("noticeType" to "invite",
                "liveMicInfo" to mapOf("startAccountId" to viewer.accountId.toInt(), "startNumber" to viewer.userId, "acceptNumber" to room.hostId, "startNickName" to viewer.nickName)))))
        // laidOut waits for the apply bar to be laid out once the push has been handled.
        val bar = laidOut(activity.findViewById(R.id.viewApplyConnectMic))
        assertEquals("Viewer", bar.findViewById<TextView>(R.id.tvCmNickname).text.toString())
        tap(laidOut(bar.findViewById(R.id.tvCmAccept)))
        assertEquals(2 /* on the mic */, awaitMain(tickMs = 20) { room.micRequests[viewer.userId]?.takeIf { it == 2 } })
    }

    @Test
    fun pkWithACoHostOnTheMicMutesTheCoHost() {
        val (activity, room, viewer) = liveWithAViewer()
        // The viewer's app joins the mic; the server tells the room.
        assertTrue(asHost(viewer, "live_mic/update_status", "roomNumber" to room.roomNumber, "userNumber" to viewer.userId, "opt" to "join_success").contains("\"success\""))
        // The connect-mic view being laid out shows the host's screen has the co-host before PK is
        // tapped.
        laidOut(activity.findViewById(R.id.connectMicView))
        // Tapping PK while a co-host is on the mic changes that viewer's entry in the store to 3.
        tap(laidOut(activity.findViewById<View>(R.id.srl_pk)))
        assertEquals(3 /* muted */, awaitMain(tickMs = 20) { room.micRequests[viewer.userId]?.takeIf { it == 3 } })
    }

    @Test
    fun viewersLineShowsInTheHostsChat() {
        val (activity, room, viewer) = liveWithAViewer()
        // The line is serialized with GsonHelper as the viewer's app would send it, and sent to
        // the host's room channel under the viewer's id.
        val line = app.common.GsonHelper.toJson(com.melnolia.mate.rtm.message.LiveTextMessage(com.melnolia.mate.rtm.message.MessageSender(viewer.userId, "Viewer"), "Hi host"))
        RtmClient.serverSendMessageToChannel(viewer.userId, BackendServer.store.user(room.hostId)!!.roomName, line)
        // The wait ends once any text in the chat list contains the line.
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { texts(activity.findViewById(R.id.rcv_dan_mu)).any { "Hi host" in it } } })
    }

    @Test
    fun viewersGiftRaisesTodaysIncome() {
        val (activity, room, viewer) = liveWithAViewer()
        // The start's own load has landed, so its "0" can't come after the gift's.
        assertNotNull(awaitMain(tickMs = 20) { activity.liveHostViewModel.statisticsData.value })
        sendHeart(viewer, room)
        assertNotNull(awaitMain(tickMs = 20) { activity.findViewById<TextView>(R.id.tv_profit).takeIf { it.text.toString() == "10" } })
    }

    @Test
    fun wishListsRulesOpenTheRulePage() {
        // The config is fetched and awaited before the activity is built, so it is in place when
        // the wish list's rule page opens.
        app.account.AppViewModel.fetchConfig() // the app config, as the app's start fetches it
        awaitMain { app.account.AppViewModel.config }
        val activity = live()
        val floating = activity.findViewById<View>(R.id.wish_floating_view)
        tap(awaitMain(tickMs = 20) { (floating as android.view.ViewGroup).findRecycler()?.getChildAt(0)?.takeIf { it.isShown && it.width > 0 && it.height > 0 } }!!)
        val wishes = activity.shown<com.melnolia.mate.live.wish.fragment.WishListFragment>()
        tap(laidOut(wishes.requireView().findViewById<View>(LiveR.id.flWishRule)))
        val rule = activity.shown<com.melnolia.mate.live.wish.fragment.WishRuleFragment>()
        // laidOut returns the view even if it never got a size, so the next line asserts that it
        // is shown and has a height.
        val web = laidOut(rule.requireView().findViewById<View>(LiveR.id.webView)) as android.webkit.WebView
        assertTrue(web.isShown && web.height > 0)
        // The shadow WebView records the last URL passed to loadUrl; it must lie under the
        // backend's root at h5/wish_rule.
        val url = org.robolectric.Shadows.shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith(BackendServer.root + "h5/wish_rule"))
    }

    @Test
    fun onlineListShowsTheViewerInTheRoom() {
        val activity = live()
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        // The viewer joins the room only in the store; the online list loads the members when it
        // opens.
        BackendServer.store.rooms.values.single { it.title == "Night talk" }.members.add(viewer.userId)
        tap(laidOut(activity.findViewById<View>(R.id.rank_view).findViewById<View>(LiveR.id.tv_total_user)))
        val list = activity.shown<com.melnolia.mate.live.dialog.OnlineFragment>().requireView().findViewById<RecyclerView>(LiveR.id.rev)
        // The wait ends when the first row's nickname reads "Viewer", which covers the list
        // loading.
        val row = awaitMain(tickMs = 20) { list.getChildAt(0)?.findViewById<TextView>(LiveR.id.tvNickname)?.takeIf { it.text == "Viewer" } }
        assertNotNull(row)
        // Every row is read, so the list must contain the viewer and no one else.
        assertEquals(listOf("Viewer"), (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(LiveR.id.tvNickname)?.text?.toString() })
    }

    @Test
    fun settingsGridShowsTheLiveStateAndClosesThePublicChat() {
        val activity = live()
        tap(laidOut(activity.findViewById<View>(R.id.srl_more)))
        val tools = activity.shown<com.melnolia.mate.live.dialog.LiveSettingDialogFragment>()
        val grid = tools.requireView().findViewById<RecyclerView>(LiveR.id.recycler)
        firstRow(grid)
        // The first two cells' labels show the live's state: the mic can still be muted and the
        // public chat can still be closed.
        val labels = (0..1).map { grid.getChildAt(it).findViewById<TextView>(LiveR.id.tv).text.toString() }
        assertEquals(listOf(activity.getString(LiveR.string.text_mute_action), activity.getString(LiveR.string.text_disable_chat_action)), labels)
        tap(laidOut(grid.getChildAt(1)))
        // The confirm dialog is a child of the grid dialog, so it is looked up in the grid's child
        // fragment manager.
        tap(laidOut(awaitMain(tickMs = 20) { tools.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<View>(R.id.tv_confirm) }!!))
        val closed = activity.getString(LiveR.string.text_close_chat)
        // Closing the chat posts the text under text_close_chat into the chat list.
        assertNotNull(awaitMain(tickMs = 20) { true.takeIf { closed in texts(activity.findViewById(R.id.rcv_dan_mu)) } })
        tap(laidOut(activity.findViewById<View>(R.id.srl_chat)))
        activity.findViewById<EditText>(R.id.et_input).setText("hello")
        tap(laidOut(activity.findViewById<View>(R.id.tv_send)))
        awaitMain(tickMs = 20) { ShadowToast.getTextOfLatestToast() }
        // Sending while the chat is closed toasts the same text and keeps what was typed in the
        // input.
        assertEquals(closed, ShadowToast.getTextOfLatestToast())
        assertEquals("hello", activity.findViewById<EditText>(R.id.et_input).text.toString())
    }

    @Test
    fun hostSetsTheGiftWallFromTheirOwnCard() {
        val activity = live()
        // rl_name opens the host's own user card, whose gift tag leads to the gift wall.
        tap(laidOut(activity.findViewById<View>(R.id.rl_name)))
        tap(laidOut(activity.shown<com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment>().requireView().findViewById<View>(LiveR.id.host_gift_tag)))
        val wall = activity.shown<com.melnolia.mate.chat.gift.GiftWallFragment>().requireView()
        // The wall's name is filled only once its data has loaded; after that the settings icon
        // must be visible on the host's own wall.
        awaitMain(tickMs = 20) { wall.findViewById<TextView>(ChatR.id.tvName).text.takeIf { it.isNotEmpty() } }
        assertEquals(View.VISIBLE, wall.findViewById<View>(ChatR.id.ivGWSetting).visibility)
        tap(laidOut(wall.findViewById<View>(ChatR.id.ivGWSetting)))
        val setting = activity.shown<com.melnolia.mate.live.wish.fragment.GiftWallSettingFragment>()
        val slots = setting.requireView().findViewById<RecyclerView>(LiveR.id.rv)
        // The settings list must have all 8 slots bound before its first slot is tapped.
        tap(laidOut(awaitMain(tickMs = 20) { slots.takeIf { it.adapter?.itemCount == 8 }?.getChildAt(0) }!!))
        val picker = activity.shown<com.melnolia.mate.live.wish.fragment.SelectGiftFragment>()
        tap(laidOut(firstRow(picker.requireView().findViewById(LiveR.id.rcv_list))))
        // One increase raises the chosen gift's count from 1 to 2, which is the value the backend
        // must store.
        tap(laidOut(picker.requireView().findViewById<View>(LiveR.id.iv_increase)))
        tap(laidOut(picker.requireView().findViewById<View>(LiveR.id.tv_confirm)))
        awaitMain(tickMs = 20) { true.takeIf { !picker.isAdded } }
        tap(laidOut(setting.requireView().findViewById<View>(LiveR.id.tvSave)))
        awaitMain(tickMs = 20) { true.takeIf { !setting.isAdded } }
        val host = BackendServer.store.users.values.single { it.nickName == "Host" }
        assertEquals(false, setting.isAdded)
        // giftWallFinish must hold just the one gift set on the wall, with count 2.
        assertEquals(mapOf(host.giftWallGifts.single() to 2), host.giftWallFinish.toMap())
    }

    /** Before going live: once the streaming address's prefix is known (nothing in the app loads it yet), the stream entry shows. */
    @Test
    fun moreShowsTheOutputStreamBarOnConfirm() {
        ShadowChoreographer.setPaused(true)
        signInUser { userType = 1; nickName = "Host" }
        val activity = Robolectric.buildActivity(LiveVoiceHostActivity::class.java).setup().also { controller = it }.get()
        // The LiveData is set by hand before the more button is tapped, since the dialog's stream
        // entry depends on that prefix.
        activity.liveHostViewModel.userIdPrefixData.value = "rtmp://push.example/live/"
        tap(laidOut(activity.findViewById<View>(R.id.fl_more)))
        val dialog = activity.shown<com.melnolia.mate.live.dialog.OutPutStreamingDialogFragment>()
        tap(laidOut(dialog.requireView().findViewById<View>(LiveR.id.tv)))
        awaitMain(tickMs = 20) { true.takeIf { !dialog.isAdded } }
        assertEquals(false, dialog.isAdded)
        assertEquals(View.VISIBLE, activity.binding.inStreaming.root.visibility)
        // Confirming shows the stream bar and hides the more button on the pre-live screen.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_more).visibility)
    }

    /**
     * Opens the settings grid and waits until its cells are bound; returns the dialog, so tests
     * can close it or check that it closed, and its list.
     */
    private fun grid(activity: LiveVoiceHostActivity): Pair<com.melnolia.mate.live.dialog.LiveSettingDialogFragment, RecyclerView> {
        tap(laidOut(activity.findViewById<View>(R.id.srl_more)))
        val tools = activity.shown<com.melnolia.mate.live.dialog.LiveSettingDialogFragment>()
        return tools to tools.requireView().findViewById<RecyclerView>(LiveR.id.recycler).also { firstRow(it) }
    }

    @Test
    fun settingsGridTurnsTheMicOffAndTheHostKeepsItOff() {
        val activity = live()
        val (tools, grid) = grid(activity)
        // Cell 0 mutes the mic, which toasts the text under text_close_voice_notice.
        tap(laidOut(grid.getChildAt(0)))
        assertEquals(activity.getString(R.string.text_close_voice_notice), awaitMain(tickMs = 20) { ShadowToast.getTextOfLatestToast() })
        tap(laidOut(tools.requireView().findViewById<View>(LiveR.id.tv_cancel)))
        awaitMain(tickMs = 20) { true.takeIf { !tools.isAdded } }
        awaitMain(tickMs = 600) { true } // past the more button's 500 ms debounce
        val again = grid(activity).second
        // The reopened grid's first cell now offers to unmute, so the mic state outlived the
        // dialog.
        assertEquals(activity.getString(LiveR.string.text_unmute_action), again.getChildAt(0).findViewById<TextView>(LiveR.id.tv).text.toString())
    }

    @Test
    fun settingsGridOpensTheHostsBlacklist() {
        val activity = live()
        // The blacklist entry is added in the store before the grid opens, so the list loads it.
        BackendServer.store.users.values.single { it.nickName == "Host" }.blacklist.add("u13")
        val (tools, grid) = grid(activity)
        tap(laidOut(grid.getChildAt(3)))
        val list = activity.shown<com.melnolia.mate.live.dialog.BlackListDialogFragment>().requireView().findViewById<RecyclerView>(LiveR.id.revBlack)
        // The wait ends when the first row shows u13's name.
        assertNotNull(awaitMain(tickMs = 20) { list.getChildAt(0)?.takeIf { "Cathy" in texts(it) } })
        // Opening the blacklist also dismisses the grid dialog.
        assertEquals(false, tools.isAdded)
    }

    /**
     * Depth-first search that returns this view if it is a RecyclerView, otherwise the first one
     * among its descendants, or null if there is none.
     */
    private fun android.view.ViewGroup.findRecycler(): RecyclerView? {
        if (this is RecyclerView) return this
        for (i in 0 until childCount) (getChildAt(i) as? android.view.ViewGroup)?.findRecycler()?.let { return it }
        return null
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v

/** [from]'s app sends this host a PK message ([type], [actionType]) about record [pkRecordId]. */
internal fun tell(from: backend.User, type: ChatMessageType, actionType: Int, pkRecordId: Long) {
    // The fields come from the sender's backend user; pkRecordId is narrowed with toInt, which
    // truncates ids beyond Int's range.
    val message = PKReceiveMessage(nickName = from.nickName, actionType = actionType, accountId = from.accountId.toString(), userId = from.userId, pkRecordId = pkRecordId.toInt())
    // The inner message is serialized with Moshi, then put into a Gson map as a string, so the
    // payload carries it as escaped JSON.
    val body = MoshiHelper.getMoshi().adapter(PKReceiveMessage::class.java).toJson(message)
    // Sent peer to peer from the sender's user id to the signed-in user, so only the host's app
    // receives it.
    RtmClient.serverSendMessageToPeer(from.userId, UserManager.userInfo!!.userId, BackendServer.gson.toJson(mapOf("type" to type.type, "message" to body)))
}

/** Alice's app, logged in to RTM here, adding each message it hears to [heard]. */
internal fun alicesApp(activity: android.app.Activity, heard: MutableList<String>) = BackendServer.store.user("u11")!!.let { alice ->
    RtmClient.createInstance(activity, "app", java.lang.reflect.Proxy.newProxyInstance(RtmClientListener::class.java.classLoader, arrayOf(RtmClientListener::class.java)) { _, m, a ->
        if (m.name == "onMessageReceived") heard += (a[0] as io.agora.rtm.RtmMessage).text; null } as RtmClientListener).apply { login(null, alice.userId, null) }
}
