/*
 * Covers the rank and anchor center web pages, the interest tags, and LiveItemAdapter's handling
 * of recycled rows and its header, under Robolectric. The web tests sign in an anchor (userType 1)
 * and fetch the app config first, then read the URL the WebView last loaded and compare its prefix
 * with the backend root. The adapter tests build the adapter by hand over a plain Activity,
 * without the backend. They drive binding, recycling and header changes directly, then count the
 * child views.
 */
package com.melnolia.mate.home.ui

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AppViewModel
import app.account.UserManager
import app.account.UserStatus
import backend.BackendServer
import com.melnolia.mate.awaitMain
import com.melnolia.mate.home.R
import com.melnolia.mate.live.core.entity.LiveBean
import com.melnolia.mate.live.databinding.ItemLiveBinding
import com.melnolia.mate.signInUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.LiveItemAdapter

/** The rank page, the anchor center, the interest tags and the follow page's live list. */
@RunWith(RobolectricTestRunner::class)
class RankInterestTest {

    /**
     * userType 1 is set on the server user and on the saved UserInfo. The config is fetched and
     * awaited before any page opens, as the app's start does.
     */
    private fun signIn(): backend.User = signInUser { newUser = false; gender = 1; sexual = 1; userType = 1 }.also {
        UserManager.userInfo = UserManager.userInfo!!.copy(userType = 1)
        UserManager.saveUserInfo()
        // As the start does after sign-in.
        AppViewModel.fetchConfig()
        awaitMain { AppViewModel.config }
    }

    @Test
    fun rankPageLoadsTheConfiguredRankUrlForTheRankType() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), RankActivity::class.java).putExtra(RankActivity.rankTypeKey, 1)
        val rank = Robolectric.buildActivity(RankActivity::class.java, intent).setup().get()

        val web = rank.findViewById<WebView>(R.id.rankingWeb)
        val url = shadowOf(web).lastLoadedUrl
        // Only the prefix is compared, because statusBarHeight depends on the device's insets.
        assertTrue(url, url.startsWith(BackendServer.root + "h5/rank?rankType=1&statusBarHeight="))
        assertTrue(web.isShown && web.height > 0)
        // A hidden state view means the page shows the web content instead of a loading or error
        // state.
        assertFalse(rank.findViewById<android.view.View>(R.id.stateView).isShown)
    }

    @Test
    fun anchorCenterLoadsWithTheSignedInAnchorsIdentity() {
        val me = signIn()
        val center = Robolectric.buildActivity(AnchorCenterActivity::class.java).setup().get()

        val url = shadowOf(center.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The query carries the anchor's userId, userType 1 and accountId under the key mateId.
        assertTrue(url, url.startsWith(BackendServer.root + "h5/anchor_center?userId=${me.userId}&userType=1&mateId=${me.accountId}"))
    }

    @Test
    fun anchorCenterWithoutASignedInUserClosesWithAnError() {
        signIn()
        // Clearing the user after sign-in leaves the config loaded but no signed-in user when the
        // center opens.
        UserManager.clearUserInfo()
        val center = Robolectric.buildActivity(AnchorCenterActivity::class.java).setup().get()

        assertTrue(center.isFinishing)
        assertEquals(center.getString(R.string.toast_system_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun interestsShowTheHobbyTags() {
        signIn()
        val interests = Robolectric.buildActivity(InterestActivity::class.java).setup().get()

        // Waits until the interest list has laid out at least one tag.
        val list = awaitMain { interests.findViewById<RecyclerView>(R.id.rev)?.takeIf { it.childCount > 0 } }!!
        assertEquals(listOf("Music", "Games", "Travel", "Sports"),
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }

    /** Each live row scrolled off stops its own preview, not only the row made last. */
    @Test
    fun followListStopsThePreviewOfEachRecycledRow() {
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The same live bean is used for both rows, with a play URL and isPlay set, so both rows
        // start a preview.
        val live = LiveBean(lineStatus = UserStatus.Live.status, roomType = 2, isPlay = true, playUrl = "http://127.0.0.1/live.flv")
        val adapter = LiveItemAdapter(listOf(live, live), screen)
        // Each row is created and bound directly through the adapter, with a FrameLayout as
        // parent, and no RecyclerView involved.
        val rows = (0..1).map { adapter.createViewHolder(android.widget.FrameLayout(screen), adapter.getItemViewType(it)).also { row -> adapter.bindViewHolder(row, it) } }
        // Once bound, each row's playView holds exactly one child, its preview.
        rows.forEach { assertEquals(1, ItemLiveBinding.bind(it.itemView).playView.childCount) }
        rows.forEach(adapter::onViewRecycled)
        // After both rows are recycled, both playViews are empty: counts 1,1 become 0,0.
        assertEquals(listOf(0, 0), rows.map { ItemLiveBinding.bind(it.itemView).playView.childCount })
    }

    /** The follow list with entries drops the notice header from the rows it shows. */
    @Test
    fun followListDropsTheNoticeHeader() {
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val adapter = LiveItemAdapter(listOf(LiveBean(nickName = "Ann")), screen)
        // No item animator, so a removed view leaves at once instead of lingering as an animating
        // child. The grid has 2 columns.
        val list = RecyclerView(screen).apply { layoutManager = GridLayoutManager(screen, 2); itemAnimator = null; this.adapter = adapter }
        screen.setContentView(list)
        val header = TextView(screen).apply { text = "notice" }
        adapter.addHeader(header)
        // With the header added, the list shows 2 children, and the first of them is the header.
        assertEquals(header, awaitMain(tickMs = 20) { list.getChildAt(0)?.takeIf { list.childCount == 2 } })
        adapter.removeHeader()
        // After removal, 1 child remains and the header is detached from any parent.
        assertNotNull(awaitMain(tickMs = 20) { list.takeIf { it.childCount == 1 && header.parent == null } })
    }
}
