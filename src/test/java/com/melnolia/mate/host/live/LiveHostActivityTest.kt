/*
 * Drives LiveHostActivity under Robolectric against the in-process BackendServer, checking both
 * the screen and the backend's store after each step. Most tests start through live, which signs
 * in a host, optionally completes the RTM login, opens the screen with start and taps go-live
 * until the bottom live bar shows. With ShadowChoreographer paused, frames and timed work only
 * come as the looper clock is moved on, so every wait goes through awaitFrames, which advances 20
 * ms per check. Fragments are found across nested child managers by all and shown; taps go either
 * straight to a view through tap or through the window by touch, where the topmost view wins.
 */
package com.melnolia.mate.host.live

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.rtm.ChatMessageType
import app.common.GsonHelper
import com.melnolia.mate.rtm.GiftForMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.MessageSender
import app.callback.OperationCallback
import auth.login.LoginHelper
import backend.BackendServer
import backend.Seed
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.asHost
import com.melnolia.mate.awaitMain
import com.melnolia.mate.contrastOnScreen
import com.melnolia.mate.host.R
import com.melnolia.mate.live.R as LiveR
import com.melnolia.mate.live.dialog.ChooseFpsDialogFragment
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.LiveOutPutStreamingDialogFragment
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.chat.R as ChatR
import com.melnolia.mate.live.dialog.OnlineFragment
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.host.live.dialog.PkListDialogFragment
import com.melnolia.mate.host.live.dialog.ReceivePkDialogFragment
import com.melnolia.mate.host.live.dialog.RoomNoticeFragment
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtm.RtmClient
import java.time.Duration
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** A host opens the video live room as the "me" page does, goes live, uses the tools grid (beauty, chat, notice), the online and co-host lists, and ends the live. */
@RunWith(RobolectricTestRunner::class)
class LiveHostActivityTest {

    /**
     * Stops the in-process backend after every test.
     */
    @After
    fun tearDown() = BackendServer.stop()

    /** The PK bar's shine (PkProgressView) restarts at each end: frames come only as the clock moves on. */
    private fun <T> awaitFrames(done: () -> T?): T? =
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /** The app's first start reports "in front, not living", which closes any room of the host: it lands before the live starts. */
    private fun start(intent: Intent? = null): LiveHostActivity {
        // Read before setup moves the process lifecycle to STARTED; if it was already started, the
        // in-front report has gone out earlier and there is nothing to wait for.
        val firstStart = ProcessLifecycleOwner.get().lifecycle.currentState < Lifecycle.State.STARTED
        val activity = Robolectric.buildActivity(LiveHostActivity::class.java, intent).setup().get()
        // Waits until the backend has logged that request, so it cannot close a room this test
        // opens afterwards.
        if (firstStart) awaitFrames { BackendServer.requests.firstOrNull { "update_line_status" in it } }
        return activity
    }

