/*
 * Robolectric tests for FollowListActivity, backed by the in-process BackendServer store. Each
 * test seeds users and follow links, signs a user in, and launches the activity with a followType
 * extra. It then polls with awaitMain until rows, the popup or the confirm dialog exist, and only
 * then taps or asserts. The row popup's tvCancelFollow entry unfollows on the follow list, behind
 * a SystemDialogFragment confirm, and follows back on the fans list. LiveCore is torn down after
 * each test because the avatar test joins a live.
 */
package com.melnolia.mate.client.live

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.audio.LiveCore
import backend.BackendServer
import com.hjq.bar.TitleBar
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.awaitMain
import com.melnolia.mate.contrastOnScreen
import com.melnolia.mate.chat.PrivateChatActivity
import com.melnolia.mate.live.R
import com.melnolia.mate.live.follow.FollowListFragment
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The follow list shows the users I follow, the fans list those who follow me; titles count them.
 * A row's popup unfollows after a confirm, and follows a fan back; a live user's avatar joins her live, a row opens the chat.
 */
@RunWith(RobolectricTestRunner::class)
class FollowListActivityTest {

    /**
     * Runs after every test, so a live joined by tapping an avatar is not still held by LiveCore
     * in the next test.
     */
    @After
    fun stopLive() = LiveCore.destroyLive()

