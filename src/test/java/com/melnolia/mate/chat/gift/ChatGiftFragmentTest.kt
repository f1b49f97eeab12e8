/*
 * Drives the private chat's gift panel end to end under Robolectric, against the in-process
 * BackendServer store. Before each test, signIn creates a sender and a host, puts the sender's
 * store-issued token into UserManager, empties the local chat database and completes login. After
 * each test, logoutRtm ends the RTM session. Each test goes through openGiftPanel, then taps views
 * and polls with await until the outcome shows in the backend's user records, the store's messages
 * or the local IM message store. Both helpers pump the main looper, so work the screen posts runs
 * between checks.
 */
package com.melnolia.mate.chat.gift

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.audio.LiveCore
import app.callback.OperationCallback
import app.chat.message.IMReceiver
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import auth.login.LoginHelper
import backend.BackendServer
import backend.ChatRoutes
import backend.User
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.PrivateChatActivity
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.tap
import com.melnolia.mate.recharge.RechargeActivity
import com.melnolia.mate.live.noble.activity.NobleDetailActivity
import android.view.ViewGroup
import androidx.core.view.descendants
import androidx.fragment.app.FragmentActivity
import com.melnolia.mate.chat.packages.PackageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The private chat's gift panel: gift list, count, send (the backend charges), recharge when short. */
@RunWith(RobolectricTestRunner::class)
class ChatGiftFragmentTest {

    /**
     * These are getters, so each use reads the current application and whatever store
     * BackendServer holds at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = BackendServer.store
    /**
     * The tests read balance and giftsReceived straight off these backend objects after the
     * backend acts on them.
     */
    private lateinit var me: User
    private lateinit var host: User

    @Before
    fun signIn() {
        // A balance of 100 leaves 90 after the ten-rose test's charge of 10.
        me = store.newUser().apply { newUser = false; gender = 1; balance = 100.0 }
        // The nickname matches the one openGiftPanel passes to the chat screen.
        host = store.newUser().apply { nickName = "Hostess"; userType = 1; lineStatus = 1 }
        // The session carries a token the store issued for me, under the backend's own header
        // name, so the app's requests are made as that user.
        val info = UserInfo(userId = me.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = store.issueToken(me))
        UserManager.userInfo = info
        UserManager.saveUserInfo()
        // The database is opened for this user's id so that the clear below empties that user's
        // tables.
        DBManager.openOrCreateDatabase(me.userId)
        // DBManager keeps its database across tests in this JVM, and each test's store reuses the same user ids.
        DBManager.getOrCreateDatabase().clearAllTables()
        // The callback's results are ignored; idle() then runs whatever the login posted to the
        // main looper.
        LoginHelper.completeLogin(info, object : OperationCallback {
            override fun onSuccess() {}
            override fun onFail(code: Int, message: String) {}
        })
        idle()
    }

