package com.melnolia.mate.ui.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.melnolia.mate.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.home.ui.FeedTabFragment
import com.melnolia.mate.me.MeFragment
import com.melnolia.mate.signInUser
import androidx.recyclerview.widget.RecyclerView
import app.moment.MomentType
import backend.BackendServer
import backend.Moment
import com.melnolia.mate.home.ui.moment.list.MomentTabFragment
import com.melnolia.mate.tap
import com.melnolia.mate.home.R as HomeR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J4: the main screen's four tabs, their pages, and the unread badge on Chats. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsShowTheirPagesAndChatsCarriesTheUnreadTotal() {
        signInUser()
        DBManager.getOrCreateDatabase().conversationDao().insert(
            Conversation(targetUserId = "u-a", unReadNum = 3), Conversation(targetUserId = "u-b", unReadNum = 2)
        )
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.main_tabs)

        assertEquals(listOf("Home", "Moment", "Chats", "Me"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab).text.toString() })
        assertTrue(main.supportFragmentManager.findFragmentByTag("Home") is FeedTabFragment)
        val chats = tabs.getTabAt(2)!!.customView!!
        assertEquals("5", awaitMain { chats.findViewById<TextView>(R.id.iv_chat_num).text.toString().takeIf { it == "5" } })
        assertEquals(View.VISIBLE, chats.findViewById<View>(R.id.fl_chat_num).visibility)

        tabs.getTabAt(3)!!.select()
        val page = awaitMain { main.supportFragmentManager.findFragmentByTag("Me") }
        assertTrue(page is MeFragment && page.isVisible)
        assertTrue(main.supportFragmentManager.findFragmentByTag("Home")!!.isHidden)
    }

    @Test
    fun tappingTheShownTabAgainReloadsItsList() {
        signInUser { newUser = false }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.main_tabs)
        tap(tabs.getTabAt(1)!!.view)
        val list = awaitMain { (main.supportFragmentManager.findFragmentByTag("Moment") as? MomentTabFragment)?.childFragmentManager
            ?.findFragmentByTag("f${MomentType.Normal.hashCode()}")?.view?.findViewById<RecyclerView>(HomeR.id.rcvList) }!!
        fun row(text: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(HomeR.id.tvText)?.text?.toString() == text }
        assertNotNull(awaitMain(tickMs = 50) { row("Sing with me") })
        val store = BackendServer.store
        store.moments.add(Moment(store.nextId(), "u12", "Just posted", emptyList(), null, System.currentTimeMillis()))

        tap(tabs.getTabAt(1)!!.view)
        assertNotNull(awaitMain(tickMs = 50) { row("Just posted") })
    }
}
