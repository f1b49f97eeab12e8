package com.melnolia.mate.host.call

import android.view.View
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

/** J33: a user's call reaches the host over RTM as a banner; accepting opens the host call screen, whose accept connects the call. */
@RunWith(RobolectricTestRunner::class)
class EldeRelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The caller's phone: another RTM client of this process; [answer] is what it heard back. */
    private var phone: RtmClient? = null
    private var answer: String? = null

    private var callScreen: ActivityController<EldeRelActivity>? = null

    private lateinit var caller: User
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
        val host = signInUser { userType = 1; lineStatus = Seed.LINE_IDLE; videoPrice = 60; newUser = false }
        session = CallSession("call9001", caller.userId, host.userId, 2).apply { roomNumber = 9001; hostId = host.userId; payerId = caller.userId; price = 60 }
        BackendServer.store.calls["9001"] = session
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        val front = Robolectric.buildActivity(DMenuActivity::class.java).setup()

        val phone = RtmClient.createInstance(app, "app", null).apply { login(null, caller.userId, null) }.also { this.phone = it }
        phone.rtmCallManager.setEventListener(object : RtmCallEventAdapter() {
            override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String?) { answer = "accepted" }
            override fun onLocalInvitationRefused(localInvitation: LocalInvitation, response: String?) { answer = "refused $response" }
        })
        val message = CallMessage(UserInfo(userId = caller.userId, userType = 1, nickName = caller.nickName), UserInfo(userId = host.userId, userType = 0),
            CallMessage.RoomInfo(9001, session.id, 600, 60), 2)
        val invitation = phone.rtmCallManager.createLocalInvitation(host.userId).apply { content = message.toJsonString(); channelId = session.id }
        phone.rtmCallManager.sendLocalInvitation(invitation, null)

        val banner = awaitMain { front.get().supportFragmentManager.fragments.filterIsInstance<CallFromClientDialogFragment>().firstOrNull()?.takeIf { it.view != null } }
        assertNotNull(banner)
        return front to banner!!
    }

    @Test
    fun hostAcceptsAnIncomingVideoCallFromTheBanner() {
        val (front, banner) = ringHost()
        banner.requireView().findViewById<View>(R.id.ll_call_accept).performClick()

        val screen = awaitMain { shadowOf(front.get()).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(EldeRelActivity::class.java.name, screen?.component?.className)
        val call = Robolectric.buildActivity(EldeRelActivity::class.java, screen).setup().also { callScreen = it }.get()
        // The screen rings (accept/deny) until the host accepts there.
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.call_layout).visibility)
        call.findViewById<View>(R.id.fl_accept).performClick()

        assertEquals("accepted", awaitMain { answer })
        // Connected: the call timer shows, and the backend has the call running with its first minute paid.
        assertNotNull(awaitMain { call.findViewById<View>(R.id.tv_timer1).takeIf { it.visibility == View.VISIBLE } })
        assertEquals(View.GONE, call.findViewById<View>(R.id.call_layout).visibility)
        assertTrue(session.active)
        assertEquals(600.0 - 60, caller.balance, 0.0)
    }

    @Test
    fun hostDecliningFromTheBannerRefusesTheCaller() {
        val (front, banner) = ringHost()
        banner.requireView().findViewById<View>(R.id.ll_call_denied).performClick()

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
}