    @After
    fun logoutRtm() {
        // RTM logout also goes through the main looper, so it is idled before the next test signs
        // in again.
        RtmManager.logout()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls done for up to 10 seconds of wall-clock time: it idles the main looper, tries once,
     * then sleeps 20 ms before the next try. It returns the first non-null result, or null on
     * timeout, which callers turn into a failure with !! or assertNotNull. Background network work
     * runs on during the sleeps.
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

    /** Opens the chat, then the "+" menu's gift entry, and waits for the panel's first gift to be chosen. */
    private fun openGiftPanel(): Pair<ComponentActivity, GiftViewModel> {
        // target_uid makes the host the chat partner.
        val intent = Intent(app, PrivateChatActivity::class.java).putExtra("target_uid", host.userId).putExtra("nickname", "Hostess")
        val chat = Robolectric.buildActivity(PrivateChatActivity::class.java, intent).setup().get()
        // Scoped to the chat activity; the tests read lastGift and nobleGiftState from this
        // instance.
        val gifts = ViewModelProvider(chat)[GiftViewModel::class.java]
        tap(chat.findViewById(R.id.ivPlus))
        // The gift entry is tapped only once it is shown and laid out with a height, because a tap
        // on an unlaid view would miss.
        tap(await { chat.findViewById<View?>(R.id.cslGift)?.takeIf { it.isShown && it.height > 0 } }!!)
        assertNotNull("gift panel not shown", await { chat.findViewById<View>(R.id.flGift).takeIf { it.visibility == View.VISIBLE } })
        assertNotNull("no gift chosen", await { gifts.lastGift })
        return chat to gifts
    }

    @Test
    fun tenRosesAreChargedGivenToTheHostAndRecordedInTheChat() {
        val (chat, gifts) = openGiftPanel()
        // With no other choice made, the panel's first choice is the Rose.
        assertEquals("Rose", gifts.lastGift?.giftName)

        tap(chat.findViewById(R.id.llGiftNum))
        // The count list (1314 ... 1) scrolls; its "10" row is scrolled into view first.
        val counts = chat.findViewById<RecyclerView>(R.id.rvGifts)
        // Scrolling binds the row at position 5, so findViewHolderForAdapterPosition can return
        // it.
        counts.scrollToPosition(5)
        tap(await { counts.findViewHolderForAdapterPosition(5)?.itemView?.takeIf { it.isShown && it.height > 0 } }!!)
        // The count label now reads the chosen count with an x in front.
        assertEquals("x10", chat.findViewById<TextView>(R.id.tvGiftNum).text.toString())
        tap(chat.findViewById(R.id.btnSendGift))

        // Ten roses cost 10 here: 100 - 10 = 90.
        assertNotNull("not charged", await { me.balance.takeIf { it == 90.0 } })
        // The backend charges before it records the gift and the message: wait for those too.
        assertEquals(10, await { host.giftsReceived[1L] })
        // singleOrNull gives null for no match and for more than one match, so await keeps polling
        // until exactly one gift message from me exists, and then its count must be 10.
        assertEquals(10, await { store.messages.singleOrNull { it.from == me.userId && it.messageType == ChatRoutes.MSG_GIFT } }!!.giftCount)
        // These are the local IM store's rows for the host's conversation; the gift row must be
        // addressed to the host.
        val row = await { IMReceiver.messageStore.findByAccount(host.userId).firstOrNull { it.type == ChatMessageType.Gift.type } }
        assertNotNull("gift not recorded in the chat", row)
        assertEquals(host.userId, row!!.toUid)
    }

    @Test
    fun aGiftPickedInTheBagIsTheOneSent() {
        // Two of gift 8 are put in me's backpack before the panel loads, so the Bag has exactly
        // one entry.
        ChatRoutes.addToBackpack(me, 8L, 2)
        val (chat, gifts) = openGiftPanel()
        val bagTab = chat.getString(R.string.chat_package)
        // The Bag tab is found by its label text, and the label's grandparent is tapped as the
        // tab.
        tap(chat.findViewById<ViewGroup>(R.id.magicIndicator).descendants.first { (it as? TextView)?.text == bagTab }.parent.parent as View)
        // The Bag lists the Star; the noble page built beside it has its gifts too.
        assertNotNull(await { gifts.nobleGiftState.value?.giftList })
        // Walks the activity's fragments to their children to reach the ChatGiftFragment, then its
        // PackageFragment, and takes the first row of its gift list. await retries until every
        // step in the chain exists.
        val star = await { (chat as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChatGiftFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<PackageFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.revGift)?.getChildAt(0) }!!
        // One more idle lets pending binding and layout settle before the row is tapped.
        idle()
        tap(star)
        tap(chat.findViewById(R.id.btnSendGift))

        assertEquals(1, await { host.giftsReceived[8L] })
        assertEquals("Star", gifts.lastGift?.giftName)
        // A gift sent from the bag leaves the balance at 100.
        assertEquals(100.0, me.balance, 0.0)
    }

    @Test
    fun theBagOpenedWhileTheMicIsOnListsEachGiftOnce() {
        ChatRoutes.addToBackpack(me, 8L, 2)
        // The mic is on, as during a call.
        LiveCore.micEnabledData.value = true
        try {
            val (chat, _) = openGiftPanel()
            val bagTab = chat.getString(R.string.chat_package)
            tap(chat.findViewById<ViewGroup>(R.id.magicIndicator).descendants.first { (it as? TextView)?.text == bagTab }.parent.parent as View)
            // The bag is accepted only once its adapter has at least one row.
            val bag = await { (chat as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChatGiftFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<PackageFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.revGift)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }!!
            // Any second answer to the first page arrives within this second.
            repeat(50) { idle(); Thread.sleep(20) }
            // Only one gift type was added to the backpack, so a count above 1 means the same gift
            // was listed twice.
            assertEquals(1, bag.adapter!!.itemCount)
        } finally {
            LiveCore.micEnabledData.value = false
        }
    }

    @Test
    fun giftBeyondTheBalanceOffersRecharge() {
        // A balance of zero makes the default gift unaffordable.
        me.balance = 0.0
        val (chat, _) = openGiftPanel()

        tap(chat.findViewById(R.id.btnSendGift))

        // Takes the latest dialog Robolectric recorded, once it is showing.
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertNotNull("no recharge prompt", dialog)
        // The refused send charged nothing.
        assertEquals(0.0, me.balance, 0.0)
        tap(dialog!!.findViewById(R.id.tvConfirm))
        // The launch may be recorded on the activity or on the application, so both are checked.
        val next = await { shadowOf(chat).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals(RechargeActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun theNobleTabShowsNobleGiftsAndSendsANonNobleToTheNoblePage() {
        val (chat, gifts) = openGiftPanel()
        val nobleTab = chat.getString(R.string.chat_noble)
        tap(chat.findViewById<ViewGroup>(R.id.magicIndicator).descendants.first { (it as? TextView)?.text == nobleTab }.parent.parent as View)
        // Switching tabs moves lastGift to the noble tab's choice; await waits until it is a noble
        // gift.
        assertEquals("Dragon", await { gifts.lastGift?.takeIf { it.isNobleGift } }?.giftName)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.nobleLayout).visibility)
        // The regular send bar is hidden on this tab.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.cslGiftBottom).visibility)
        tap(chat.findViewById(R.id.entranceView))
        val next = await { shadowOf(app).nextStartedActivity }
        assertEquals(NobleDetailActivity::class.java.name, next?.component?.className)
        // The noble page is opened with scene "2".
        assertEquals("2", next!!.getStringExtra("scene"))
    }
}
