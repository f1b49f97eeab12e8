package com.melnolia.mate.client.call

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.call.CallHelper
import app.callback.OperationCallback
import app.rtm.RtmManager
import app.listener.RtmCallEventAdapter
import auth.login.LoginHelper
import backend.BackendServer
import backend.Seed
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.core.base.util.MyPermissions
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J32: a user calls a host over RTM; once the host's phone accepts, the call screen joins and the minutes are charged. */
@RunWith(RobolectricTestRunner::class)
class CallClientTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Main-looper time moves with the wait, so delayed posts (the call's 800 ms join) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** The host's phone: another RTM client of this process that answers every invitation. */
    private var phone: RtmClient? = null

    private var callScreen: ActivityController<CallClientActivity>? = null

    @After
    fun logOutOfRtm() {
        // The call screen observes CallHelper's shared state: it goes before the next test.
        callScreen?.pause()?.stop()?.destroy()
        RtmManager.logout()
        phone?.logout(null)
    }

    private fun hostPhone(hostId: String, answer: (RtmClient, RemoteInvitation) -> Unit) {
        val client = RtmClient.createInstance(app, "app", null).also { phone = it }
        client.login(null, hostId, null)
        client.rtmCallManager.setEventListener(object : RtmCallEventAdapter() {
            override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation) = answer(client, remoteInvitation)
        })
    }

    private fun callFrom(balance: Double, host: backend.User): FragmentActivity {
        val caller = BackendServer.store.newUser().apply { this.balance = balance; newUser = false; lineStatus = Seed.LINE_IDLE }
        UserManager.userInfo = UserInfo(userId = caller.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(caller))
        UserManager.saveUserInfo()
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        // A screen takes its permissions helper in onCreate, before it starts.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val activity = controller.get()
        val permissions = MyPermissions.forActivity(activity)
        controller.start().resume()
        CallHelper.startCall(activity, permissions, host.userId, CallType.Video)
        return activity
    }

    @Test
    fun acceptedVideoCallJoinsAndChargesEachMinute() {
        val host = BackendServer.store.newUser().apply { userType = 1; lineStatus = Seed.LINE_IDLE; videoPrice = 60 }
        hostPhone(host.userId) { phone, invitation ->
            // What the host's side does on accept: the backend connects the call (first minute paid), then RTM answers.
            val session = BackendServer.store.calls.values.single().apply { active = true; paidMinutes = 1 }
            BackendServer.store.user(session.payerId)!!.balance -= session.price
            phone.rtmCallManager.acceptRemoteInvitation(invitation, null)
        }
        val from = callFrom(600.0, host)

        val screen = await { shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(ShadowToast.getTextOfLatestToast(), CallClientActivity::class.java.name, screen?.component?.className)
        val session = BackendServer.store.calls.values.single()
        assertEquals(host.userId, session.calleeId)
        val call = Robolectric.buildActivity(CallClientActivity::class.java, screen).setup().also { callScreen = it }.get()

        // The screen joins after the accept and bills the next minute through cost/deduction.
        assertNotNull(await { if (session.paidMinutes >= 2) true else null })
        assertEquals(600.0 - 2 * 60, BackendServer.store.user(session.payerId)!!.balance, 0.0)
        assertTrue(call.supportFragmentManager.fragments.any { it is CallClientFragment })
    }

    @Test
    fun aCallerWhoCannotPayTheFirstMinuteGetsTheServersMessage() {
        val host = BackendServer.store.newUser().apply { userType = 1; lineStatus = Seed.LINE_IDLE; videoPrice = 60 }
        var rang = false
        hostPhone(host.userId) { _, _ -> rang = true }
        val from = callFrom(30.0, host)

        assertEquals("insufficient balance", await { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, shadowOf(from).nextStartedActivity)
        assertTrue(BackendServer.store.calls.isEmpty())
        assertTrue(!rang)
    }
}
