package com.melnolia.mate.chat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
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

/** J18: the private chat: history, read receipts, sending and receiving text over the API and RTM, recharge on 216. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = BackendServer.store
    private lateinit var me: User
    private lateinit var host: User
    private var hostClient: RtmClient? = null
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
        LoginHelper.completeLogin(info, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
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
        idle()
    }

    @After
    fun logoutRtm() {
        hostClient?.release()
        RtmManager.logout()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun openChat(): Activity {
        val intent = Intent(app, PrivateChatActivity::class.java)
            .putExtra("target_uid", host.userId).putExtra("nickname", "Hostess")
        return Robolectric.buildActivity(PrivateChatActivity::class.java, intent).setup().get()
    }

    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.etInput).setText(text)
        chat.findViewById<View>(R.id.btnSend).performClick()
    }

    @Test
    fun historyIsReadThenTextGoesOutOverTheApiAndRtmAndAReplyComesIn() {
        val old = ChatMessage(store.nextId(), host.userId, me.userId, ChatRoutes.MSG_TEXT, "welcome", null, null, System.currentTimeMillis())
        store.messages.add(old)

        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)
        assertNotNull("history not shown", await { list.adapter?.itemCount?.takeIf { it == 1 } })
        assertNotNull("history not marked read", await { old.read.takeIf { it } })

        send(chat, "hello")
        val sent = await { store.messages.firstOrNull { it.from == me.userId && it.text == "hello" } }
        assertNotNull(sent)
        assertNotNull("no RTM text to the host", await { hostReceived.firstOrNull { "hello" in it } })
        assertNotNull(await { IMReceiver.messageStore.findByAccount(host.userId).firstOrNull { it.text == "hello" && it.sendState == 0 && it.serverId == sent!!.id } })

        RtmMessageSender(hostClient!!).sendTextMessage(me.userId, ChatMessageType.Text, 4242L, "nice to meet you") { _, _ -> }
        assertNotNull("reply not shown", await { list.adapter?.itemCount?.takeIf { it == 3 } })
        val reply = IMReceiver.messageStore.findByAccount(host.userId).first { it.serverId == 4242L }
        assertEquals("nice to meet you", reply.text)
        assertEquals(host.userId, reply.fromUid)
    }

    @Test
    fun paidMessageWithoutBalanceOffersRechargeAndMarksTheMessageFailed() {
        me.balance = 0.0
        host.wordsPrice = 10
        val chat = openChat()

        send(chat, "hello")
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertNotNull("no recharge prompt", dialog)
        assertTrue(store.messages.none { it.from == me.userId })
        assertNotNull(await { IMReceiver.messageStore.findByAccount(host.userId).firstOrNull { it.text == "hello" && it.sendState == 1 } })

        dialog!!.findViewById<View>(R.id.tvConfirm).performClick()
        val next = await { shadowOf(chat).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(RechargeActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun followButtonFollowsTheHostAndHides() {
        val chat = openChat()
        val follow = chat.findViewById<View>(R.id.stFollow)
        assertNotNull(await { follow.takeIf { it.visibility == View.VISIBLE } })

        follow.performClick()

        assertNotNull("not followed", await { (host.userId in me.follows).takeIf { it } })
        assertNotNull(await { follow.takeIf { it.visibility == View.GONE } })
    }
}
