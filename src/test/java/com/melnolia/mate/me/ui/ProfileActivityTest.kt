/*
 * Opens ProfileActivity for a userId extra and checks it against seeded backend users and the
 * in-process store. Tests either use seeded ids such as u11, u12 and u13, or create a user in the
 * store first. Each then waits with awaitMain for views and started intents. Lists are read from
 * fragments inside the activity's pagers, and the app bar is collapsed and expanded without
 * animation to check the bar and the follow button. The voice intro test reads PlayerManager
 * state. After each test the player and the live core are released.
 */
package com.melnolia.mate.me.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import backend.StoredObject
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.audio.LiveCore
import com.google.android.material.appbar.AppBarLayout
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.PrivateChatActivity
import com.melnolia.mate.client.live.LiveClientActivity
import com.melnolia.mate.home.ui.album.AlbumDetailActivity
import com.melnolia.mate.home.ui.feed.FeedDetailActivity
import com.melnolia.mate.live.dialog.ReportDialogFragment
import com.melnolia.mate.me.ui.fragment.CreationListFragment
import org.robolectric.RuntimeEnvironment
import com.melnolia.mate.awaitMain
import com.melnolia.mate.me.R
import com.melnolia.mate.signInUser
import com.melnolia.mate.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlayerManager
import java.time.Duration