    @Test
    fun hostStartsAVideoLiveAndEndsIt() {
        // Paused frames only come as awaitFrames moves the clock on.
        ShadowChoreographer.setPaused(true)
        val host = signInUser { userType = 1 }
        ARouter.getInstance().build("/host/live").withString("page_source", "me").navigation()
        // Robolectric records the started intent instead of launching it; the test then builds the
        // activity from that same intent, extras included.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LiveHostActivity::class.java.name, intent?.component?.className)
        val activity = start(intent)

        activity.findViewById<EditText>(R.id.et_live_name).setText("Morning show")
        tap(onScreen(activity.findViewById<View>(R.id.fl_live_start)))
        // Going live creates a backend room owned by this host.
        val room = awaitFrames { BackendServer.store.rooms.values.firstOrNull { it.hostId == host.userId } }!!
        assertEquals("Morning show", room.title)
        assertEquals(Seed.LINE_LIVE, host.lineStatus)
        assertNotNull(awaitFrames { activity.findViewById<View>(R.id.bottom_live).takeIf { it.visibility == View.VISIBLE } })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_live_start).visibility)

        tap(onScreen(activity.findViewById(R.id.srl_close)))
        // The room still exists after the first tap; the live only ends once the dialog's
        // tv_confirm, searched across all nested fragments, is tapped.
        assertNotNull(BackendServer.store.rooms[room.roomNumber])
        tap(onScreen(awaitFrames { all(activity.supportFragmentManager).firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.tv_confirm) } }!!))
        awaitFrames { true.takeIf { BackendServer.store.rooms[room.roomNumber] == null } }
        assertNull(BackendServer.store.rooms[room.roomNumber])
        assertEquals(Seed.LINE_IDLE, host.lineStatus)
        assertEquals(true, activity.isFinishing)
    }

    /**
     * Depth first, parent before its children: a dialog A holding child B gives [A, B].
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * The cast of null yields null, so polling goes on until an F with a created view exists; !!
     * fails if none turns up.
     */
    private inline fun <reified F : Fragment> LiveHostActivity.shown(): F =
        awaitFrames { all(supportFragmentManager).firstOrNull { it is F && it.view != null } as F? }!!

    /** The host "Host" is live in the room "Studio" (logged in to RTM first when [rtm]); the backend's room. */
    private fun live(rtm: Boolean = false): Pair<LiveHostActivity, backend.LiveRoom> {
        ShadowChoreographer.setPaused(true)
        val host = signInUser { userType = 1; nickName = "Host" }
        if (rtm) {
            // As sign-in does it: the user (a host in the server's details) is set once RTM login succeeds.
            val me = UserManager.userInfo!!.copy(userType = 0)
            UserManager.userInfo = null
            // null while the login is pending, then true or false from the callback.
            var done: Boolean? = null
            LoginHelper.completeLogin(me, object : OperationCallback {
                override fun onSuccess() { UserManager.userInfo = me; done = true }
                override fun onFail(code: Int, message: String) { done = false }
            })
            assertEquals(true, awaitMain { done })
        }
        val activity = start()
        activity.findViewById<EditText>(R.id.et_live_name).setText("Studio")
        tap(onScreen(activity.findViewById<View>(R.id.fl_live_start)))
        assertNotNull(awaitFrames { activity.findViewById<View>(R.id.bottom_live).takeIf { it.visibility == View.VISIBLE } })
        // single() also asserts the host has exactly one room.
        val room = BackendServer.store.rooms.values.single { it.hostId == host.userId }
        // Waits until the view model holds its channelClient, so later room-channel messages have
        // a client to reach.
        if (rtm) awaitFrames { activity.liveHostViewModel.channelClient }
        return activity to room
    }

    /** A finger's tap at ([x], [y]) in the window: it goes to whatever lies on top there (its click runs as the clock moves on). */
    private fun touch(activity: LiveHostActivity, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Sent to the decor view, the event is hit-tested through the whole window rather than
        // aimed at one view.
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // 100 ms lets the click posted on the up event run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** A finger's tap at the centre of [v] (laid out on screen). */
    private fun touch(activity: LiveHostActivity, v: View) {
        // Waits until v is laid out, then reads its window position: a 80×40 view at (40, 100) is
        // tapped at (80, 120).
        val at = IntArray(2).also(onScreen(v)::getLocationInWindow)
        touch(activity, at[0] + v.width / 2f, at[1] + v.height / 2f)
    }

    /** [v] once it is laid out on screen. */
    private fun <V : View> onScreen(v: V): V = awaitFrames { v.takeIf { it.isShown && it.width > 0 } }!!

    /**
     * Gathers the text of every TextView (EditTexts included) in the tree, depth first; other leaf
     * views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the host's chat list. */
    private fun chat(activity: LiveHostActivity): List<String> = texts(activity.findViewById<ViewGroup>(R.id.fl_chat))

    @Test
    fun hostsTypedMessageReachesTheRoomAndTheirChat() {
        val (activity, room) = live(rtm = true)
        tap(onScreen(activity.findViewById(R.id.srl_chat)))
        activity.findViewById<EditText>(R.id.et_input).setText("Hello all")
        tap(onScreen(activity.findViewById(R.id.tv_send)))
        // The backend room records the message under its "message" key.
        assertNotNull(awaitFrames { room.messages.firstOrNull { it["message"] == "Hello all" } })
        assertNotNull(awaitFrames { chat(activity).firstOrNull { "Hello all" in it } })
    }

    @Test
    fun hostBroadcastsTheLocalVideoInTheRoomsChannel() {
        val (activity, _) = live()
        val hostUid = UserManager.userInfo!!.accountId!!.toInt()
        val publishing = mutableSetOf<Int>()
        // A second engine in the same test stands in for a viewer; a uid is recorded once its
        // remote video reports any state other than STOPPED.
        val viewer = RtcEngine.create(activity, "viewer", object : IRtcEngineEventHandler() {
            override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
                if (state != io.agora.rtc2.Constants.REMOTE_VIDEO_STATE_STOPPED) publishing.add(uid)
            }
        })
        // Joins with an empty token and uid 0 on the channel named after the host's backend
        // roomName.
        viewer.joinChannel("", BackendServer.store.user(UserManager.userInfo!!.userId)!!.roomName, 0, io.agora.rtc2.ChannelMediaOptions())
        // The host's accountId as an Int is the uid it publishes under.
        assertNotNull(awaitFrames { hostUid.takeIf { it in publishing } })
        // The local preview is rendered into a TextureView as the container's first child.
        assertTrue(activity.findViewById<ViewGroup>(R.id.local_video_container).getChildAt(0) is android.view.TextureView)
        viewer.leaveChannel()
    }

    @Test
    fun viewersMicRequestOverTheRoomChannelShowsInTheHostsList() {
        val (activity, room) = live(rtm = true)
        tap(onScreen(activity.findViewById(R.id.ivConnectMic)))
        val rows = activity.shown<ConnectMicListFragment>().requireView().findViewById<RecyclerView>(LiveR.id.rcv)
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        // Adding the viewer to the room's members directly makes them part of the room for the
        // server's notification.
        room.members.add(viewer.userId)
        // The viewer asks from their app; the server tells the room.
        assertTrue(asHost(viewer, "live_mic/invite_join", "roomNumber" to room.roomNumber).contains("\"success\""))
        // An Accept button in the co-host list means the request arrived.
        assertNotNull(awaitFrames { rows.findViewById<View>(LiveR.id.tvAccept)?.takeIf { it.isShown } })
    }

    /** The apply bar's Later puts it away (the request waits under the red dot); asked again three seconds on, the bar keeps the new request its own five seconds, and Accept puts the viewer on the mic and the dot clears; the co-host card's Disconnect ends their mic. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bar's hiding animation runs as it is drawn
    fun hostAnswersAViewersMicRequestFromTheApplyBar() {
        val (activity, room) = live(rtm = true)
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        room.members.add(viewer.userId)
        // Each call makes one fresh request from the viewer's side and asserts the backend
        // answered success.
        val ask = { assertTrue(asHost(viewer, "live_mic/invite_join", "roomNumber" to room.roomNumber).contains("\"success\"")) }
        ask()
        val bar = onScreen(activity.findViewById<View>(R.id.viewApplyConnectMic))
        val dot = onScreen(activity.findViewById<View>(R.id.dotMic))
        val shown = SystemClock.uptimeMillis()
        // Later puts the bar away before its own timeout.
        tap(onScreen(bar.findViewById(R.id.tvCmPending)))
        awaitFrames { bar.takeIf { it.visibility == View.GONE } }
        // On its own the bar would go after 5 s.
        assertTrue(SystemClock.uptimeMillis() - shown < 5000)
        assertTrue(dot.isShown)
        // Three seconds pass before the viewer asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        ask()
        // Past the first request's five seconds and its hiding (which ends as frames come), short of the second's.
        repeat(48) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // 48 × 100 ms = 4.8 s since the second request, under its 5 s, while the first request's 5
        // s, counted from before the 3 s wait, are over.
        assertEquals(View.VISIBLE, bar.visibility)
        tap(onScreen(bar.findViewById(R.id.tvCmAccept)))
        // 2 is awaited as the viewer's mic state once Accept is handled.
        assertEquals(2 /* on the mic */, awaitFrames { room.micRequests[viewer.userId]?.takeIf { it == 2 } })
        assertNotNull(awaitFrames { dot.takeIf { it.visibility == View.GONE } })
        // The viewer's app joins the mic.
        assertTrue(asHost(viewer, "live_mic/update_status", "roomNumber" to room.roomNumber, "userNumber" to viewer.userId, "opt" to "join_success").contains("\"success\""))
        val card = onScreen(activity.findViewById<View>(R.id.connectMicView))
        tap(onScreen(card.findViewById(LiveR.id.tvDisconnect)))
        // Disconnect removes the viewer's entry from micRequests altogether.
        assertNotNull(awaitFrames { true.takeIf { viewer.userId !in room.micRequests } })
    }

    /** The server ends the live with its FinishRTM message to the host over RTM. */
    @Test
    fun serverEndedLiveClosesTheScreen() {
        val (activity, room) = live(rtm = true)
        // The inner payload is itself a JSON string, carried in the outer message's "message"
        // field.
        val finish = BackendServer.gson.toJson(mapOf("code" to 1, "message" to "Live ended by the server"))
        // Pushed to the host's own id, not to the room channel.
        BackendServer.push.send(room.hostId, BackendServer.gson.toJson(mapOf("type" to ChatMessageType.FinishRTM.type, "message" to finish)))
        assertNotNull(awaitFrames { true.takeIf { activity.isFinishing } })
        // The screen closing also removes the backend room.
        awaitFrames { true.takeIf { BackendServer.store.rooms[room.roomNumber] == null } }
        assertNull(BackendServer.store.rooms[room.roomNumber])
    }

    /** The live host invites Alice (u11) from the PK list: the PK tip waits for her answer. */
    private fun inviteAlice(activity: LiveHostActivity): backend.User {
        val alice = BackendServer.store.user("u11")!!
        tap(onScreen(activity.findViewById(R.id.srl_pk)))
        val rows = activity.shown<PkListDialogFragment>().requireView().findViewById<RecyclerView>(R.id.rev_pk_list)
        // Picks the row whose texts include Alice's nickname, whatever its position in the list.
        val row = awaitFrames { (0 until rows.childCount).map(rows::getChildAt).firstOrNull { alice.nickName in texts(it) } }!!
        tap(onScreen(row.findViewById(R.id.srl_start)))
        // The PK tip appearing shows the invite went out.
        onScreen(activity.findViewById<View>(R.id.sp_pk_tips))
        return alice
    }

    /** Alice is invited and accepts on the backend, and her app tells the host's app (RefusePK, action 1): the PK layout shows. */
    private fun pkWithAlice(activity: LiveHostActivity, mine: backend.LiveRoom): View {
        val alice = inviteAlice(activity)
        // callerType 1 and pkStatus 1 record Alice's acceptance of the host's PK record on the
        // backend.
        assertTrue(asHost(alice, "roomPk/update_pk_status", "callerType" to 1, "pkStatus" to 1, "pkRecordId" to mine.pkId).contains("\"success\""))
        tell(alice, ChatMessageType.RefusePK, 1, mine.pkId)
        return onScreen(activity.findViewById<View>(R.id.pk_layout))
    }

    /** What Alice's app hears of type [type]. */
    private fun heardOf(heard: List<String>, type: ChatMessageType): String = awaitFrames { heard.firstOrNull { "\"type\":${type.type}" in it } }!!

    @Test
    fun hostsPkInviteReachesAlicesAppAndHerAcceptShowsThePkLayoutWithItsTimer() {
        val (activity, mine) = live(rtm = true)
        val heard = mutableListOf<String>()
        val phone = alicesApp(activity, heard)
        val pk = pkWithAlice(activity, mine)
        // The escaped quotes match actionType inside a JSON string nested in the heard message; -1
        // is the value the invite carries.
        assertTrue("\\\"actionType\\\":-1," in heardOf(heard, ChatMessageType.ReceivePK))
        phone.logout(null)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_pk_notice3)))
        // The timer must read like 4:59 or 04:59, and not 00:00, so it is running.
        assertNotNull(awaitFrames { pk.findViewById<TextView>(R.id.tv_pktime).text.toString().takeIf { it.matches(Regex("\\d+:\\d\\d")) && it != "00:00" } })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sp_pk_tips).visibility)
    }

    @Test
    fun alicesRefusalTakesThePkTipAwayAndThePkButtonOpensTheListAgain() {
        val (activity, mine) = live(rtm = true)
        val alice = inviteAlice(activity)
        // pkStatus 2 records the refusal on the backend, where 1 records acceptance in
        // pkWithAlice.
        assertTrue(asHost(alice, "roomPk/update_pk_status", "callerType" to 1, "pkStatus" to 2, "pkRecordId" to mine.pkId).contains("\"success\""))
        tell(alice, ChatMessageType.RefusePK, 0, mine.pkId)
        assertNotNull(awaitFrames { activity.findViewById<View>(R.id.sp_pk_tips).takeIf { it.visibility == View.GONE } })
        assertTrue(ShadowToast.showedToast("Alice declined the PK invite"))
        // The refusal leaves no PK list open, yet the PK button still opens a new one.
        assertNull(all(activity.supportFragmentManager).firstOrNull { it is PkListDialogFragment })
        tap(onScreen(activity.findViewById(R.id.srl_pk)))
        activity.shown<PkListDialogFragment>()
    }

    @Test
    fun unansweredPkInviteTimesOutAndTellsAlicesApp() {
        val (activity, mine) = live(rtm = true)
        val heard = mutableListOf<String>()
        val phone = alicesApp(activity, heard)
        inviteAlice(activity)
        // Fourteen seconds with no answer is enough for the invite to lapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sp_pk_tips).visibility)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_pk_notice1)))
        // The timeout sends RefusePK with actionType 0 to Alice's app.
        assertTrue("\\\"actionType\\\":0," in heardOf(heard, ChatMessageType.RefusePK))
        phone.logout(null)
        // The backend no longer pairs the host's room with anyone.
        assertNull(mine.pkWith)
    }

    @Test
    fun alicesPkInviteShowsAndAcceptingStartsThePkForBothAndTellsHerApp() {
        val (activity, mine) = live(rtm = true)
        val alice = BackendServer.store.user("u11")!!
        val heard = mutableListOf<String>()
        val phone = alicesApp(activity, heard)
        // Alice invites the host on the backend; inviteType 0 and an empty bgmUrl.
        assertTrue(asHost(alice, "roomPk/invite_pk", "inviteType" to 0, "userNumber" to mine.hostId, "bgmUrl" to "").contains("\"success\""))
        tell(alice, ChatMessageType.ReceivePK, -1, mine.pkId)
        tap(onScreen(activity.shown<ReceivePkDialogFragment>().requireView().findViewById<View>(R.id.srl_accept)))
        onScreen(activity.findViewById<View>(R.id.pk_layout))
        assertTrue("\\\"actionType\\\":1," in heardOf(heard, ChatMessageType.RefusePK))
        phone.logout(null)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_pk_notice4)))
        // Alice's room, keyed by her room number as a string, has its PK running too.
        assertEquals(backend.LiveRoutes.PK_RUNNING, BackendServer.store.rooms[alice.roomNumber.toString()]!!.pkState)
    }

    @Test
    fun pkWithACoHostOnTheMicMutesTheCoHost() {
        val (activity, room) = live(rtm = true)
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        room.members.add(viewer.userId)
        // The viewer's app joins the mic; the server tells the room.
        assertTrue(asHost(viewer, "live_mic/update_status", "roomNumber" to room.roomNumber, "userNumber" to viewer.userId, "opt" to "join_success").contains("\"success\""))
        onScreen(activity.findViewById<View>(R.id.connectMicView))
        tap(onScreen(activity.findViewById(R.id.srl_pk)))
        // 3 is awaited as the co-host's mic state once the PK begins.
        assertEquals(3 /* muted */, awaitFrames { room.micRequests[viewer.userId]?.takeIf { it == 3 } })
    }

    @Test
    fun pkBarFollowsTheScore() {
        val (activity, mine) = live(rtm = true)
        pkWithAlice(activity, mine)
        // A viewer's gift to the host scores for the host's side of the PK bar.
        val viewer = BackendServer.store.newUser().apply { balance = 100.0 }
        assertTrue(asHost(viewer, "cost/give_gifts", "giftId" to 1, "giftNum" to 1, "roomNumber" to mine.roomNumber, "targetId" to mine.hostId).contains("\"success\""))
        val bar = activity.findViewById<com.melnolia.mate.live.view.PkProgressView>(R.id.pkprogressview)
        assertNotNull(awaitFrames { bar.takeIf { it.leftProgress > 0 } })
        // The bar's left side equals the host's PK score on the backend.
        assertEquals(mine.pkScores[mine.hostId], bar.leftProgress)
    }

    /** The PK bar's shine stops once the bar leaves the window (the screen closes) and runs again when it is added back. */
    @Test
    fun pkBarsShineStopsOffTheWindow() {
        ShadowChoreographer.setPaused(true)
        // A bare Activity holds the bar alone, so nothing else moves the clock or the view.
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val bar = com.melnolia.mate.live.view.PkProgressView(screen)
        val root = screen.findViewById<ViewGroup>(android.R.id.content)
        root.addView(bar)
        // The shine is read as the bar's sixth child.
        val shine = bar.getChildAt(5)
        // Thirty 50 ms steps cover 1.5 s of clock; more than one distinct translationX means the
        // shine moved.
        fun moves() = (1..30).map { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shine.translationX }.toSet().size > 1
        assertTrue(moves())
        root.removeView(bar)
        assertFalse(moves())
        root.addView(bar)
        assertTrue(moves())
    }

    @Test
    fun onlineCountFollowsAViewerJoining() {
        val (activity, room) = live(rtm = true)
        // The lists the start and the host's own join asked for come back first: a late one would show their count.
        val online = ViewModelProvider(activity)[OnlineAndBossViewModel::class.java]
        // Waits until no child job of the view model's scope is active, so no earlier list reply
        // can overwrite the count after the viewer joins.
        assertNotNull(awaitFrames { online.takeIf { it.viewModelScope.coroutineContext[Job]!!.children.none(Job::isActive) } })
        val viewer = BackendServer.store.newUser()
        room.members.add(viewer.userId)
        val client = RtmClient.createInstance(activity, "viewer", null)
        // Logs in an RTM client with the viewer's id and an empty token, then joins the host's
        // roomName channel.
        client.login("", viewer.userId, null)
        client.createChannel(BackendServer.store.user(room.hostId)!!.roomName, null).join(null)
        val count = activity.findViewById<View>(R.id.rank_view).findViewById<TextView>(LiveR.id.tv_total_user)
        // One viewer in the channel gives a count of "1".
        assertNotNull(awaitFrames { count.takeIf { it.text.toString() == "1" } })
    }

    /** Opens the tools grid and taps its tile [index] (beauty, camera, mirror, mic, chat, notice, blacklist). */
    private fun tapTool(activity: LiveHostActivity, index: Int): LiveSettingDialogFragment {
        tap(onScreen(activity.findViewById(R.id.srl_more)))
        val tools = activity.shown<LiveSettingDialogFragment>()
        val grid = tools.requireView().findViewById<RecyclerView>(LiveR.id.recycler)
        // Taps the grid's child at index, once it is laid out.
        tap(onScreen(awaitFrames { grid.getChildAt(index) }!!))
        return tools
    }

    @Test
    fun toolsGridOpensTheBeautyPanel() {
        val (activity, _) = live()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.faceUnityView).visibility)
        val tools = tapTool(activity, 0)
        // Choosing beauty dismisses the tools grid.
        awaitFrames { true.takeIf { !tools.isAdded } }
        assertEquals(false, tools.isAdded)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.faceUnityView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(LiveR.id.control_beauty).visibility)
        // The body radio switches the panel from beauty controls to body controls.
        tap(onScreen(activity.findViewById(LiveR.id.radio_body)))
        assertEquals(View.VISIBLE, activity.findViewById<View>(LiveR.id.control_body).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(LiveR.id.control_beauty).visibility)
    }

    @Test
    fun toolsGridClosesThePublicChatAfterConfirming() {
        val (activity, _) = live()
        val tools = tapTool(activity, 4)
        // The grid's chat tile opens a confirm dialog as a child fragment of the tools grid.
        tap(onScreen(awaitFrames { tools.childFragmentManager.fragments.firstOrNull()?.view?.findViewById<View>(R.id.tv_confirm) }!!))
        assertNotNull(awaitFrames { activity.findViewById<View>(R.id.fl_chat).takeIf { it.visibility == View.GONE } })
    }

    @Test
    fun toolsGridEditsTheRoomNotice() {
        val (activity, room) = live()
        tapTool(activity, 5)
        val notice = activity.shown<RoomNoticeFragment>()
        notice.requireView().findViewById<EditText>(R.id.edText).setText("Welcome all")
        tap(onScreen(notice.requireView().findViewById<View>(R.id.iv_sure)))
        awaitFrames { true.takeIf { !notice.isAdded } }
        assertEquals(false, notice.isAdded)
        // The notice reaches the backend room and then shows in the chat list.
        assertEquals("Welcome all", room.notice)
        assertNotNull(awaitFrames { chat(activity).firstOrNull { "Welcome all" in it } })
    }

    @Test
    fun onlineListShowsTheViewerInTheRoom() {
        val (activity, room) = live()
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        // Added to members directly, with no RTM join.
        room.members.add(viewer.userId)
        tap(onScreen(activity.findViewById<View>(R.id.rank_view).findViewById<View>(LiveR.id.tv_total_user)))
        val list = activity.shown<OnlineFragment>().requireView().findViewById<RecyclerView>(LiveR.id.rev)
        assertNotNull(awaitFrames { list.getChildAt(0)?.findViewById<TextView>(LiveR.id.tvNickname)?.takeIf { it.text == "Viewer" } })
    }

    @Test
    fun coHostListShowsAViewersMicRequest() {
        val (activity, room) = live()
        val viewer = BackendServer.store.newUser().apply { nickName = "Viewer" }
        room.members.add(viewer.userId)
        // A mic request stored with state 0, before the host opens the list.
        room.micRequests[viewer.userId] = 0
        tap(onScreen(activity.findViewById<View>(R.id.ivConnectMic)))
        val rows = activity.shown<ConnectMicListFragment>().requireView().findViewById<RecyclerView>(LiveR.id.rcv)
        assertNotNull(awaitFrames { rows.findViewById<View>(LiveR.id.tvAccept)?.takeIf { it.isShown } })
    }

    @Test
    fun hostOpensTheirGiftWallFromTheirOwnCard() {
        val (activity, _) = live()
        tap(onScreen(activity.findViewById<View>(R.id.rl_name)))
        tap(onScreen(activity.shown<LiveUserInfoDialogFragment>().requireView().findViewById<View>(LiveR.id.host_gift_tag)))
        val wall = activity.shown<GiftWallFragment>().requireView()
        // The wall's name ends with the host's nickname, "Host".
        assertNotNull(awaitFrames { wall.findViewById<TextView>(ChatR.id.tvName).text.takeIf { it.endsWith("Host") } })
    }

    /** The start panel's quality options; the label it shows for the chosen quality. */
    private fun qualityLabel(activity: LiveHostActivity): Pair<LiveOutPutStreamingDialogFragment, String> {
        // Opens the options from the start panel, before going live.
        tap(onScreen(activity.findViewById<View>(R.id.fl_more)))
        val options = activity.shown<LiveOutPutStreamingDialogFragment>()
        return options to options.requireView().findViewById<TextView>(LiveR.id.tv_fps).text.toString()
    }

    @Test
    fun hostPicksTheLowerVideoQualityBeforeGoingLive() {
        ShadowChoreographer.setPaused(true)
        signInUser { userType = 1 }
        val activity = start()
        val (options, label) = qualityLabel(activity)
        // The label starts at high definition.
        assertEquals(activity.getString(LiveR.string.live_rate_high_defination), label)
        tap(onScreen(options.requireView().findViewById<View>(LiveR.id.cl_fps)))
        val fps = activity.shown<ChooseFpsDialogFragment>()
        // Choosing 480 closes both the picker and the options panel.
        tap(onScreen(fps.requireView().findViewById<View>(LiveR.id.ll_480)))
        awaitFrames { true.takeIf { !fps.isAdded && !options.isAdded } }
        // Reopening shows the chosen medium definition.
        assertEquals(activity.getString(LiveR.string.live_rate_medium_defination), qualityLabel(activity).second)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun goLiveTakesTheTapBeforeTheStart() {
        ShadowChoreographer.setPaused(true)
        val host = signInUser { userType = 1 }
        val activity = start()
        activity.findViewById<EditText>(R.id.et_live_name).setText("Morning show")
        // touch goes through the window, so a view lying over the button would take the tap
        // instead.
        touch(activity, activity.findViewById(R.id.fl_live_start))
        assertNotNull(awaitFrames { BackendServer.store.rooms.values.firstOrNull { it.hostId == host.userId } })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun chatInputBarClosesAfterSendingAndOnATapOutside() {
        val (activity, room) = live(rtm = true)
        val bar = activity.findViewById<View>(R.id.input_layout)
        // Opens the input bar as a user would, through the window.
        touch(activity, activity.findViewById(R.id.srl_chat))
        activity.findViewById<EditText>(R.id.et_input).setText("Hello all")
        touch(activity, activity.findViewById(R.id.tv_send))
        assertNotNull(awaitFrames { room.messages.firstOrNull { it["message"] == "Hello all" } })
        // Sending closes the input bar.
        assertNotNull(awaitFrames { bar.takeIf { it.visibility == View.GONE } })
        touch(activity, activity.findViewById(R.id.srl_chat))
        // Taps mid-screen, outside the reopened bar, which closes it.
        touch(activity, bar.width / 2f, bar.rootView.height / 2f)
        assertEquals(View.GONE, bar.visibility)
        touch(activity, activity.findViewById(R.id.srl_pk))
        // A later tap still opens the PK list.
        activity.shown<PkListDialogFragment>()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun beautyPanelClosesOnATapOutsideAndOnBack() {
        ShadowChoreographer.setPaused(true)
        val host = signInUser { userType = 1 }
        val activity = start()
        val panel = activity.findViewById<View>(R.id.faceUnityView)
        touch(activity, activity.findViewById(R.id.fl_beauty_start))
        // A tap 20 px above the panel's top closes it.
        touch(activity, panel.width / 2f, IntArray(2).also(onScreen(panel)::getLocationInWindow)[1] - 20f)
        assertEquals(View.GONE, panel.visibility)
        touch(activity, activity.findViewById(R.id.fl_beauty_start))
        onScreen(panel)
        // Back closes the open panel first, leaving the screen open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(activity.isFinishing)
        activity.findViewById<EditText>(R.id.et_live_name).setText("Morning show")
        touch(activity, activity.findViewById(R.id.fl_live_start))
        // Going live still works after the panel has been closed.
        assertNotNull(awaitFrames { BackendServer.store.rooms.values.firstOrNull { it.hostId == host.userId } })
    }

    /** Once live, the top boxes show the live's duration, counting up each second, and today's income, which a viewer's gift raises. */
    @Test
    fun liveShowsItsDurationAndIncome() {
        val (activity, room) = live(rtm = true)
        val duration = onScreen(activity.findViewById<TextView>(R.id.tv_live_duration))
        val profit = onScreen(activity.findViewById<TextView>(R.id.tv_profit))
        assertEquals("0", profit.text.toString())
        // Reads "mm:ss" or "h:mm:ss" as seconds: "01:05" folds to 1, then 1 × 60 + 5 = 65.
        val seconds = { duration.text.split(":").fold(0) { sum, part -> sum * 60 + part.toInt() } }
        val before = seconds()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds of clock add exactly 3 to the count.
        assertEquals(before + 3, seconds())
        // The start's own load has landed, so its "0" can't come after the gift's.
        assertNotNull(awaitFrames { activity.liveHostViewModel.statisticsData.value })
        sendHeart(BackendServer.store.newUser().apply { nickName = "Viewer" }, room)
        // The 10-diamond Heart raises income from "0" to "10".
        assertNotNull(awaitFrames { profit.takeIf { it.text.toString() == "10" } })
    }

    /** Once live, the wish entry shows the host's wish list (an empty one: its placeholder page); a tap opens it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun wishEntryOpensTheHostsWishList() {
        val (activity, _) = live()
        val pager = activity.findViewById<View>(R.id.wish_floating_view).findViewById<ViewGroup>(LiveR.id.viewPager)
        // The pager's first child is its RecyclerView; its first laid-out item is the entry to
        // tap.
        touch(activity, awaitFrames { (pager.getChildAt(0) as RecyclerView).getChildAt(0)?.takeIf { it.isShown && it.width > 0 } }!!)
        activity.shown<WishListFragment>()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pkMusicPickerShowsEachNameReadably() {
        val (activity, _) = live()
        // The picker lists the PK config the room loaded.
        awaitFrames { activity.liveHostViewModel.pkConfigLiveData.value }
        tap(onScreen(activity.findViewById(R.id.srl_pk)))
        // tv_bgm in the PK list opens the music picker as a popup window.
        tap(onScreen(activity.shown<PkListDialogFragment>().requireView().findViewById<View>(R.id.tv_bgm)))
        // "None" and the three configured tracks, each name readable over the white sheet.
        val tracks = awaitFrames { shadowOf(activity.application).latestPopupWindow?.contentView?.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.childCount == 4 && it.width > 0 } }!!
        val names = (0 until 4).map { tracks.getChildAt(it).findViewById<TextView>(R.id.textView5) }
        // The adapter holds exactly four rows, so none lie off screen.
        assertEquals(4, tracks.adapter?.itemCount)
        // 4.5:1 is the usual minimum contrast for normal-size text; the failing name is the
        // assertion message.
        names.forEach { assertTrue(it.text.toString(), contrastOnScreen(it) >= 4.5) }
    }
}

/** [viewer]'s app sends the host of [room] a Heart (10 diamonds): on the backend, then over the room's channel. */
internal fun sendHeart(viewer: backend.User, room: backend.LiveRoom) {
    // Tops the balance up by exactly the gift's 10 so the backend can charge it.
    viewer.balance += 10
    // Gift 2, one unit, to the room's host.
    assertTrue(asHost(viewer, "cost/give_gifts", "giftId" to 2, "giftNum" to 1, "roomNumber" to room.roomNumber, "targetId" to room.hostId).contains("\"success\""))
    // Gift 2 named "Heart" priced 10, one unit, as the room message carries it.
    val gift = GiftForMessage(2, 0, null, "Heart", null, null, 10, null, quantity = 1)
    val message = GsonHelper.toJson(LiveGiftMessage(MessageSender(viewer.userId, viewer.nickName), gift = gift))
    // Sent from the viewer's id into the channel named after the host's roomName, so the host's
    // app hears it as it would from a viewer.
    RtmClient.serverSendMessageToChannel(viewer.userId, BackendServer.store.user(room.hostId)!!.roomName, message)
}