    /**
     * This is a getter, so each use reads the application Robolectric created for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun followAndFansListsShowTheirUsersWithTheCountInTheTitle() {
        val store = BackendServer.store
        val a = store.newUser().apply { nickName = "Ann" }
        val b = store.newUser().apply { nickName = "Ben" }
        // me follows Ann and Ben, and Cat follows me. The follow list should therefore hold two
        // rows and the fans list one.
        val me = signInUser { follows.add(a.userId); follows.add(b.userId) }
        store.newUser().apply { nickName = "Cat"; follows.add(me.userId) }

        // The titles asserted here pair followType 0 with the follow list and followType 1 with
        // the fans list.
        assertEquals(setOf("Ann", "Ben") to "Following (2)", open(0, 2))
        assertEquals(setOf("Cat") to "Fans (1)", open(1, 1))
    }

    @Test
    fun unfollowFromTheRowsPopupIsConfirmedThenTheListEmpties() {
        val a = BackendServer.store.newUser().apply { nickName = "Ann" }
        val me = signInUser { follows.add(a.userId) }
        val act = launch(0)
        // Polls every 50 ms until the first row is bound; that row's ivMore opens its popup.
        tap(awaitMain(tickMs = 50) { act.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0) }!!.findViewById<View>(R.id.ivMore))
        // The popup entry is tapped only once it has a width, that is, once it has been laid out.
        tap(awaitMain { shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvCancelFollow).takeIf { it.width > 0 } }!!)

        // The confirm dialog lives in the list fragment's child fragment manager, so the list
        // fragment is first found by its class's simple name.
        val list = act.supportFragmentManager.findFragmentByTag(FollowListFragment::class.java.simpleName)!!
        tap(awaitMain(tickMs = 50) { list.childFragmentManager.findFragmentByTag("SystemDialogFragment")?.view }!!
            .findViewById<View>(com.melnolia.mate.ui.R.id.tv_confirm))

        // tvNormal becoming visible is taken as the list having emptied after the unfollow.
        assertTrue(awaitMain(tickMs = 50) { act.findViewById<View>(R.id.tvNormal).takeIf { it.isVisible } } != null)
        assertTrue(me.follows.isEmpty())
    }

    /** "Unfollow" (drawn in #C4C4C4, as its callers pass it) reads as an action one can take. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun unfollowsConfirmReadsAsAnEnabledAction() {
        val a = BackendServer.store.newUser().apply { nickName = "Ann" }
        signInUser { follows.add(a.userId) }
        val act = launch(0)
        tap(awaitMain(tickMs = 50) { act.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0) }!!.findViewById<View>(R.id.ivMore))
        tap(awaitMain { shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvCancelFollow).takeIf { it.width > 0 } }!!)
        val list = act.supportFragmentManager.findFragmentByTag(FollowListFragment::class.java.simpleName)!!
        val confirm = awaitMain(tickMs = 50) { list.childFragmentManager.findFragmentByTag("SystemDialogFragment")?.view?.findViewById<TextView>(com.melnolia.mate.ui.R.id.tv_confirm)?.takeIf { it.width > 0 } }!!
        // Pins the confirm's colour first, so the contrast check below measures exactly that
        // colour.
        assertEquals(0xFFC4C4C4.toInt(), confirm.currentTextColor)
        // The NATIVE graphics mode on this test has Robolectric draw real pixels for the on-screen
        // contrast measure.
        assertTrue(contrastOnScreen(confirm) >= 4.5)
    }

    @Test
    fun aFanIsFollowedBackFromTheRowsPopup() {
        val me = signInUser()
        val fan = BackendServer.store.newUser().apply { nickName = "Cat"; follows.add(me.userId) }
        val act = launch(1)
        tap(awaitMain(tickMs = 50) { act.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0) }!!.findViewById<View>(R.id.ivMore))
        // On the fans list the same tvCancelFollow entry follows the fan back, with no confirm
        // dialog in between.
        tap(awaitMain { shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvCancelFollow).takeIf { it.width > 0 } }!!)

        // takeIf { it } turns false into null, so awaitMain keeps polling until the follow link
        // appears.
        assertTrue(awaitMain(tickMs = 50) { (fan.userId in me.follows).takeIf { it } } == true)
    }

    @Test
    fun aLiveUsersAvatarJoinsHerLiveAndAnotherRowOpensTheChat() {
        // u11 and u13 are seeded users, whose rows are found below by the names Alice and Cathy.
        signInUser { follows.add("u11"); follows.add("u13") }
        val act = launch(0)
        val list = act.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows bind asynchronously and in no fixed order, so row() polls for the child whose
        // tv_username matches the name.
        fun row(name: String) = awaitMain(tickMs = 50) { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_username).text.toString() == name } }!!

        tap(row("Alice").findViewById<View>(R.id.ivAvatar))
        val live = started(LiveClientActivity::class.java)!!
        // The live intent carries the host as a UserInfo under key_host_user; its roomName must be
        // u11's.
        assertEquals("roomu11", live.getParcelableExtra<UserInfo>("key_host_user")?.roomName)

        tap(row("Cathy").findViewById<View>(R.id.ll_user_info))
        assertEquals("u13", started(PrivateChatActivity::class.java)?.getStringExtra("target_uid"))
    }

    /**
     * Each nextStartedActivity call removes that intent, so intents for other classes seen while
     * polling are dropped, not revisited later.
     */
    private fun started(cls: Class<*>) = awaitMain(tickMs = 50) { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name } }

    /**
     * setup() runs the activity through create, start and resume, so its list has begun loading
     * when this returns.
     */
    private fun launch(followType: Int) = Robolectric.buildActivity(FollowListActivity::class.java, Intent().putExtra("followType", followType)).setup().get()

    /** Opens the list of [followType] and waits for [rows] rows and their count in the title. */
    private fun open(followType: Int, rows: Int): Pair<Set<String>, String> {
        val act = launch(followType)
        val list = act.findViewById<RecyclerView>(R.id.recyclerView)
        val title = act.findViewById<TitleBar>(R.id.titleBar)
        // Waits until the last expected row exists and the title holds the count; for example,
        // rows = 2 waits for child 1 and "(2)". A timeout is not checked here, so it surfaces in
        // the caller's assertEquals.
        awaitMain(tickMs = 50) { list.getChildAt(rows - 1)?.takeIf { title.title.contains("($rows)") } }
        // Names are returned as a set, so row order does not affect the comparison.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_username).text.toString() }.toSet() to title.title.toString()
    }
}
