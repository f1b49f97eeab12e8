/*
 * Runs the main screen under Robolectric against the in-process BackendServer and drives the
 * Moment tab's Normal list. Each test seeds users or moments into BackendServer.store, opens the
 * tab with openMoments, and finds rows by their text through row. It taps rows, menus and buttons,
 * then polls with awaitMain until the store or the views show the result. Each test stores the
 * main controller in main and any video detail controller in detail, so the two @After methods can
 * close them.
 */
package com.melnolia.mate.home.ui.moment.list

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.melnolia.mate.tap
import androidx.fragment.app.Fragment
import com.melnolia.mate.home.ui.moment.detail.MomentVideoDetailActivity
import org.robolectric.Shadows.shadowOf
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melnolia.mate.chat.vm.GiftViewModel
import org.junit.Assert.assertTrue
import android.view.ViewGroup
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.audio.LiveCore
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.client.live.LiveClientActivity
import com.melnolia.mate.home.ui.moment.publish.MomentPublishActivity
import com.melnolia.mate.me.ui.ProfileActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.moment.MomentType
import backend.BackendServer
import backend.Moment
import com.google.android.material.tabs.TabLayout
import com.melnolia.mate.home.R
import com.melnolia.mate.awaitMain
import com.melnolia.mate.signInUser
import com.melnolia.mate.ui.dialog.BottomListDialogFragment
import com.melnolia.mate.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The Moment tab's list of moments, liking one, deleting my own and reporting another's. */
@RunWith(RobolectricTestRunner::class)
class MomentListTest {
    /**
     * Set by openMoments so that close() can shut the activity down after each test, even one that
     * fails partway.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun close() {
        // Null when a test failed before openMoments ran.
        main?.close()
    }

    @Test
    fun seededMomentsShowAsRowsALikeIsSavedAndMyOwnCanBeDeleted() {
        // The signed-in user's userId decides which rows count as "mine" and so which menu a row
        // offers.
        val me = signInUser { newUser = false }
        val store = BackendServer.store
        val ann = store.newUser().apply { nickName = "Ann" }
        // Built directly and added to the store before the list opens, so the first load already
        // includes it; moment keeps the stored instance that the likes assertion reads later.
        val moment = Moment(store.nextId(), ann.userId, "Hello from Ann", emptyList(), null, System.currentTimeMillis())
        store.moments.add(moment)
        val mine = Moment(store.nextId(), me.userId, "My moment", emptyList(), null, System.currentTimeMillis())
        store.moments.add(mine)
        val page = openMoments()
        fun row(text: String) = row(page, text)
        // Returns Ann's row only once both rows are on screen, so the later lookup of "My moment"
        // can't race the first load.
        val anns = awaitMain(tickMs = 50) { row("Hello from Ann")?.takeIf { row("My moment") != null } }
        assertNotNull(anns)
        assertEquals("Ann", anns!!.findViewById<TextView>(R.id.tvName).text.toString())

        tap(anns.findViewById<View>(R.id.llLike))
        // Reads the like from the stored moment itself, and compares as a set so the order of the
        // likes doesn't matter.
        assertEquals(setOf(me.userId), awaitMain(tickMs = 50) { moment.likes.takeIf { it.isNotEmpty() }?.toSet() })
        // The counter updates after the like is saved, so it is polled until it reads exactly "1".
        assertEquals("1", awaitMain(tickMs = 50) { anns.findViewById<TextView>(R.id.tvLikeNumber).text.toString().takeIf { it == "1" } })

        // My own moment offers only "delete".
        tap(row("My moment")!!.findViewById<View>(R.id.flMore))
        // The more menu is a BottomListDialogFragment in the page's child manager, tagged with its
        // class name; for my own moment its first row is delete.
        val menu = awaitMain { (page.childFragmentManager.findFragmentByTag(BottomListDialogFragment::class.java.name)?.view?.findViewById<RecyclerView>(R.id.rcvList))?.getChildAt(0) }!!
        tap(menu)
        // Passes only when the moment has left the store and its row has left the list.
        assertNotNull(awaitMain(tickMs = 50) { true.takeIf { mine !in store.moments && row("My moment") == null } })
        assertNotNull(row("Hello from Ann"))

        // Another user's moment offers "not like" and "report"; a report is stored, noticed, and the row stays.
        tap(row("Hello from Ann")!!.findViewById<View>(R.id.flMore))
        // Waits for exactly two rows so that index 1 is the report option and not a row still
        // being laid out.
        val options = awaitMain { (page.childFragmentManager.findFragmentByTag(BottomListDialogFragment::class.java.name)?.view?.findViewById<RecyclerView>(R.id.rcvList))?.takeIf { it.childCount == 2 } }!!
        tap(options.getChildAt(1))
        val report = awaitMain(tickMs = 50) { store.reports.firstOrNull() }!!
        // Report type is 1 here and 0 for "not like" in
        // notLikingAnotherUsersMomentDropsItFromTheList, so the two options differ only by that
        // type.
        assertEquals(listOf(moment.momentId.toString(), "moment", 1, me.userId), listOf(report["targetId"], report["targetType"], (report["type"] as Number).toInt(), report["reporter"]))
        val notice = RuntimeEnvironment.getApplication().getString(R.string.report_notice)
        // Polls the latest toast because the notice appears only after the report call returns.
        assertEquals(notice, awaitMain(tickMs = 50) { ShadowToast.getTextOfLatestToast()?.takeIf { it == notice } })
        // A report, unlike "not like", leaves the row in the list.
        assertNotNull(row("Hello from Ann"))
    }

    /** Opens the Moment tab, which starts on its Normal page listing everyone's moments. */
    private fun openMoments(): Fragment {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab is selected.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().also { main = it }.get()
        // Tab 1 is the one that loads the fragment tagged "Moment".
        activity.findViewById<TabLayout>(com.melnolia.mate.R.id.main_tabs).getTabAt(1)!!.select()
        // The pager's fragments are tagged "f" plus their item id; this lookup relies on that id
        // being MomentType.Normal's hash code.
        return awaitMain { (activity.supportFragmentManager.findFragmentByTag("Moment") as? MomentTabFragment)
            ?.childFragmentManager?.findFragmentByTag("f${MomentType.Normal.hashCode()}") }!!
    }

