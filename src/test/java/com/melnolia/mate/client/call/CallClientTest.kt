/*
 * Runs the caller's side of RTM video calls against the in-process BackendServer. hostPhone logs a
 * second RTM client in as the host and answers invitations with a given lambda. callFrom creates
 * and signs in a caller with a balance and starts a call. connectedCall combines them and waits
 * until the first minute is billed. Tests tap laid-out views and check the backend's session,
 * balances and calls map, the toasts, and the peer messages collected in heard. The After method
 * destroys callScreen and logs both RTM clients out.
 */
package com.melnolia.mate.client.call

import com.melnolia.mate.tap
import com.melnolia.mate.awaitMain
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.account.UserManager
import app.call.CallHelper
import app.kit.toJsonString
import com.melnolia.mate.live.call.dialog.CallFromHostDialogFragment
import com.melnolia.mate.live.call.message.CallMessage
import com.melnolia.mate.me.ui.SettingActivity
import com.melnolia.mate.signInUser
import io.agora.rtm.LocalInvitation
import app.call.CallRejectReason
import com.melnolia.mate.live.call.helper.RefuseResponse
import app.callback.OperationCallback
import app.rtm.RtmManager
import app.listener.RtmCallEventAdapter
import auth.login.LoginHelper
import backend.BackendServer
import backend.Seed
import backend.CallSession
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.core.base.util.MyPermissions
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.MenuItem
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.client.R
import com.melnolia.mate.client.dmenu.ClientDMenuFragment
import com.melnolia.mate.client.dmenu.vm.ClientDMenuViewModel
import com.melnolia.mate.asHost
import com.melnolia.mate.live.api.model.CallStatus
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import app.rtm.ChatMessageType
import com.melnolia.mate.live.call.dialog.OrderDialogFragment
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import org.json.JSONObject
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

