/*
 * Opens MainActivity's home tab against the backend seed and checks its channel tabs, feed cards,
 * paging and gender prompts. The helpers chain together: rcvOf finds the FeedListFragment whose
 * pageName is "home_" plus a channel slug and returns its list view. feedOf picks the
 * FeedListAdapter out of that list's ConcatAdapter, and cardOf turns an item's uniqueId into its
 * laid-out card. Every helper returns null while something is not ready yet, so awaitMain can keep
 * polling. Taps are then checked through the next started intent, or through the reports, users
 * and requests the store records.
 */
package com.melnolia.mate.home.ui

import android.content.Intent
import com.melnolia.mate.tap
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.audio.LiveCore
import backend.Moment
import backend.Seed
import backend.VoiceRoom
import com.melnolia.channel.room.JoinRoomActivity
import com.melnolia.mate.home.ui.album.EpisodeDetailActivity
import com.melnolia.mate.home.widget.SexualResultDialogFragment
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.client.live.LiveClientActivity
import com.melnolia.mate.home.ui.feed.FeedDetailActivity
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import backend.BackendServer
import com.melnolia.mate.awaitMain
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.FeedListResult
import com.melnolia.mate.home.ui.adapter.FeedListAdapter
import com.melnolia.mate.home.widget.SelectSexualDialogFragment
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import com.melnolia.mate.ui.main.MainActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import app.network.ApiClient
import com.google.common.util.concurrent.MoreExecutors
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home tab's channel tabs and feed lists, and the gender prompt. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    /**
     * The gender is set on the store's user and on the saved local UserInfo alike, so the app and
     * the server agree. A null sexual is what leaves the user without a gender for the prompt
     * tests.
     */
    private fun signIn(sexual: Int?): backend.User = signInUser { newUser = false; gender = 1; this.sexual = sexual }.also {
        UserManager.userInfo = UserManager.userInfo!!.copy(sexual = sexual)
        UserManager.saveUserInfo()
    }

    private fun rcvOf(main: MainActivity, slug: String): RecyclerView? {
        val tab = main.supportFragmentManager.findFragmentByTag("Home") as? FeedTabFragment ?: return null
        // For the slug "channel_recommend", the list looked for is the one whose pageName is
        // "home_channel_recommend".
        val list = tab.childFragmentManager.fragments.filterIsInstance<FeedListFragment>().firstOrNull { it.pageName == "home_$slug" } ?: return null
        return list.view?.findViewById(R.id.rcv_list)
    }

    private fun feedOf(main: MainActivity, slug: String): FeedListAdapter? =
        (rcvOf(main, slug)?.adapter as? ConcatAdapter)?.adapters?.filterIsInstance<FeedListAdapter>()?.firstOrNull()

    /** The card of the item [uniqueId] in the channel [slug], once it is laid out. */
    private fun cardOf(main: MainActivity, slug: String, uniqueId: String): View? {
        // indexOfFirst gives -1 when the item is absent; the takeIf maps that to null.
        val i = feedOf(main, slug)?.currentList?.indexOfFirst { it.uniqueId == uniqueId }?.takeIf { it >= 0 } ?: return null
        val rcv = rcvOf(main, slug) ?: return null
        // If position i has no view holder yet, the list scrolls to it and returns null, and a
        // later awaitMain round finds the card laid out.
        return rcv.findViewHolderForAdapterPosition(i)?.itemView ?: null.also { rcv.scrollToPosition(i) }
    }

    private fun openHome(): MainActivity {
        signIn(1)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Home open on the recommend channel, which lists a full first page: 20 clips added to the seed. */
    private fun homeWithAFullPage(): Pair<MainActivity, FeedListAdapter> {
        val store = BackendServer.store
        // Twenty moments by "u13" with fresh ids, each with a video path numbered by its index.
        // Together they fill the recommend channel's first page.
        repeat(20) { store.moments.add(Moment(store.nextId(), "u13", "clip $it", emptyList(), Seed.media("video/u13/$it.mp4", 2), System.currentTimeMillis())) }
        val main = openHome()
        // Waits until the recommend list holds exactly 20 items, that is, until the first page has
        // loaded.
        return main to awaitMain { feedOf(main, "channel_recommend")?.takeIf { it.currentList.size == 20 } }!!
    }

    /**
     * The activity's own starts are checked first, then those made through the application
     * context.
     */
    private fun opened(main: MainActivity): Intent? =
        awaitMain { shadowOf(main).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    @After
    fun leaveLive() {
        // Runs after each test so that a live a test opened does not carry over into the next one.
        LiveCore.destroyLive()
    }

    @Test
    fun aLiveCardOpensItsHostsLiveRoom() {
        val main = openHome()
        tap(awaitMain { cardOf(main, "channel_recommend", "live-8001") }!!)

        val next = opened(main)
        assertEquals(LiveClientActivity::class.java.name, next?.component?.className)
        val host = next!!.getParcelableExtra<UserInfo>("key_host_user")!!
        // The host's userId and roomName travel in the "key_host_user" extra, here "u11" and
        // "roomu11".
        assertEquals(listOf("u11", "roomu11"), listOf(host.userId, host.roomName))
    }

    @Test
    fun aStaleCardOfAnEndedLiveSaysTheLiveHasEndedAndOpensNoRoom() {
        val main = openHome()
        val card = awaitMain { cardOf(main, "channel_recommend", "live-8002") }!!
        // Bella ends her live; the list is not refreshed.
        backend.LiveRoutes.closeRoom(BackendServer.store.rooms["8002"]!!)
        tap(card)

        assertEquals("The live has ended", awaitMain { ShadowToast.getTextOfLatestToast() })
        // Both the activity and the application must have started nothing.
        assertNull(shadowOf(main).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aVideoPostCardOpensItsDetail() {
        val main = openHome()
        val post = BackendServer.store.moments[1]
        tap(awaitMain { cardOf(main, "channel_recommend", "ugc-" + post.momentId) }!!)

        val next = opened(main)
        assertEquals(FeedDetailActivity::class.java.name, next?.component?.className)
        assertEquals(post.momentId.toString(), next!!.getStringExtra("detailId"))
    }

    @Test
    fun notInterestedInAPostRemovesItsCardAndTellsTheServer() {
        val main = openHome()
        val post = BackendServer.store.moments[1]
        tap(awaitMain { cardOf(main, "channel_recommend", "ugc-" + post.momentId) }!!.findViewById<View>(R.id.ivMore))
        // The popup lays out on the next frame.
        tap(awaitMain(tickMs = 20) { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.tvNoInterested)?.takeIf { it.width > 0 } }!!)

        val report = awaitMain { BackendServer.store.reports.firstOrNull() }!!
        // The report carries the moment id as a string and type 0.
        assertEquals(listOf(post.momentId.toString(), 0), listOf(report["targetId"], (report["type"] as Number).toInt()))
        // The recommend list holds two lives and one post, so removing the post leaves 2 items and
        // neither of them is this post's card.
        assertNotNull(awaitMain { feedOf(main, "channel_recommend")!!.currentList.takeIf { l -> l.size == 2 && l.none { it.uniqueId == "ugc-" + post.momentId } } })
    }

    @Test
    fun theLiveChannelsRankHeaderOpensTheRankPage() {
        val main = openHome()
        val tab = awaitMain { main.supportFragmentManager.findFragmentByTag("Home") as? FeedTabFragment }!!
        // Title index 1 is the Live channel, the second title in the tab bar.
        tap(awaitMain { titles(tab.requireView().findViewById(R.id.tab_layout)).getOrNull(1) }!!)
        // Position 0 of the live list is the banner header (see the types checked below), and its
        // rl2 view leads to the rank page.
        tap(awaitMain { feedOf(main, "channel_live")?.currentList?.isNotEmpty()?.takeIf { it }?.let { rcvOf(main, "channel_live")?.findViewHolderForAdapterPosition(0) } }!!
            .itemView.findViewById<View>(R.id.rl2))

        val next = opened(main)
        assertEquals(RankActivity::class.java.name, next?.component?.className)
        // The rank type travels as an int extra; -1 would mean it was missing.
        assertEquals(1, next!!.getIntExtra(RankActivity.rankTypeKey, -1))
    }

    /**
     * Collects IPagerTitleView views by walking the tree depth first, so titles come out in tab
     * order: index 1 is live, 2 party, 3 short episodes.
     */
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
        tap(titles(tab.requireView().findViewById(R.id.tab_layout))[1])
        val live = awaitMain { feedOf(main, "channel_live")?.takeIf { it.currentList.isNotEmpty() } }
        val types = live!!.currentList.map { it.itemType }
        // The live channel adds a banner and rank header ahead of the two live cards.
        assertEquals(listOf(FeedListResult.FeedItemType.BannerHeader, FeedListResult.FeedItemType.VideoLive, FeedListResult.FeedItemType.VideoLive), types)
        assertEquals("Live now", live.currentList[0].headerResult?.banners?.single()?.title)
        assertEquals("Alice", live.currentList[0].headerResult?.rankCharmResult?.charmVOList?.firstOrNull()?.nickName)
    }

    @Test
    fun userWithoutAGenderIsAskedForOneAndThePickIsSaved() {
        val u = signIn(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The list asks 100 ms after it loads.
        val dialog = awaitMain(tickMs = 50) { main.supportFragmentManager.findFragmentByTag(SelectSexualDialogFragment::class.java.name)?.view?.takeIf { it.width > 0 } } as View?
        assertNotNull(dialog)
        tap(dialog!!.findViewById<View>(R.id.ll_female))

        // u is the store's own user object, so this checks that the pick reached the server:
        // female is 2.
        assertEquals(2, awaitMain { u.sexual })
        // The local copy changes when the server's answer reaches the main thread, after the server stored it.
        assertEquals(2, awaitMain { UserManager.userInfo?.sexual })
        // The prompt dismisses itself after the pick.
        assertTrue(main.supportFragmentManager.findFragmentByTag(SelectSexualDialogFragment::class.java.name) == null)
    }
    @Test
    fun theGenderResultShownAfterThePickClosesByItself() {
        signIn(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cast to View fails the test at once if the prompt never appears.
        val dialog = awaitMain(tickMs = 50) { main.supportFragmentManager.findFragmentByTag(SelectSexualDialogFragment::class.java.name)?.view?.takeIf { it.width > 0 } } as View
        tap(dialog.findViewById<View>(R.id.ll_male))

        // The result ("You are now ...") shows, then its animation's end closes it.
        val result = awaitMain(tickMs = 50) { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.tv_result) != null } }!!
        // true.takeIf turns the two conditions into a non-null value only once both hold: the
        // result dialog is hidden and its fragment is gone.
        assertNotNull(awaitMain(tickMs = 50) { true.takeIf { !result.isShowing && main.supportFragmentManager.findFragmentByTag(SexualResultDialogFragment::class.java.name) == null } })
    }

    /** Taps the channel tab [index] and gives the card [uniqueId] of its list [slug] once laid out. */
    private fun cardInTab(main: MainActivity, index: Int, slug: String, uniqueId: String): View {
        val tab = awaitMain { main.supportFragmentManager.findFragmentByTag("Home") as? FeedTabFragment }!!
        tap(awaitMain { titles(tab.requireView().findViewById(R.id.tab_layout)).getOrNull(index) }!!)
        return awaitMain { cardOf(main, slug, uniqueId) }!!
    }

    @Test
    fun aPartyRoomCardOpensTheRoom() {
        // Added before home opens, so the party channel's first load includes the room.
        BackendServer.store.voiceRooms["7001"] = VoiceRoom("7001", "u12", "Night party")
        val main = openHome()
        // Tab 2 is the party channel; the card id is "party-" followed by the room id.
        tap(cardInTab(main, 2, "channel_party_live", "party-7001"))

        val next = opened(main)
        assertEquals(JoinRoomActivity::class.java.name, next?.component?.className)
        assertEquals("7001", next!!.getStringExtra("channelId"))
    }

    @Test
    fun aDramaCardOpensItsEpisodes() {
        val main = openHome()
        tap(cardInTab(main, 3, "channel_short_episodes", "album-502"))

        val next = opened(main)
        assertEquals(EpisodeDetailActivity::class.java.name, next?.component?.className)
        assertEquals(502L, next!!.getLongExtra("albumId", 0))
    }

    @Test
    fun theGenderIconSwitchesTheFeedToTheOtherGender() {
        val u = signIn(1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = awaitMain { main.supportFragmentManager.findFragmentByTag("Home") as? FeedTabFragment }!!
        awaitMain { feedOf(main, "channel_recommend")?.currentList?.takeIf { it.isNotEmpty() } }
        tap(tab.requireView().findViewById<View>(R.id.ivSexual))

        // The icon flips a gender-1 user to 2 on the server record.
        assertEquals(2, awaitMain { u.sexual?.takeIf { it == 2 } })
        // The result shows (and closes once its animation ends).
        assertNotNull(awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_result) })
        assertEquals(2, UserManager.userInfo?.sexual)
        // The icon's selected state stays off after the switch.
        assertTrue(!tab.requireView().findViewById<View>(R.id.ivSexual).isSelected)
    }
    @Test
    fun scrollingToTheEndOfAChannelAppendsItsNextPage() {
        val (main, feed) = homeWithAFullPage()
        // Position 20 lies just past the last of the 20 loaded items, so scrolling there reaches
        // the end of the list and asks for the next page.
        rcvOf(main, "channel_recommend")!!.scrollToPosition(20)

        // Page one's 20 items plus a next page of 3 gives 23. The last item is the second seeded
        // moment's card.
        assertEquals(23, awaitMain { feed.currentList.size.takeIf { it == 23 } })
        assertEquals("ugc-" + BackendServer.store.moments[1].momentId, feed.currentList.last().uniqueId)
    }

    @Test
    fun aNextPageAnsweredBeforeTheAppWaitsForItIsStillAppended() {
        val (main, feed) = homeWithAFullPage()
        // On a busy device the answer can be in before the app's call waits for it: here every call is answered at once, on the caller's thread.
        val calls = okhttp3.Dispatcher::class.java.getDeclaredField("executorServiceOrNull").apply { isAccessible = true }
        val pool = calls.get(ApiClient.client.dispatcher)
        calls.set(ApiClient.client.dispatcher, MoreExecutors.newDirectExecutorService())
        try {
            rcvOf(main, "channel_recommend")!!.scrollToPosition(20)
            assertEquals(23, awaitMain { feed.currentList.size.takeIf { it == 23 } })
        } finally {
            // The original pool is restored even if the assertion fails, so later tests get normal
            // asynchronous calls.
            calls.set(ApiClient.client.dispatcher, pool)
        }
    }

    @Test
    fun aVideoPostsSeededVideoIsServedAndPlays() {
        val main = openHome()
        val post = BackendServer.store.moments[1]
        tap(awaitMain { cardOf(main, "channel_recommend", "ugc-" + post.momentId) }!!)
        // Starts the detail screen with the very intent the card tap produced.
        Robolectric.buildActivity(FeedDetailActivity::class.java, opened(main)).setup()

        // On failure, the message lists every request the backend saw.
        assertNotNull(BackendServer.requests.toString(), awaitMain { BackendServer.requests.firstOrNull { it == "GET /mate-oss/video/u12/1.mp4 -> 200" } })
    }
}