    /**
     * Searches only the RecyclerView's current children, that is the rows laid out on screen, so a
     * row scrolled out of view returns null just as a missing one does.
     */
    private fun row(page: Fragment, text: String) = page.view?.findViewById<RecyclerView>(R.id.rcvList)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvText)?.text?.toString() == text }
    }

    @Test
    fun aVideoMomentOpensItsDetailWhereTheAuthorIsFollowed() {
        val me = signInUser { newUser = false }
        val store = BackendServer.store
        val bob = store.newUser().apply { nickName = "Bob" }
        // Builds a media map for a url; the same shape serves as both the video and its cover.
        val media = { url: String -> mapOf("type" to 3, "url" to url, "width" to 720, "height" to 1280, "duration" to 8) }
        store.moments.add(Moment(store.nextId(), bob.userId, "Bob's clip", emptyList(), media("https://cdn.test/clip.mp4"), System.currentTimeMillis()).apply { cover = media("https://cdn.test/clip.jpg") })
        val page = openMoments()

        tap(awaitMain(tickMs = 50) { row(page, "Bob's clip") }!!.findViewById<View>(R.id.rivImage))
        // The start intent can be recorded on the activity or on the application, depending on
        // which context started it, so both are checked.
        val opened = awaitMain { shadowOf(page.requireActivity()).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(MomentVideoDetailActivity::class.java.name, opened?.component?.className)
        // Stored in detail so closeDetail tears it down.
        val detail = Robolectric.buildActivity(MomentVideoDetailActivity::class.java, opened).setup().also { this.detail = it }.get()
        // isShown requires the view and all its ancestors to be visible, so the wait also covers
        // the detail screen's loading.
        val follow = awaitMain(tickMs = 50) { detail.findViewById<TextView>(R.id.tv_follow)?.takeIf { it.isShown } }!!
        assertEquals("Bob's clip", detail.findViewById<TextView>(R.id.tv_content).text.toString())
        tap(follow)

        // Following writes to the signed-in user's stored follows.
        assertEquals(setOf(bob.userId), awaitMain(tickMs = 50) { me.follows.takeIf { it.isNotEmpty() }?.toSet() })
        // The label is read only once the button is selected, so the text checked is the followed
        // state's.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.followed), awaitMain(tickMs = 50) { follow.text.toString().takeIf { follow.isSelected } })
    }

    private fun opened(page: Fragment) =
        awaitMain { shadowOf(page.requireActivity()).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    @Test
    fun notLikingAnotherUsersMomentDropsItFromTheList() {
        val me = signInUser { newUser = false }
        val page = openMoments()
        // "Sing with me" is a seeded moment by another user, so its menu has "not like" first.
        tap(awaitMain(tickMs = 50) { row(page, "Sing with me") }!!.findViewById<View>(R.id.flMore))
        tap(awaitMain { (page.childFragmentManager.findFragmentByTag(BottomListDialogFragment::class.java.name)?.view?.findViewById<RecyclerView>(R.id.rcvList))?.getChildAt(0) }!!)

        val report = awaitMain(tickMs = 50) { BackendServer.store.reports.firstOrNull() }!!
        // Assumes the seeded moment at index 1 of the store is "Sing with me".
        assertEquals(listOf(BackendServer.store.moments[1].momentId.toString(), 0, me.userId), listOf(report["targetId"], (report["type"] as Number).toInt(), report["reporter"]))
        // The row is dropped while the seeded "Hello everyone" stays, so the list is not simply
        // emptied.
        assertNotNull(awaitMain(tickMs = 50) { true.takeIf { row(page, "Sing with me") == null && row(page, "Hello everyone") != null } })
    }

    @Test
    fun theMoreMenuIsAWhitePanelOfFingerSizedRows() {
        signInUser { newUser = false }
        val page = openMoments()
        tap(awaitMain(tickMs = 50) { row(page, "Sing with me") }!!.findViewById<View>(R.id.flMore))
        // Waits for both rows and a nonzero list height, so the heights checked below have been
        // measured.
        val menu = awaitMain { page.childFragmentManager.findFragmentByTag(BottomListDialogFragment::class.java.name)?.view
            ?.takeIf { it.findViewById<RecyclerView>(R.id.rcvList).let { list -> list.childCount == 2 && list.height > 0 } } }!!

        // A ClassCastException here means the panel's background is not a GradientDrawable.
        assertEquals(Color.WHITE, (menu.background as GradientDrawable).color!!.defaultColor)
        val list = menu.findViewById<RecyclerView>(R.id.rcvList)
        val cancel = menu.findViewById<ViewGroup>(R.id.sflCancel)
        // 48 dp in pixels, for example 96 px at density 2.0.
        val finger = 48 * menu.resources.displayMetrics.density
        listOf(list.getChildAt(0), list.getChildAt(1), cancel).forEach { assertTrue("${it.height}px", it.height >= finger) }
        assertEquals("Cancel", (cancel.getChildAt(0) as TextView).text.toString())
        tap(cancel)
        // Cancel dismisses the sheet, which removes its tag from the child manager.
        assertNotNull(awaitMain { true.takeIf { page.childFragmentManager.findFragmentByTag(BottomListDialogFragment::class.java.name) == null } })
    }

    @Test
    fun anAuthorsNameOpensTheirProfileAndALiveAuthorsAvatarTheirLive() {
        signInUser { newUser = false }
        val page = openMoments()
        // Bella (u12) is not live: her row's header opens her profile.
        tap(awaitMain(tickMs = 50) { row(page, "Sing with me") }!!.findViewById<View>(R.id.tvName).let { it.parent as View })
        // Bella's profile intent carries her userId as the "userId" extra.
        val profile = opened(page)
        assertEquals(ProfileActivity::class.java.name, profile?.component?.className)
        assertEquals("u12", profile!!.getStringExtra("userId"))

        // Alice (u11) is live: her avatar joins her live.
        // Her row is further down the list.
        val list = page.requireView().findViewById<RecyclerView>(R.id.rcvList)
        // Each poll that misses scrolls the list 200 px, because row only sees laid-out rows.
        tap(awaitMain(tickMs = 50) { row(page, "Hello everyone") ?: null.also { list.scrollBy(0, 200) } }!!.findViewById<View>(R.id.flHeader))
        val live = opened(page)
        assertEquals(LiveClientActivity::class.java.name, live?.component?.className)
        assertEquals("u11", live!!.getParcelableExtra<UserInfo>("key_host_user")?.userId)
        LiveCore.destroyLive()
    }

    @Test
    fun thePublishButtonOpensThePublishScreen() {
        signInUser { newUser = false }
        val page = openMoments()
        // The publish button belongs to the parent MomentTabFragment's view, not to the page's.
        tap(page.requireParentFragment().requireView().findViewById<View>(R.id.llPublishMoment))

        assertEquals(MomentPublishActivity::class.java.name, opened(page)?.component?.className)
    }

    @Test
    fun theFollowTabListsOnlyTheMomentsOfFollowedUsers() {
        // Follows u12, Bella, whose "Sing with me" should be the Follow tab's only match here.
        signInUser { newUser = false; follows.add("u12") }
        val tabs = openMoments().requireParentFragment()
        // Walks the view tree depth-first, collecting the MagicIndicator title views in order;
        // index 0 is the Follow tab.
        fun titles(v: View): List<View> =
            if (v is IPagerTitleView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { titles(g.getChildAt(it)) } }.orEmpty()
        tap(titles(tabs.requireView().findViewById(R.id.tabLayout))[0])

        val follow = awaitMain { tabs.childFragmentManager.findFragmentByTag("f${MomentType.Follow.hashCode()}") }!!
        assertNotNull(awaitMain(tickMs = 50) { row(follow, "Sing with me") })
        // Checked once, without waiting, after the followed row has already loaded.
        assertEquals(null, row(follow, "Hello everyone"))
    }

    @Test
    fun aGiftSentFromAVideoDetailIsChargedAndCountedOnTheMoment() {
        // Starts with a balance of 100 so that a charge shows as a drop below it.
        val me = signInUser { newUser = false; balance = 100.0 }
        val store = BackendServer.store
        val bob = store.newUser().apply { nickName = "Bob" }
        val media = { url: String -> mapOf("type" to 3, "url" to url, "width" to 720, "height" to 1280, "duration" to 8) }
        val clip = Moment(store.nextId(), bob.userId, "Bob's clip", emptyList(), media("https://cdn.test/clip.mp4"), System.currentTimeMillis()).apply { cover = media("https://cdn.test/clip.jpg") }
        store.moments.add(clip)
        val page = openMoments()
        tap(awaitMain(tickMs = 50) { row(page, "Bob's clip") }!!.findViewById<View>(R.id.rivImage))
        val detail = Robolectric.buildActivity(MomentVideoDetailActivity::class.java, opened(page)).setup().also { this.detail = it }.get()

        tap(awaitMain(tickMs = 50) { detail.findViewById<View>(R.id.llGift)?.takeIf { it.isShown } }!!)
        // Using the detail activity as owner gives the same GiftViewModel instance the activity
        // uses, when the activity scopes it to itself.
        val gifts = ViewModelProvider(detail)[GiftViewModel::class.java]
        // Waits until a gift is chosen and the gift panel shows, so the send button has a gift to
        // send.
        assertNotNull(awaitMain(tickMs = 50) { gifts.lastGift?.takeIf { detail.findViewById<View>(R.id.flGift).isShown } })
        // Falls back to the button unmeasured if it never gets a width within the wait.
        tap(awaitMain(tickMs = 50) { detail.findViewById<View>(R.id.btnSendGift).takeIf { it.isShown && it.width > 0 } } ?: detail.findViewById(R.id.btnSendGift))

        // Polls until the stored clip's count rises above zero, then requires exactly one.
        assertEquals(1, awaitMain(tickMs = 50) { clip.giftCount.takeIf { it > 0 } })
        assertTrue(me.balance < 100.0)
    }

    private var detail: ActivityController<MomentVideoDetailActivity>? = null

    @After
    fun closeDetail() {
        // Null in tests that never open the detail screen.
        detail?.close()
    }
}
