package com.melnolia.mate.home.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.awaitMain
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.FeedListResult
import com.melnolia.mate.home.ui.adapter.FeedListAdapter
import com.melnolia.mate.home.widget.SelectSexualDialogFragment
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.main.MainActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J13: the home tab's channel tabs and feed lists, and the gender prompt. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    private fun signIn(sexual: Int?): backend.User = signInUser { newUser = false; gender = 1; this.sexual = sexual }.also {
        UserManager.userInfo = UserManager.userInfo!!.copy(sexual = sexual)
        UserManager.saveUserInfo()
    }

    private fun feedOf(main: MainActivity, slug: String): FeedListAdapter? {
        val tab = main.supportFragmentManager.findFragmentByTag("Home") as? FeedTabFragment ?: return null
        val list = tab.childFragmentManager.fragments.filterIsInstance<FeedListFragment>().firstOrNull { it.pageName == "home_$slug" } ?: return null
        val rcv = list.view?.findViewById<RecyclerView>(R.id.rcv_list) ?: return null
        return (rcv.adapter as ConcatAdapter).adapters.filterIsInstance<FeedListAdapter>().firstOrNull()
    }

    private fun titles(v: View): List<View> =
        if (v is IPagerTitleView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { titles(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun homeTabShowsTheChannelsAndTheLiveChannelsBannerRankAndLives() {
        signIn(1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val recommend = awaitMain { feedOf(main, "channel_recommend")?.takeIf { it.currentList.isNotEmpty() } }
        assertNotNull(recommend)
        // The recommend channel lists the lives, then the video moments.
        assertEquals(listOf("live-8001", "live-8002", "ugc-" + BackendServer.store.moments[1].momentId), recommend!!.currentList.map { it.uniqueId })

        // The user taps the "Live" channel tab.
        val tab = main.supportFragmentManager.findFragmentByTag("Home") as FeedTabFragment
        titles(tab.requireView().findViewById(R.id.tab_layout))[1].performClick()
        val live = awaitMain { feedOf(main, "channel_live")?.takeIf { it.currentList.isNotEmpty() } }
        val types = live!!.currentList.map { it.itemType }
        assertEquals(listOf(FeedListResult.FeedItemType.BannerHeader, FeedListResult.FeedItemType.VideoLive, FeedListResult.FeedItemType.VideoLive), types)
        assertEquals("Live now", live.currentList[0].headerResult?.banners?.single()?.title)
        assertEquals("Alice", live.currentList[0].headerResult?.rankCharmResult?.charmVOList?.firstOrNull()?.nickName)
    }

    @Test
    fun userWithoutAGenderIsAskedForOneAndThePickIsSaved() {
        val u = signIn(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val dialog = awaitMain { main.supportFragmentManager.findFragmentByTag(SelectSexualDialogFragment::class.java.name)?.view } as View?
        assertNotNull(dialog)
        dialog!!.findViewById<View>(R.id.ll_female).performClick()

        assertEquals(2, awaitMain { u.sexual })
        // The local copy changes when the server's answer reaches the main thread, after the server stored it.
        assertEquals(2, awaitMain { UserManager.userInfo?.sexual })
        assertTrue(main.supportFragmentManager.findFragmentByTag(SelectSexualDialogFragment::class.java.name) == null)
    }
}