/**
 * Another user's profile shows them (their avatar heads the cover pager); following them is saved on the server.
 * A live host's profile joins her live and opens a chat with her; the moments tab lists hers only, the works tab her videos and albums, a card opens its detail or album page; its menu blocks her.
 * Their voice intro plays through the app's player, and a second tap pauses it.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @After
    fun stop() {
        // Both are called statically, so their state outlives one activity and is torn down here.
        PlayerManager.releaseAndClearRenderView()
        LiveCore.destroyLive()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(userId: String) = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("userId", userId)).setup().get()

    /**
     * Skips other started intents until one targets cls, returning awaitMain's result, which the
     * callers treat as nullable.
     */
    private fun started(cls: Class<*>) = awaitMain { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name } }

    @Test
    fun liveHostsProfileJoinsHerLive() {
        signInUser()
        val act = open("u11")
        tap(awaitMain { act.findViewById<View>(R.id.llLive).takeIf { it.isShown } }!!)

        val live = started(LiveClientActivity::class.java)!!
        // The host reaches the live screen as a parcelable UserInfo under key_host_user, and its
        // roomName ties the room to u11.
        assertEquals("roomu11", live.getParcelableExtra<UserInfo>("key_host_user")?.roomName)
    }

    @Test
    fun hostsProfileOpensAChatWithHer() {
        signInUser()
        val act = open("u13")
        tap(awaitMain { act.findViewById<View>(R.id.llChat).takeIf { it.isShown } }!!)

        assertEquals("u13", started(PrivateChatActivity::class.java)?.getStringExtra("target_uid"))
    }

    @Test
    fun moreMenuBlocksTheUser() {
        val me = signInUser()
        val act = open("u13")
        tap(act.findViewById<View>(R.id.ivMore))
        // The report sheet is tagged by the full class name of ReportDialogFragment, and its ban
        // row comes from the live module's resources.
        val sheet = awaitMain { act.supportFragmentManager.findFragmentByTag(ReportDialogFragment::class.java.name)?.view }!!
        tap(sheet.findViewById<View>(com.melnolia.mate.live.R.id.ll_ban))

        // The block is confirmed on the server by polling the signed-in user's blacklist.
        assertTrue(awaitMain { ("u13" in me.blacklist).takeIf { it } } == true)
    }

    @Test
    fun momentsTabListsOnlyTheHostsMoments() {
        signInUser()
        val act = open("u11")

        val texts = awaitMain {
            // Any fragment that holds an rcvList is taken. Rows without tvText are skipped, and an
            // empty result keeps the wait going.
            act.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(com.melnolia.mate.home.R.id.rcvList) }?.let { list ->
                (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(com.melnolia.mate.home.R.id.tvText)?.text?.toString() }.takeIf { it.isNotEmpty() }
            }
        }
        // Exactly one text is expected, so a moment by another user would fail the list match.
        assertEquals(listOf("Hello everyone"), texts)
    }

    @Test
    fun worksTabListsTheHostsVideos() {
        signInUser()
        val act = open("u12")
        // Page 1 of the bottom pager holds CreationListFragment.
        act.findViewById<ViewPager2>(R.id.bottomVp).currentItem = 1

        val card = awaitMain {
            // The card is the first row that has a tvTitle.
            act.supportFragmentManager.fragments.firstNotNullOfOrNull { it as? CreationListFragment }?.view
                ?.findViewById<RecyclerView>(R.id.rev)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvTitle) != null } }
        }!!
        assertEquals("Sing with me", card.findViewById<TextView>(R.id.tvTitle).text.toString())

        tap(card)
        // The expected id is the first moment in the store by u12, compared as the string extra
        // detailId.
        val video = BackendServer.store.moments.first { it.userId == "u12" }
        assertEquals(video.momentId.toString(), started(FeedDetailActivity::class.java)?.getStringExtra("detailId"))
    }

    @Test
    fun worksTabListsTheAuthorsAlbumsAndOpensTheAlbumPage() {
        signInUser()
        val act = open("u11")
        act.findViewById<ViewPager2>(R.id.bottomVp).currentItem = 1

        val card = awaitMain {
            act.supportFragmentManager.fragments.firstNotNullOfOrNull { it as? CreationListFragment }?.view
                ?.findViewById<RecyclerView>(R.id.rev)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "First Love" } }
        }!!

        tap(card)
        // Album 501 is read as a long extra, and the default 0 would show if the extra were
        // absent.
        assertEquals(501L, started(AlbumDetailActivity::class.java)?.getLongExtra("albumId", 0L))
    }

    @Test
    fun profileShowsTheHostAndFollowIsSaved() {
        // Created before sign-in, with an avatar under the backend root, so the profile has her
        // data and cover image to load.
        val host = BackendServer.store.newUser().apply { nickName = "Host Hana"; newUser = false; userType = 1; avatarUrl = "${BackendServer.root}hana.png" }
        val me = signInUser()
        val act = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("userId", host.userId)).setup().get()

        awaitMain { act.findViewById<TextView>(R.id.tvNickName).takeIf { it.text.toString() == "Host Hana" } }
        assertEquals("Host Hana", act.findViewById<TextView>(R.id.tvNickName).text.toString())

        tap(act.findViewById<TextView>(R.id.tvBigFollow))

        // The follow is confirmed on the server by polling the signed-in user's follows.
        assertTrue(awaitMain { (host.userId in me.follows).takeIf { it } } == true)
    }

    @Test
    fun aFollowedHostsProfileOffersNoFollow() {
        // The follow is added straight to the store before the page opens, so the profile can only
        // learn of it from the server.
        signInUser().follows += "u13"
        val act = open("u13")

        // Waits until the big follow button is hidden, then checks that the page did load Cathy.
        assertTrue(awaitMain { act.findViewById<View>(R.id.tvBigFollow).takeIf { !it.isShown } } != null)
        assertEquals("Cathy", act.findViewById<TextView>(R.id.tvNickName).text.toString())
    }

    @Test
    fun scrolledUpProfileShowsAnOpaqueBarWithTheTabsBelowIt() {
        signInUser()
        val act = open("u13")
        awaitMain { act.findViewById<TextView>(R.id.tvNickName).text.toString().takeIf { it == "Cathy" } }

        // Collapsing without animation and idling once lets the offset listener run before the bar
        // is read.
        act.findViewById<AppBarLayout>(R.id.appbarLayout).setExpanded(false, false)
        shadowOf(Looper.getMainLooper()).idle()

        val bar = act.findViewById<View>(R.id.toolbar)
        // Alpha 255 on the toolbar background and 1 on the status bar view mean the collapsed bar
        // is fully opaque.
        assertEquals(255, bar.background?.alpha)
        assertEquals(1f, act.findViewById<View>(R.id.statusBarView).alpha)
        // getLocationInWindow fills [x, y], so the bar's bottom is its y plus its height. A bar at
        // y 0 with height 56 needs the tab indicator at y 56 or below.
        val barBottom = IntArray(2).also(bar::getLocationInWindow)[1] + bar.height
        assertTrue(IntArray(2).also(act.findViewById<View>(R.id.tabIndicator)::getLocationInWindow)[1] >= barBottom)
    }

    @Test
    fun scrolledUpUnfollowedHostsProfileOffersTheBarsFollowUntilScrolledBackDown() {
        val me = signInUser()
        val act = open("u13")
        awaitMain { act.findViewById<TextView>(R.id.tvNickName).text.toString().takeIf { it == "Cathy" } }
        val appBar = act.findViewById<AppBarLayout>(R.id.appbarLayout)
        val follow = act.findViewById<View>(R.id.tvFollow)

        // Collapsing shows the bar's follow for an unfollowed host, and expanding hides it again.
        appBar.setExpanded(false, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(follow.isShown)
        appBar.setExpanded(true, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(follow.isShown)

        // Collapsed again, so the follow is tapped while it is shown.
        appBar.setExpanded(false, false)
        shadowOf(Looper.getMainLooper()).idle()
        tap(follow)
        assertTrue(awaitMain { ("u13" in me.follows).takeIf { it } } == true)
    }

    @Test
    fun voiceIntroPlaysThroughThePlayerAndASecondTapPausesIt() {
        val voice = "${BackendServer.root}mate-oss/voice/hana.m4a"
        // The store key is the URL's path, so the player's request for the voice URL is answered
        // with 4096 bytes typed audio/mp4.
        BackendServer.store.objects["/mate-oss/voice/hana.m4a"] = StoredObject(ByteArray(4096), "audio/mp4")
        val host = BackendServer.store.newUser().apply { nickName = "Host Hana"; newUser = false; homeVoiceUrl = voice }
        signInUser()
        val page = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("userId", host.userId)).setup()
        val play = page.get().findViewById<View>(R.id.llPlay)
        // The play button is awaited until shown, since it appears once the profile's voice URL is
        // bound.
        awaitMain { play.takeIf { it.isShown } }

        tap(play)
        assertTrue(awaitMain { PlayerManager.isPlaying().takeIf { it } } == true)
        // mediaInfo must carry the exact voice URL, showing the intro went through PlayerManager.
        assertEquals(voice, PlayerManager.mediaInfo?.mediaUrl)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the play button's tap throttle
        tap(play)
        assertTrue(awaitMain { PlayerManager.isPaused().takeIf { it } } == true)
        // The controller is closed only after both player states are checked.
        page.close()
    }
}
