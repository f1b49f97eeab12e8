package com.melnolia.mate.host.call

import com.melnolia.mate.tap
import android.view.View
import android.widget.TextView
import android.media.AudioManager
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import java.time.Duration
import android.os.Looper
import app.call.CallRejectReason
import app.account.UserManager
import app.callback.OperationCallback
import app.kit.toJsonString
import app.listener.RtmCallEventAdapter
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import backend.CallSession
import backend.Seed
import backend.User
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.awaitMain
import com.melnolia.mate.host.dmenu.DMenuActivity
import com.melnolia.mate.live.R
import com.melnolia.mate.live.call.dialog.CallFromClientDialogFragment
import com.melnolia.mate.live.call.helper.RefuseResponse
import com.melnolia.mate.live.call.message.CallMessage
import com.melnolia.mate.signInUser
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RtmClient
import app.rtm.ChatMessageType
import app.rtm.RtmMessageSender
import com.melnolia.mate.asHost
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.call.dialog.OrderDialogFragment
import com.melnolia.mate.rtm.DMenuForMessage
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController

/** A user's call reaches the host over RTM as a banner; accepting opens the host call screen, whose accept connects the call. */
@RunWith(RobolectricTestRunner::class)
class EldeRelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The caller's phone: another RTM client of this process; [answer] is what it heard back. */
    private var phone: RtmClient? = null
    private var answer: String? = null

    private var callScreen: ActivityController<EldeRelActivity>? = null

    private lateinit var caller: User
    private lateinit var host: User
    private lateinit var invitation: LocalInvitation

    /** The peer messages the caller's phone heard. */
    private val heard = mutableListOf<String>()
    private lateinit var session: CallSession

    @After
    fun logOutOfRtm() {
        // The call screen observes CallHelper's shared state: it goes before the next test.
        callScreen?.pause()?.stop()?.destroy()
        RtmManager.logout()
        phone?.logout(null)
    }

    /** The host, signed in and in front, gets a video call from [caller] (the call its cost/voice_video opened). */
    private fun ringHost(): Pair<ActivityController<DMenuActivity>, CallFromClientDialogFragment> {
        caller = BackendServer.store.newUser().apply { balance = 600.0; lineStatus = Seed.LINE_IDLE }
        host = signInUser { userType = 1; lineStatus = Seed.LINE_IDLE; videoPrice = 60; newUser = false }
        session = CallSession("call9001", caller.userId, host.userId, 2).apply { roomNumber = 9001; hostId = host.userId; payerId = caller.userId; price = 60 }
        BackendServer.store.calls["9001"] = session
        // As sign-in does it: the user, a host (userType 0), is set once RTM login succeeds.
        val me = UserManager.userInfo!!.copy(userType = 0)
        UserManager.userInfo = null
        LoginHelper.completeLogin(me, object : OperationCallback {
            override fun onSuccess() { UserManager.userInfo = me }
            override fun onFail(code: Int, message: String) {}
        })
        assertNotNull(awaitMain { UserManager.userInfo })
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        val front = Robolectric.buildActivity(DMenuActivity::class.java).setup()

        val silent = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RtmClientListener::class.java)) { _, _, _ -> null } as RtmClientListener
        val heardByPhone = object : RtmClientListener by silent {
            override fun onMessageReceived(message: RtmMessage, peerId: String) { heard += message.text }
        }
        val phone = RtmClient.createInstance(app, "app", heardByPhone).apply { login(null, caller.userId, null) }.also { this.phone = it }
        phone.rtmCallManager.setEventListener(object : RtmCallEventAdapter() {
            override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String?) { answer = "accepted" }
            override fun onLocalInvitationRefused(localInvitation: LocalInvitation, response: String?) { answer = "refused $response" }
        })
        val message = CallMessage(UserInfo(userId = caller.userId, accountId = caller.accountId, userType = 1, nickName = caller.nickName), UserInfo(userId = host.userId, userType = 0),
            CallMessage.RoomInfo(9001, session.id, 600, 60), 2)
        invitation = phone.rtmCallManager.createLocalInvitation(host.userId).apply { content = message.toJsonString(); channelId = session.id }
        phone.rtmCallManager.sendLocalInvitation(invitation, null)

        val banner = awaitMain { front.get().supportFragmentManager.fragments.filterIsInstance<CallFromClientDialogFragment>().firstOrNull()?.takeIf { it.view != null } }
        assertNotNull(banner)
        return front to banner!!
    }

    /** The host takes the call from the banner and accepts it on the call screen; the connected screen. */
    private fun acceptCall(): EldeRelActivity {
        val (front, banner) = ringHost()
        tap(laidOut(banner.requireView().findViewById<View>(R.id.ll_call_accept)))

        val screen = awaitMain { shadowOf(front.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(EldeRelActivity::class.java.name, screen?.component?.className)
        val call = Robolectric.buildActivity(EldeRelActivity::class.java, screen).setup().also { callScreen = it }.get()
        // The screen rings (accept/deny) until the host accepts there.
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.call_layout).visibility)
        tap(laidOut(call.findViewById<View>(R.id.fl_accept)))

        assertEquals("accepted", awaitMain { answer })
        // Connected: the call timer shows.
        assertNotNull(awaitMain { call.findViewById<View>(R.id.tv_timer1).takeIf { it.visibility == View.VISIBLE } })
        return call
    }

    @Test
    fun hostAcceptsAnIncomingVideoCallFromTheBanner() {
        val call = acceptCall()
        // The backend has the call running; the caller's app pays its minutes.
        assertEquals(View.GONE, call.findViewById<View>(R.id.call_layout).visibility)
        assertTrue(session.active)
        assertEquals(600.0, caller.balance, 0.0)
    }

    @Test
    fun hostDecliningFromTheBannerRefusesTheCaller() {
        val (front, banner) = ringHost()
        tap(laidOut(banner.requireView().findViewById<View>(R.id.ll_call_denied)))

        val refused = awaitMain { answer }
        assertEquals("refused ${RefuseResponse(CallRejectReason.Normal.code).getResponse()}", refused)
        assertNull(shadowOf(front.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity)
        // The declined call is over: coming back to the screen shows no banner of it.
        front.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(front.get().supportFragmentManager.fragments.none { it is CallFromClientDialogFragment })
        assertFalse(session.active)
        assertEquals(600.0, caller.balance, 0.0)
    }

    @Test
    fun hostHangingUpAConnectedCallEndsItForTheCaller() {
        val call = acceptCall()
        tap(laidOut(call.findViewById<View>(R.id.fl_hangup)))
        // A joined call asks first.
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.ll_hangup).visibility)
        tap(laidOut(awaitMain(tickMs = 20) { call.findViewById<View>(R.id.tv_hangup).takeIf { it.width > 0 } }!!))

        // The backend ends the call and tells the caller's phone.
        val told = awaitMain { heard.firstOrNull { JSONObject(it).optInt("type") == ChatMessageType.HangUp.type } }
        assertTrue("${heard}", told!!.contains("9001"))
        assertTrue(call.isFinishing)
        assertNotNull(awaitMain { (!session.active && BackendServer.store.calls.isEmpty()).takeIf { it } })
        assertEquals(Seed.LINE_IDLE, host.lineStatus)
    }

    @Test
    fun theCallerHangingUpClosesTheHostsCallScreen() {
        val call = acceptCall()
        // The caller's app reports its hang-up; the backend tells the host.
        asHost(caller, "cost/voice_video", "functionType" to CallStatus.Hangup.value, "chatType" to 2, "roomNumber" to 9001, "user2Id" to host.userId)

        assertNotNull(awaitMain { call.takeIf { it.isFinishing } })
        assertTrue(BackendServer.store.calls.isEmpty())
    }

    @Test
    fun aCallTheServerEndsForWantOfBalanceClosesTheHostsScreen() {
        val call = acceptCall()
        // The caller's app bills a minute the caller can't pay: the backend ends the call.
        caller.balance = 0.0
        assertTrue(asHost(caller, "cost/deduction", "chatType" to 2, "roomNumber" to 9001).contains("insufficient balance"))

        assertNotNull(awaitMain { call.takeIf { it.isFinishing } })
        assertNotNull(awaitMain { heard.firstOrNull { JSONObject(it).optInt("type") == ChatMessageType.HangUp.type } })
        assertFalse(session.active)
    }

    @Test
    fun eachMinuteTheCallerPaysShowsInTheHostsEarnings() {
        val call = acceptCall()
        val earnings = call.findViewById<TextView>(R.id.tv_current_revenue)
        assertEquals("0.00", earnings.text.toString())
        // The caller's app pays the first minute.
        asHost(caller, "cost/deduction", "chatType" to 2, "roomNumber" to 9001)

        assertEquals("60.00", awaitMain { earnings.text.toString().takeIf { it != "0.00" } })
    }

    @Test
    fun theHostsTimerCountsFromTheCallersJoin() {
        // The app has been up half a minute when the call comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val call = acceptCall()
        // The caller's phone joins the call's channel.
        val callerEngine = RtcEngine.create(app, "caller", object : IRtcEngineEventHandler() {}).apply { setClientRole(Constants.CLIENT_ROLE_BROADCASTER) }
        callerEngine.joinChannel("", session.id, 0, ChannelMediaOptions())

        assertEquals("00:00", awaitMain { call.findViewById<TextView>(R.id.tv_timer1).text.toString().takeIf { it.isNotEmpty() } })
        callerEngine.leaveChannel()
    }

    @Test
    fun anIncomingCallRingsUntilTheHostAnswers() {
        val (_, banner) = ringHost()
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        assertNotNull(awaitMain { audio.lastAudioFocusRequest })
        tap(laidOut(banner.requireView().findViewById<View>(R.id.ll_call_denied)))

        assertNotNull(awaitMain { audio.lastAbandonedAudioFocusRequest })
    }

    @Test
    fun theCallerCancellingWhileItRingsTakesTheBannerAway() {
        val (front, _) = ringHost()
        phone!!.rtmCallManager.cancelLocalInvitation(invitation, null)

        assertNotNull(awaitMain(tickMs = 100) { front.get().supportFragmentManager.fragments.none { it is CallFromClientDialogFragment }.takeIf { it } })
        // Nor does it come back when the screen shows again.
        front.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(front.get().supportFragmentManager.fragments.none { it is CallFromClientDialogFragment })
    }

    @Test
    fun anOrderFromTheCallersMenuShowsOnTheHostsCallScreen() {
        val call = acceptCall()
        // The caller's app sends the ordered menu item to the host over RTM.
        RtmMessageSender(phone!!).sendDMenuMessage(host.userId, DMenuForMessage("a song", null, null, "Sing", 1, 3, 0), {}, {})

        val order = awaitMain { call.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<OrderDialogFragment>().firstOrNull() }
        assertNotNull("no order shown", order)
    }

    @Test
    fun theHostConfirmsAnOrderOnItsCard() {
        val call = acceptCall()
        RtmMessageSender(phone!!).sendDMenuMessage(host.userId, DMenuForMessage("a song", null, null, "Sing", 1, 3, 0), {}, {})
        val order = awaitMain { call.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<OrderDialogFragment>().firstOrNull()?.takeIf { it.view != null } }!!

        // The order's lines sit on the dialog's card, and Confirm is a button on it.
        val title = order.requireView().findViewById<TextView>(R.id.tv_title)
        assertNotNull(generateSequence(title as View) { v -> (v.parent as View).takeIf { v != order.requireView() } }.firstOrNull { it.background != null })
        val confirm = laidOut(order.requireView().findViewById(R.id.tv_confirm))
        assertNotNull(confirm.background)
        // "Send" is the word before the gift, not a second button.
        val send = order.requireView().findViewById<TextView>(R.id.tv_send)
        val gift = order.requireView().findViewById<TextView>(R.id.tv_gift_name)
        assertEquals(gift.parent, send.parent)
        assertTrue(send.right <= gift.left)
        assertNull(send.background ?: (send.parent as View).background)
        tap(confirm)
        assertNotNull(awaitMain { order.takeIf { !it.isAdded } })
    }

    @Test
    fun hostDecliningOnTheRingingCallScreenRefusesTheCaller() {
        val (front, banner) = ringHost()
        tap(laidOut(banner.requireView().findViewById<View>(R.id.ll_call_accept)))
        val screen = awaitMain { shadowOf(front.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        val call = Robolectric.buildActivity(EldeRelActivity::class.java, screen).setup().also { callScreen = it }.get()
        tap(laidOut(call.findViewById<View>(R.id.fl_denied)))

        assertEquals("refused ${RefuseResponse(CallRejectReason.Normal.code).getResponse()}", awaitMain { answer })
        assertTrue(call.isFinishing)
        // Coming back to the screen behind shows no banner of the declined call.
        front.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(front.get().supportFragmentManager.fragments.none { it is CallFromClientDialogFragment })
        assertEquals(600.0, caller.balance, 0.0)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
