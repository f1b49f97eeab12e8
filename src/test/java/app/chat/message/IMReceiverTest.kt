/*
 * Robolectric tests that push peer RTM messages from the test backend and check what IMReceiver
 * writes: conversations in its DAO, messages in its store, read receipts applied to sent messages,
 * and the Chats badge on MainActivity. Each test makes a peer, signs in through signedIn, sends a
 * JSON payload keyed by type and waits through awaitMain for the result. close shuts the activity
 * and exits the app, so the next test starts signed out.
 */
package app.chat.message

import android.view.View
import android.widget.TextView
import app.account.UserManager
import app.callback.OperationCallback
import app.rtm.ChatMessageType
import app.ui.Tab
import auth.login.LoginHelper
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.main.MainActivity
import io.agora.rtm.RtmClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import chat.message.Message2
import com.melnolia.mate.db.DBManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** A chat message that arrives while no chat is open is stored with its conversation, and Main's Chats tab counts it. */
@RunWith(RobolectricTestRunner::class)
class IMReceiverTest {

    /**
     * Only the first test builds the activity, so close allows null.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun close() {
        main?.close()
        LoginHelper.exitApp()
    }

    @Test
    fun peerMessageIsStoredWithItsConversationAndShownAsUnreadOnTheChatsTab() {
        val peer = BackendServer.store.newUser().apply { nickName = "Ann" }
        val me = signedIn()
        // The activity is set up before the message arrives, so its badge has to update while it
        // is shown.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()

        // msgId becomes the stored message's serverId, checked below as 41L.
        val text = mapOf("type" to ChatMessageType.Text.type, "msgId" to 41, "text" to "hello")
        RtmClient.serverSendMessageToPeer(peer.userId, me.userId, BackendServer.gson.toJson(text))

        val conversation = awaitMain { IMReceiver.conversationDao.getByTargetUserId(peer.userId) }!!
        assertEquals("Ann", conversation.title)
        assertEquals("hello", conversation.content)
        // A single message from a new peer gives one unread.
        assertEquals(1, conversation.unReadNum)
        val stored = IMReceiver.messageStore.findByAccount(peer.userId).single()
        assertEquals("hello", stored.text)
        assertEquals(41L, stored.serverId)
        val tabs = main!!.get().findViewById<TabLayout>(R.id.main_tabs)
        val badge = tabs.getTabAt(Tab.Chats.index)!!.customView!!.findViewById<TextView>(R.id.iv_chat_num)
        // The wait ends only when the badge reads 1 and its parent is visible.
        assertEquals("1", awaitMain { badge.text.toString().takeIf { it == "1" && (badge.parent as View).visibility == View.VISIBLE } })
    }

    private fun signedIn(): backend.User {
        val me = signInUser()
        // Each test's backend gives out the same ids: the device's DB starts empty.
        DBManager.getOrCreateDatabase().clearAllTables()
        // The callbacks do nothing. The test relies only on what completeLogin sets up.
        LoginHelper.completeLogin(UserManager.userInfo!!, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        return me
    }

    @Test
    fun aReceivedGiftIsStoredAsAGiftWithTheGiftLabelAsItsPreview() {
        val peer = BackendServer.store.newUser()
        val me = signedIn()

        val gift = mapOf("id" to 3, "giftName" to "Rose", "quantity" to 2)
        RtmClient.serverSendMessageToPeer(peer.userId, me.userId, BackendServer.gson.toJson(mapOf("type" to ChatMessageType.Gift.type, "msgId" to 42, "gift" to gift)))

        val conversation = awaitMain { IMReceiver.conversationDao.getByTargetUserId(peer.userId) }!!
        // A gift's conversation preview is the localised gift label in square brackets, not the
        // gift's name.
        assertEquals("[" + RuntimeEnvironment.getApplication().getString(R.string.chat_gift) + "]", conversation.content)
        val stored = IMReceiver.messageStore.findByAccount(peer.userId).single()
        assertEquals(ChatMessageType.Gift.type, stored.type)
        // The gift is stored as a string that contains its name. The string doubles as the failure
        // message.
        assertTrue(stored.gift!!, stored.gift!!.contains("Rose"))
    }

    @Test
    fun thePeersReadReceiptMarksTheMessagesISentAsRead() {
        val peer = BackendServer.store.newUser()
        val me = signedIn()
        IMReceiver.messageStore.insertMessages(Message2.createDefault().apply { uniqueKey = "sent7"; serverId = 7; account = peer.userId; fromUid = me.userId; toUid = peer.userId; readStatus = 1 })

        RtmClient.serverSendMessageToPeer(peer.userId, me.userId, BackendServer.gson.toJson(mapOf("type" to ChatMessageType.MarkRead.type, "msgIds" to "7")))

        // After the receipt, that message's readStatus becomes 0.
        assertNotNull(awaitMain { IMReceiver.messageStore.findByAccount(peer.userId).singleOrNull { it.readStatus == 0 } })
        // A receipt alone creates no conversation.
        assertNull(IMReceiver.conversationDao.getByTargetUserId(peer.userId))
    }

    @Test
    fun twoMessagesTogetherFromANewPeerCountTwoUnreadInOneConversation() {
        val peer = BackendServer.store.newUser().apply { nickName = "Bo" }
        val me = signedIn()

        // Two messages are sent back to back, and both must land in one conversation.
        listOf(51, 52).forEach {
            RtmClient.serverSendMessageToPeer(peer.userId, me.userId, BackendServer.gson.toJson(mapOf("type" to ChatMessageType.Text.type, "msgId" to it, "text" to "hi $it")))
        }

        // Waits until both messages are stored before reading the unread count.
        assertNotNull(awaitMain { IMReceiver.messageStore.findByAccount(peer.userId).takeIf { it.size == 2 } })
        val conversation = IMReceiver.conversationDao.getByTargetUserId(peer.userId)!!
        assertEquals(2, conversation.unReadNum)
        assertEquals("Bo", conversation.title)
    }
}
