/*
 * Tests peer-to-peer RTM messaging under Robolectric. One side logs in through RtmManager and
 * registers a Received listener for the Text and MarkRead types. The other side is a separate
 * RtmClient wrapped in RtmMessageSender. After each step the main looper is drained so that queued
 * callbacks run before the assertions read results. Messages arrive at the listener as a peer id
 * plus raw JSON, and the tests parse that JSON back into MessageBean with the app's Moshi. The
 * last test logs in through the app's own path and expects a second login with the same user id to
 * send this device to LoginActivity and drop the signed-in user.
 */
package app.rtm

import android.app.Application
import android.os.Looper
import app.callback.OperationCallback
import app.common.MoshiHelper
import app.account.UserManager
import auth.login.LoginHelper
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.login.LoginActivity
import org.junit.Assert.assertNull
import com.melnolia.mate.rtm.MessageBean
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PeerMessageTest {

    /**
     * The Robolectric application, passed both to RtmManager.init and to RtmClient.createInstance.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Records every dispatched message in arrival order as a pair of peer id and message text; the
     * text stays null when the handler passes null.
     */
    private class Received : MessageListener() {
        val messages = mutableListOf<Pair<String, String?>>()
        override fun onMessage(peerId: String, message: String?) {
            messages += peerId to message
        }
    }

    /**
     * Ignores every client event, because the sending client only needs to log in and send.
     */
    private object Silent : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {}
        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}
        override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {}
        override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {}
        override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, id: Long) {}
        override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, id: Long) {}
        override fun onTokenExpired() {}
        override fun onPeersOnlineStatusChanged(status: MutableMap<String, Int>) {}
    }

    /**
     * Null until loginSender runs. tearDown releases it only when it is set, so a test that never
     * creates a sender leaves it alone.
     */
    private var senderClient: RtmClient? = null

    @After
    fun tearDown() {
        // Releases the sender, logs the receiver out, then drains the looper so that callbacks
        // from both run before the next test starts.
        senderClient?.release()
        RtmManager.logout()
        idle()
    }

    /**
     * Runs every task queued on the main looper. The assertions after each RTM call rely on its
     * callbacks having run here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The receiving side, logged in the way LoginHelper.completeLogin does it. */
    private fun loginReceiver(uid: String): Received {
        RtmManager.init(app)
        // Set only in onSuccess. If login reports a failure or never answers, the assertTrue after
        // idle fails.
        var loggedIn = false
        RtmManager.login(uid, "rtm-token", object : OperationCallback {
            override fun onSuccess() {
                loggedIn = true
            }

            override fun onFail(code: Int, message: String) {}
        })
        idle()
        assertTrue(loggedIn)
        val received = Received()
        // Only Text and MarkRead are registered, so messages of any other type never reach
        // Received. The !! throws if init has not created the handler.
        RtmManager.messageHandler!!.register(listOf(ChatMessageType.Text, ChatMessageType.MarkRead), received)
        return received
    }

    private fun loginSender(uid: String): RtmMessageSender {
        // A second client created directly rather than through RtmManager, so sender and receiver
        // are separate sessions in the same process.
        val client = RtmClient.createInstance(app, "app", Silent)
        senderClient = client
        // The login result is passed to a null callback and is not checked. The following idle
        // lets the login complete before the sender is used.
        client.login("token", uid, null)
        idle()
        return RtmMessageSender(client)
    }

    @Test
    fun textMessageFromSenderIsDispatchedToTheReceiversTextListenerAsAMessageBean() {
        val received = loginReceiver("bob")
        val sender = loginSender("alice")
        var result: Boolean? = null

        // The msgId 7 and the text hello must come back unchanged in the parsed bean's msgId and
        // text fields.
        sender.sendTextMessage("bob", ChatMessageType.Text, 7L, "hello") { success, _ -> result = success }
        idle()

        assertEquals(true, result)
        // Exactly one delivery is expected: no echo back to the sender and no duplicate.
        assertEquals(1, received.messages.size)
        val (peerId, json) = received.messages[0]
        assertEquals("alice", peerId)
        // The received JSON is decoded with the same Moshi instance the app uses, so field names
        // must match MessageBean.
        val bean = MoshiHelper.getMoshi().adapter(MessageBean::class.java).fromJson(json!!)!!
        assertEquals(ChatMessageType.Text.type, bean.type)
        assertEquals(7L, bean.msgId)
        assertEquals("hello", bean.text)
    }

    @Test
    fun readReceiptCarriesTheIdsAndAnOfflinePeerFailsTheSend() {
        val received = loginReceiver("bob")
        val sender = loginSender("alice")

        // The ids travel as one comma-joined string, 3,4, and are expected back verbatim in
        // bean.msgIds.
        sender.markMessagesRead("bob", "3,4") { _, _ -> }
        var offline: Boolean? = null
        // carol never logged in. offline ends up false only when success is false and an error
        // object is given.
        sender.sendTextMessage("carol", ChatMessageType.Text, null, "nobody") { success, err ->
            offline = success || err == null
        }
        idle()

        // single() also proves that the failed send to carol reached no one; only the read receipt
        // arrived.
        val bean = MoshiHelper.getMoshi().adapter(MessageBean::class.java).fromJson(received.messages.single().second!!)!!
        assertEquals(ChatMessageType.MarkRead.type, bean.type)
        assertEquals("3,4", bean.msgIds)
        assertEquals(false, offline)
    }

    @Test
    fun signingInToTheSameAccountElsewhereSendsThisDeviceToLogin() {
        // The app's own RTM client, as App.onCreate set it up, signed in.
        val me = signInUser()
        // Logs RtmManager in for the signed-in user in the same way the app's login does; the
        // callback outcome is ignored.
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        idle()

        // A second client logging in with the same user id should push the first session out.
        loginSender(me.userId)

        // Polls until an activity start is recorded, because the forced logout arrives
        // asynchronously.
        val toLogin = awaitMain { shadowOf(app).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, toLogin?.component?.className)
        // The signed-in user is cleared as part of being sent back to login.
        assertNull(UserManager.userInfo)
    }
}
