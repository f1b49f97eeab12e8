/*
 * Opens MainActivity on the Chats tab after putting one text from a peer to the signed-in user
 * into the backend store. It then checks the list row, the Room conversation table and the
 * server's messages. Most tests begin with openChatsTab, which waits until the first row is bound,
 * and then tap, long-press or delete through ChatViewModel, polling with await. The last test
 * binds a ConversationAdapter row on its own, without an activity.
 */
package com.melnolia.mate.chat

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.chat.message.IMReceiver
import backend.BackendServer
import backend.ChatMessage
import backend.ChatRoutes
import backend.User
import chat.adapter.ConversationAdapter
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.vm.ChatViewModel
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.tap
import com.melnolia.mate.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Chats tab lists the server's conversations (stored in Room), opens a chat, deletes one. */
@RunWith(RobolectricTestRunner::class)
class ChatListFragmentTest {

    private val store get() = BackendServer.store
    /**
     * The signed-in user, whose Room database each test opens and clears.
     */
    private lateinit var me: User
    /**
     * The other side of the single conversation; its nickname is what the row and the chat Intent
     * must show.
     */
    private lateinit var peer: User

    @Before
    fun signInWithAConversation() {
        me = store.newUser().apply { newUser = false; gender = 1 }
        peer = store.newUser().apply { nickName = "Alice" }
        // A single unread message, so the stored conversation should have an unread count of 1.
        store.messages.add(ChatMessage(store.nextId(), peer.userId, me.userId, ChatRoutes.MSG_TEXT, "hi there", null, null, System.currentTimeMillis()))
        UserManager.userInfo = UserInfo(userId = me.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = store.issueToken(me))
        UserManager.saveUserInfo()
        DBManager.openOrCreateDatabase(me.userId)
        // DBManager keeps its database across tests in this JVM, and each test's store reuses the same user ids.
        DBManager.getOrCreateDatabase().clearAllTables()
    }

    /**
     * Returns the first non-null result of done, idling the main looper between tries, or null
     * after 10 s.
     */
    private fun <T> await(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun openChatsTab(): Pair<MainActivity, RecyclerView.ViewHolder> {
        // EXTRA_TAB selects the tab; the layout test later finds the page as the fragment with the
        // tag "Chats".
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, "Chats")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        // The view holder is null until the list has loaded and laid out the conversation, so
        // await keeps polling.
        val row = await { recycler.findViewHolderForAdapterPosition(0) }
        assertNotNull("no conversation row", row)
        return main to row!!
    }

    @Test
    fun serverConversationIsStoredShownAndOpensThePrivateChat() {
        val (main, row) = openChatsTab()

        assertEquals("Alice", row.itemView.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals(1, IMReceiver.conversationDao.getByTargetUserId(peer.userId)?.unReadNum)

        tap(row.itemView)
        // Read without waiting, since the tap is expected to start the chat activity at once.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PrivateChatActivity::class.java.name, next?.component?.className)
        assertEquals(peer.userId, next!!.getStringExtra("target_uid"))
        assertEquals("Alice", next.getStringExtra("nickname"))
    }

    @Test
    fun notificationBarShowsAtTheBottomUnderTheTitleAndList() {
        // With notifications turned off, the page is expected to show bottom_layout; await waits
        // until it has a height.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val (main, _) = openChatsTab()
        val page = main.supportFragmentManager.findFragmentByTag("Chats")!!.requireView()

        val bar = await { page.findViewById<View>(R.id.bottom_layout)?.takeIf { it.height > 0 } }!!
        // The bar must end at the page's content bottom and start below the title. The list must
        // end exactly where the bar begins, so the two do not overlap.
        assertEquals(page.height - page.paddingBottom, bar.bottom)
        assertTrue(bar.top >= page.findViewById<View>(R.id.textView4).bottom)
        assertEquals(bar.top, page.findViewById<View>(R.id.swipe_refresh).bottom)
    }

    @Test
    fun confirmedDeleteRemovesTheConversationOnTheServerAndInRoom() {
        val (main, row) = openChatsTab()

        // The long press opens a confirmation dialog fragment; idle() lets its transaction run
        // before the fragment is looked up by class name.
        row.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "SystemDialogFragment" }
        tap(dialog.requireView().findViewById(R.id.tv_confirm))

        // The delete must reach the server, which keeps no message from the peer, then remove the
        // Room row and empty the list.
        assertNotNull(await { store.messages.none { it.from == peer.userId }.takeIf { it } })
        assertNull(IMReceiver.conversationDao.getByTargetUserId(peer.userId))
        assertEquals(0, main.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    @Test
    fun deletingTheOpenChatsConversationTakesItOffTheList() {
        val (main, _) = openChatsTab()

        // A ChatViewModel built by hand for the peer's conversation. The Room row is expected to
        // be gone at once, while the list on the open tab updates through the looper, so it is
        // polled.
        ChatViewModel().apply { conversation = Conversation(peer.userId) }.deleteConversation()

        assertNull(IMReceiver.conversationDao.getByTargetUserId(peer.userId))
        assertNotNull(await { main.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount.takeIf { it == 0 } })
    }

    @Test
    fun aBoundConversationRowShowsItsTitleAndContent() {
        // Conversation is built from the peer's id, a title and content; the holder is created on
        // a bare FrameLayout parent and bound at position 0.
        val adapter = MultiTypeAdapter(listOf(Conversation(peer.userId, "Alice", "hi there"))).apply { register(Conversation::class.java, ConversationAdapter()) }
        val row = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        assertEquals(listOf("Alice", "hi there"), listOf(R.id.tvTitle, R.id.tvContent).map { row.findViewById<TextView>(it).text.toString() })
    }
}
