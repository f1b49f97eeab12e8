/*
 * Drives PrivateChatActivity under Robolectric against the in-process BackendServer store and a
 * second RtmClient signed in as the host. Setup signs in "me", clears Room, completes the app's
 * login and then logs the host's client in. Each test acts through taps on the opened chat. It
 * then polls with await until the store, the host's received RTM texts, IMReceiver.messageStore or
 * the screen shows the expected state. Teardown releases the host's client and logs the app out of
 * RTM.
 */
package com.melnolia.mate.chat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.audio.LiveCore
import com.melnolia.mate.awaitMain
import com.melnolia.mate.tap
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import backend.Seed
import com.melnolia.mate.client.live.LiveClientActivity
import com.melnolia.mate.me.ui.ProfileActivity
import app.callback.OperationCallback
import app.chat.message.IMReceiver
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import app.rtm.RtmMessageSender
import auth.login.LoginHelper
import backend.BackendServer
import backend.ChatMessage
import backend.ChatRoutes
import backend.User
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.recharge.RechargeActivity
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** The private chat: history, read receipts, sending and receiving text over the API and RTM, recharge on 216. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = BackendServer.store
    /**
     * The signed-in user. The balance of 100 lets paid messages go through; tests that need a
     * failed send lower it to 0.
     */
    private lateinit var me: User
    /**
     * The chat's peer, with userType 1 and lineStatus 1; tests change its price or live state
     * before opening the chat.
     */
    private lateinit var host: User
    /**
     * Nullable so that logoutRtm can still run if setup failed before the client was created.
     */
    private var hostClient: RtmClient? = null
    /**
     * Filled by the RTM listener callback and read by the polling test thread, so it is a
     * thread-safe list.
     */
    private val hostReceived = CopyOnWriteArrayList<String>()

    @Before
    fun signInAndLoginRtm() {
        me = store.newUser().apply { newUser = false; gender = 1; balance = 100.0 }
        host = store.newUser().apply { nickName = "Hostess"; userType = 1; lineStatus = 1 }
        val info = UserInfo(userId = me.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = store.issueToken(me))
        UserManager.userInfo = info
        UserManager.saveUserInfo()
        DBManager.openOrCreateDatabase(me.userId)
        // DBManager keeps its database across tests in this JVM, and each test's store reuses the same user ids.
        DBManager.getOrCreateDatabase().clearAllTables()
        // The callback's result is ignored here; the awaits in each test cover whatever the login
        // finishes later.
        LoginHelper.completeLogin(info, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        // Logging in under host.userId makes this client receive what the app sends to the host,
        // and lets it send replies as the host.
        hostClient = RtmClient.createInstance(app, "app", object : RtmClientListener {
            override fun onConnectionStateChanged(state: Int, reason: Int) {}
            override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
                message?.text?.let { hostReceived += it }
            }
            override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {}
            override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {}
            override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, id: Long) {}
            override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, id: Long) {}
            override fun onTokenExpired() {}
            override fun onPeersOnlineStatusChanged(status: MutableMap<String, Int>) {}
        }).apply { login("token", host.userId, null) }
        // Runs the main-looper tasks that both logins queued before any test starts.
        idle()
    }

    @After
    fun logoutRtm() {
        hostClient?.release()
        RtmManager.logout()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the first non-null result of done, idling the main looper and sleeping 20 ms between
     * tries. It gives null after 10 s, which makes each assertNotNull around it fail.
     */
    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /**
     * Passes the same target_uid and nickname extras that the chat list sends when a row is
     * tapped; setup() takes the activity through create, start and resume.
     */
    private fun openChat(): Activity {
        val intent = Intent(app, PrivateChatActivity::class.java)
            .putExtra("target_uid", host.userId).putExtra("nickname", "Hostess")
        return Robolectric.buildActivity(PrivateChatActivity::class.java, intent).setup().get()
    }

    /**
     * Goes through the UI, and tap() throws unless btnSend is shown and has a size.
     */
    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.etInput).setText(text)
        tap(chat.findViewById(R.id.btnSend))
    }

    @Test
    fun historyIsReadThenTextGoesOutOverTheApiAndRtmAndAReplyComesIn() {
        // One text from the host to me, as history; its read flag is expected to turn true once
        // the chat has loaded it.
        val old = ChatMessage(store.nextId(), host.userId, me.userId, ChatRoutes.MSG_TEXT, "welcome", null, null, System.currentTimeMillis())
        store.messages.add(old)

        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)
        // takeIf turns the count into null until it is exactly 1, so await keeps polling.
        assertNotNull("history not shown", await { list.adapter?.itemCount?.takeIf { it == 1 } })
        assertNotNull("history not marked read", await { old.read.takeIf { it } })

        send(chat, "hello")
        val sent = await { store.messages.firstOrNull { it.from == me.userId && it.text == "hello" } }
        assertNotNull(sent)
        // A containment check, so it passes however the RTM text wraps the words.
        assertNotNull("no RTM text to the host", await { hostReceived.firstOrNull { "hello" in it } })
        // sendState 0 together with a serverId equal to the stored message's id links the local
        // row to the server's copy.
        assertNotNull(await { IMReceiver.messageStore.findByAccount(host.userId).firstOrNull { it.text == "hello" && it.sendState == 0 && it.serverId == sent!!.id } })

        // The host replies over RTM with id 4242; the list should then hold three items: the
        // history message, "hello" and this reply.
        RtmMessageSender(hostClient!!).sendTextMessage(me.userId, ChatMessageType.Text, 4242L, "nice to meet you") { _, _ -> }
        assertNotNull("reply not shown", await { list.adapter?.itemCount?.takeIf { it == 3 } })
        val reply = IMReceiver.messageStore.findByAccount(host.userId).first { it.serverId == 4242L }
        assertEquals("nice to meet you", reply.text)
        assertEquals(host.userId, reply.fromUid)
    }

    @Test
    fun paidMessageWithoutBalanceOffersRechargeAndMarksTheMessageFailed() {
        // A price of 10 against a balance of 0 makes the send fail. The test expects a recharge
        // prompt, nothing stored on the server and a local row with sendState 1.
        me.balance = 0.0
        host.wordsPrice = 10
        val chat = openChat()

        send(chat, "hello")
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertNotNull("no recharge prompt", dialog)
        assertTrue(store.messages.none { it.from == me.userId })
        assertNotNull(await { IMReceiver.messageStore.findByAccount(host.userId).firstOrNull { it.text == "hello" && it.sendState == 1 } })

        tap(dialog!!.findViewById(R.id.tvConfirm))
        // The start may be recorded on the activity or on the application, depending on which
        // context started it, so both are checked.
        val next = await { shadowOf(chat).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(RechargeActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun followButtonFollowsTheHostAndHides() {
        val chat = openChat()
        val follow = chat.findViewById<View>(R.id.stFollow)
        assertNotNull(await { follow.takeIf { it.visibility == View.VISIBLE } })

        tap(follow)

        assertNotNull("not followed", await { (host.userId in me.follows).takeIf { it } })
        assertNotNull(await { follow.takeIf { it.visibility == View.GONE } })
    }
    @Test
    fun aFailedMessageIsSentAgainFromItsWarningOnceTheBalanceAllows() {
        me.balance = 0.0
        host.wordsPrice = 10
        val chat = openChat()
        send(chat, "hello")
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)
        // The failed message's row is found as the first child whose ivState view has a click
        // listener; that view is the resend control.
        val warning = await {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.ivState) }.firstOrNull { it?.hasOnClickListeners() == true }
        }!!
        // The balance is raised only after the failure, so the resend can pay.
        me.balance = 100.0

        tap(warning)
        assertNotNull(await { store.messages.firstOrNull { it.from == me.userId && it.text == "hello" } })
        // singleOrNull requires the resend to reuse the failed row instead of adding a second one,
        // now with sendState 0.
        assertNotNull(await { IMReceiver.messageStore.findByAccount(host.userId).singleOrNull()?.takeIf { it.text == "hello" && it.sendState == 0 } })
    }

    @Test
    fun theLiveBarJoinsThePeersLiveAndTheTitleOpensTheirProfile() {
        // Putting the host live, with a room number and name, is expected to show the live bar
        // llLiving in the chat.
        host.apply { lineStatus = Seed.LINE_LIVE; roomNumber = 9001; roomName = "roomHost" }
        val chat = openChat()
        tap(await { chat.findViewById<View>(R.id.llLiving).takeIf { it.visibility == View.VISIBLE } }!!)
        val live = await { shadowOf(chat).nextStartedActivity }
        assertEquals(LiveClientActivity::class.java.name, live?.component?.className)
        // The host's UserInfo is read back from the Intent, and its id and room name must match
        // the host's.
        assertEquals(listOf(host.userId, "roomHost"), live!!.getParcelableExtra<UserInfo>("key_host_user")!!.let { listOf(it.userId, it.roomName) })
        LiveCore.destroyLive()

        tap(chat.findViewById(R.id.ll_top))
        val profile = await { shadowOf(chat).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(ProfileActivity::class.java.name, profile?.component?.className)
        assertEquals(host.userId, profile!!.getStringExtra("userId"))
    }
    @Test
    fun pullingTheChatDownLoadsTheOlderHistory() {
        // 55 messages one second apart, starting an hour ago, so m0 is the oldest and m54 the
        // newest.
        val start = System.currentTimeMillis() - 3_600_000
        repeat(55) { store.messages.add(ChatMessage(store.nextId(), host.userId, me.userId, ChatRoutes.MSG_TEXT, "m$it", null, null, start + it * 1000L)) }
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)
        // The first load is expected to show exactly 50 of the 55 messages.
        assertNotNull(await { list.adapter?.itemCount?.takeIf { it == 50 } })

        chat.findViewById<SmartRefreshLayout>(R.id.swipe_refresh).autoRefresh()
        // autoRefresh works through timed steps, so awaitMain moves the main looper's clock 20 ms
        // each round; idle() alone would run only tasks that are already due.
        assertNotNull(awaitMain(tickMs = 20) { list.adapter?.itemCount?.takeIf { it == 55 } })
        // The stored history is expected in order from oldest to newest once the last 5 messages
        // have loaded.
        assertEquals("m0", IMReceiver.messageStore.findByAccount(host.userId).first().text)
    }
}