/** A user calls a host over RTM; once the host's phone accepts, the call screen joins and the minutes are charged. */
@RunWith(RobolectricTestRunner::class)
class CallClientTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Unlike the helpers in the gift tests, each try advances main-looper time by 20 ms before
     * checking, then sleeps 20 ms of wall time. It gives up after 10 s and returns the first
     * non-null value or null.
     */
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

    /** What the host's phone heard as peer messages. */
    private val heard = mutableListOf<String>()

    /**
     * A dynamic proxy of RtmClientListener whose every call does nothing and returns null;
     * listeners delegate to it with "by" and override only the callbacks they need.
     */
    private fun listenerBase(): RtmClientListener = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RtmClientListener::class.java)) { _, _, _ -> null } as RtmClientListener

    /**
     * Tests that open the call screen set this, so the After method can destroy it.
     */
    private var callScreen: ActivityController<CallClientActivity>? = null

    @After
    fun logOutOfRtm() {
        // The call screen observes CallHelper's shared state: it goes before the next test.
        callScreen?.pause()?.stop()?.destroy()
        RtmManager.logout()
        phone?.logout(null)
    }

    /**
     * The new client is kept in phone so the After method logs it out. It logs in under hostId so
     * that invitations to the host reach it. answer receives each remote invitation together with
     * the client, so it can accept or refuse on it.
     */
    private fun hostPhone(hostId: String, answer: (RtmClient, RemoteInvitation) -> Unit) {
        val client = RtmClient.createInstance(app, "app", object : RtmClientListener by listenerBase() {
            // Each peer message's text is appended to heard, and heardOf later parses it as JSON.
            override fun onMessageReceived(message: RtmMessage, peerId: String) { heard += message.text }
        }).also { phone = it }
        client.login(null, hostId, null)
        client.rtmCallManager.setEventListener(object : RtmCallEventAdapter() {
            override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation) = answer(client, remoteInvitation)
        })
    }

    /**
     * Creates an idle caller with the given balance and makes them the signed-in user with a
     * store-issued token. It then completes RTM login, grants audio and camera, and starts a video
     * call to host from a resumed bare activity. It returns that activity so tests can see what it
     * launches.
     */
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

    /** A video call to a host at 60 a minute, accepted by the host's phone; returns the joined call screen and its session. */
    private fun connectedCall(balance: Double, host: backend.User): Pair<CallClientActivity, CallSession> {
        // The host's answer is registered before the call starts, because the invitation arrives
        // during callFrom.
        hostPhone(host.userId) { phone, invitation ->
            // What the host's app does on accept: the backend connects the call, then RTM answers.
            val session = BackendServer.store.calls.values.single()
            asHost(host, "cost/voice_video", "functionType" to CallStatus.Accepted.value, "chatType" to 2, "roomNumber" to session.roomNumber, "user2Id" to session.callerId)
            phone.rtmCallManager.acceptRemoteInvitation(invitation, null)
        }
        val from = callFrom(balance, host)

        // The started call screen may be recorded on the caller's activity or on the application.
        val screen = await { shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        // If the screen never started, the assertion message is the latest toast, which shows why.
        assertEquals(ShadowToast.getTextOfLatestToast(), CallClientActivity::class.java.name, screen?.component?.className)
        val session = BackendServer.store.calls.values.single()
        // Robolectric only records the start, so the intent is built into a real activity here;
        // callScreen keeps it for teardown.
        val call = Robolectric.buildActivity(CallClientActivity::class.java, screen).setup().also { callScreen = it }.get()
        // The screen joins after the accept and bills the first minute through cost/deduction.
        assertNotNull(await { session.deductionKeys.isNotEmpty().takeIf { it } })
        return call to session
    }

    /**
     * A host priced at 60 a minute for video.
     */
    private fun newHost() = BackendServer.store.newUser().apply { userType = 1; lineStatus = Seed.LINE_IDLE; videoPrice = 60 }

    @Test
    fun acceptedVideoCallJoinsAndChargesEachMinute() {
        val host = newHost()
        // The first minute's 60 comes off the 600: 600 - 60 = 540.
        val (call, session) = connectedCall(600.0, host)
        assertEquals(host.userId, session.calleeId)
        assertEquals(600.0 - 60, BackendServer.store.user(session.payerId)!!.balance, 0.0)
        assertTrue(call.supportFragmentManager.fragments.any { it is CallClientFragment })
    }

    @Test
    fun aCallerWhoCanPayOneMinuteTalksThatMinute() {
        // 60 pays exactly one minute: 60 - 60 = 0.
        val (call, session) = connectedCall(60.0, newHost())
        // The minute is paid once, as the call connects, and the call runs on.
        assertEquals(0.0, BackendServer.store.user(session.payerId)!!.balance, 0.0)
        assertTrue(session.active)
        assertFalse(call.isFinishing)
    }

    @Test
    fun aCallerWhoCannotPayTheFirstMinuteGetsTheServersMessage() {
        // This is built the same way as newHost; this host's phone only notes that it rang.
        val host = BackendServer.store.newUser().apply { userType = 1; lineStatus = Seed.LINE_IDLE; videoPrice = 60 }
        var rang = false
        hostPhone(host.userId) { _, _ -> rang = true }
        // 30 is under the 60 a minute, so the call is never placed.
        val from = callFrom(30.0, host)

        assertEquals("insufficient balance", await { ShadowToast.getTextOfLatestToast() })
        // No screen was launched, no session was stored, and the host's phone never rang.
        assertEquals(null, shadowOf(from).nextStartedActivity)
        assertTrue(BackendServer.store.calls.isEmpty())
        assertTrue(!rang)
    }

    /**
     * These are the fragments hosted inside the call screen's fragments, where its sheets and
     * dialogs sit.
     */
    private fun childFragments(call: CallClientActivity) = call.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }

    /** The peer messages of [type] the host's phone heard. */
    private fun heardOf(type: ChatMessageType) = heard.filter { JSONObject(it).optInt("type") == type.type }

    @Test
    fun aGiftSentInTheCallIsChargedAndReachesTheHost() {
        val host = newHost()
        val (call, session) = connectedCall(600.0, host)
        val gifts = ViewModelProvider(call)[GiftViewModel::class.java]
        // fl_gift opens the gift panel, and a first gift is then chosen in GiftViewModel.
        tap(laidOut(call.findViewById<View>(R.id.fl_gift)))
        assertNotNull("no gift chosen", await { gifts.lastGift })
        tap(laidOut(call.findViewById<View>(R.id.btnSendGift)))

        assertNotNull("host not shown the gift", await { heardOf(ChatMessageType.Gift).firstOrNull() })
        // The first minute plus one gift of 1: 600 - 60 - 1 = 539.
        assertEquals(600.0 - 60 - 1, BackendServer.store.user(session.payerId)!!.balance, 0.0)
        assertEquals(1, host.giftsReceived[1L])
    }

    @Test
    fun orderingFromTheHostsMenuChargesAndTellsTheHost() {
        val host = newHost().apply { menu.add(MenuItem(77, 2L, 3, 1, "Sing", "a song")) }
        val (call, session) = connectedCall(600.0, host)
        tap(laidOut(call.findViewById<View>(R.id.ll_dmenu)))
        val sheet = await { childFragments(call).filterIsInstance<ClientDMenuFragment>().firstOrNull()?.view }!!
        // The menu's first row is picked, and tvOrder then places the order.
        tap(laidOut(await { sheet.findViewById<RecyclerView>(R.id.revMenu).getChildAt(0) }!!))
        tap(laidOut(sheet.findViewById<View>(R.id.tvOrder)))

        // Once the host's phone has the order, the caller sees the order dialog.
        assertNotNull("no order dialog", await { childFragments(call).filterIsInstance<OrderDialogFragment>().firstOrNull() })
        // Exactly one DMenu message reached the host's phone, and it carries the item's name.
        assertTrue(heardOf(ChatMessageType.DMenu).single().contains("Sing"))
        // The order costs 30 on top of the first minute: 600 - 60 - 30 = 510. The host is credited
        // three of gift 2.
        assertEquals(600.0 - 60 - 30, BackendServer.store.user(session.payerId)!!.balance, 0.0)
        assertEquals(3, host.giftsReceived[2L])
    }

    @Test
    fun aMenuThatFailsToLoadTellsTheCaller() {
        val host = newHost().apply { menu.add(MenuItem(77, 2L, 3, 1, "Sing", "a song")) }
        val (call, _) = connectedCall(600.0, host)
        // The test waits for the menu's first load to succeed, so that the failure below comes
        // from the reload.
        assertNotNull(await { ViewModelProvider(call)[ClientDMenuViewModel::class.java].menuState.value?.vos?.takeIf { it.isNotEmpty() } })
        // The host's account goes during the call: the menu reloads as it opens, and the load fails.
        host.deleted = true
        tap(laidOut(call.findViewById<View>(R.id.ll_dmenu)))

        // The backend's error text is shown as a toast, and the menu sheet does not stay open.
        assertNotNull(await { ShadowToast.showedToast("host not found").takeIf { it } })
        assertNotNull(await { childFragments(call).none { it is ClientDMenuFragment }.takeIf { it } })
    }

    @Test
    fun theLowBalancePromptOpensRecharge() {
        // 200 buys three minutes: after the first, under 3 minutes are left and the call offers recharge.
        val (call, _) = connectedCall(200.0, newHost())
        // 200 - 60 = 140 is left, which is under 3 × 60 = 180.
        assertNotNull("no prompt", await { call.findViewById<View>(R.id.rl_recharge).takeIf { it.visibility == View.VISIBLE } })
        tap(laidOut(call.findViewById<View>(R.id.tv_recharge)))

        // tv_recharge opens a RechargeDialogFragment among the child fragments.
        assertNotNull(await { childFragments(call).filterIsInstance<RechargeDialogFragment>().firstOrNull() })
    }

    @Test
    fun hangingUpEndsTheCallOnBothSides() {
        val host = newHost()
        val (call, session) = connectedCall(600.0, host)
        tap(laidOut(call.findViewById<View>(R.id.fl_hangup)))
        // A joined call asks first.
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.ll_hangup).visibility)
        // The confirm button is tapped only once the confirm row has given it a width.
        tap(laidOut(await { call.findViewById<View>(R.id.tv_hangup).takeIf { it.width > 0 } }!!))

        val told = await { heardOf(ChatMessageType.HangUp).firstOrNull() }
        // The HangUp peer message must contain the session's room number; the assertion message is
        // the text that was heard.
        assertTrue(told, told!!.contains("${session.roomNumber}"))
        assertTrue(call.isFinishing)
        // The backend has closed the session, set the host's line back to idle and removed the
        // call.
        assertFalse(session.active)
        assertEquals(Seed.LINE_IDLE, host.lineStatus)
        assertTrue(BackendServer.store.calls.isEmpty())
    }

    @Test
    fun aHostWhoRefusesEndsTheCallWithTheRefusedMessage() {
        val host = newHost()
        hostPhone(host.userId) { phone, invitation ->
            invitation.response = RefuseResponse(CallRejectReason.Normal.code).getResponse()
            // The response with the Normal reject reason is set on the invitation before it is
            // refused.
            phone.rtmCallManager.refuseRemoteInvitation(invitation, null)
        }
        val from = callFrom(600.0, host)
        val screen = await { shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        val call = Robolectric.buildActivity(CallClientActivity::class.java, screen).setup().also { callScreen = it }.get()

        // The screen closes itself, shows "Call refused", and no minute is billed.
        assertNotNull(await { call.takeIf { it.isFinishing } })
        assertTrue(ShadowToast.showedToast("Call refused"))
        assertEquals(600.0, BackendServer.store.user(UserManager.userInfo!!.userId)!!.balance, 0.0)
    }

    @Test
    fun aUserAnswersAHostsCallFromItsBannerAndPaysTheFirstMinute() {
        val host = newHost()
        val user = signInUser { balance = 600.0; newUser = false; lineStatus = Seed.LINE_IDLE }
        // A session the host started toward the user, stored under room 9002, with the user as
        // payer at 60 a minute.
        val session = CallSession("call9002", host.userId, user.userId, 2).apply { roomNumber = 9002; hostId = host.userId; payerId = user.userId; price = 60 }
        BackendServer.store.calls["9002"] = session
        // As sign-in does it: the user is set once RTM login succeeds.
        val me = UserManager.userInfo!!
        UserManager.userInfo = null
        LoginHelper.completeLogin(me, object : OperationCallback {
            override fun onSuccess() { UserManager.userInfo = me }
            override fun onFail(code: Int, message: String) {}
        })
        // The test waits until the login callback has restored the user.
        assertNotNull(await { UserManager.userInfo })
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        // An ordinary screen in front, over which the incoming-call banner shows as a dialog
        // fragment.
        val front = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        // The host's phone rings the user.
        var answer: String? = null
        val phone = RtmClient.createInstance(app, "app", listenerBase()).also { this.phone = it }
        phone.login(null, host.userId, null)
        phone.rtmCallManager.setEventListener(object : RtmCallEventAdapter() {
            override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String?) { answer = "accepted" }
        })
        // The host's info is the sender and the user the receiver, for room 9002 and the session's
        // id. Its JSON becomes the invitation's content, and the session id becomes its channel.
        val message = CallMessage(UserInfo(userId = host.userId, accountId = host.accountId, userType = 0, nickName = host.nickName), UserInfo(userId = user.userId, userType = 1),
            CallMessage.RoomInfo(9002, session.id, 600, 60), 2)
        phone.rtmCallManager.sendLocalInvitation(phone.rtmCallManager.createLocalInvitation(user.userId).apply { content = message.toJsonString(); channelId = session.id }, null)

        val banner = await { front.supportFragmentManager.fragments.filterIsInstance<CallFromHostDialogFragment>().firstOrNull()?.view }!!
        // Accepting on the banner opens CallClientActivity, and accepting again there answers the
        // RTM invitation.
        tap(laidOut(banner.findViewById<View>(R.id.ll_call_accept)))
        val screen = await { shadowOf(front).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        val call = Robolectric.buildActivity(CallClientActivity::class.java, screen).setup().also { callScreen = it }.get()
        tap(laidOut(call.findViewById<View>(R.id.fl_accept)))

        assertEquals("accepted", await { answer })
        assertTrue(session.active)
        // The joined screen bills the first minute.
        assertNotNull(await { session.deductionKeys.isNotEmpty().takeIf { it } })
        // Only the first minute has been billed: 600 - 60 = 540.
        assertEquals(600.0 - 60, user.balance, 0.0)
        // The taken call's 15 s ring checks are over: the second minute is billed a minute on, once.
        val billed = android.os.SystemClock.uptimeMillis()
        // At tickMs = 1000, looper time moves a second per step until the balance drops below 540.
        assertNotNull(awaitMain(tickMs = 1000) { user.balance.takeIf { it < 600.0 - 60 } })
        assertTrue(android.os.SystemClock.uptimeMillis() - billed >= 60_000)
        // The second bill takes exactly one more minute: 600 - 120 = 480.
        assertEquals(600.0 - 120, user.balance, 0.0)
    }

    @Test
    fun hangingUpWhileItRingsCancelsTheInvitation() {
        val host = newHost()
        var canceled = false
        // When rung, the phone swaps in a listener that only notes a cancel.
        hostPhone(host.userId) { phone, _ ->
            phone.rtmCallManager.setEventListener(object : RtmCallEventAdapter() {
                override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation) { canceled = true }
            })
        }
        val from = callFrom(600.0, host)
        val screen = await { shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        val call = Robolectric.buildActivity(CallClientActivity::class.java, screen).setup().also { callScreen = it }.get()
        // This hangs up before the host answers.
        tap(laidOut(call.findViewById<View>(R.id.fl_hangup)))

        assertNotNull(await { canceled.takeIf { it } })
        assertTrue(call.isFinishing)
        assertNotNull(await { BackendServer.store.calls.isEmpty().takeIf { it } })
        // Nothing was billed, so the balance is still 600.
        assertEquals(600.0, BackendServer.store.user(UserManager.userInfo!!.userId)!!.balance, 0.0)
    }

    @Test
    fun aCancelledPermissionRequestStartsNoCall() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val activity = controller.get()
        val permissions = MyPermissions.forActivity(activity)
        controller.start().resume()
        var granted = false
        permissions.requestPermissions("android.permission.RECORD_AUDIO", onGranted = { granted = true })
        // A cancelled system request comes back with no results at all.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        assertFalse(granted)
    }
}

/** [v] once it is laid out: a view just made visible gets its size on the next frame. */
private fun laidOut(v: View): View = awaitMain(tickMs = 20) { v.takeIf { it.isShown && it.width > 0 && it.height > 0 } } ?: v
