/*
 * Exercises FeedDetailActivity, EpisodeDetailActivity and AlbumDetailActivity against the backend
 * seed under Robolectric. Most tests sign in a user with sexual set to 1 and open a screen by
 * intent, using "cate"/"detailId" for a feed item, or "albumId" and "contentId" for episodes. They
 * then poll with await or awaitMain and check the requests the backend logged, the store's records
 * and the views shown. Playback is observed through PlayerManager listeners and video file
 * fetches. Pager pages are reached through the ViewPager2's internal RecyclerView. The last test
 * drives EpisodeListAdapter alone, with a proxy player.
 */
package com.melnolia.mate.home.ui.feed

import android.content.Intent
import com.melnolia.mate.tap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import android.view.View
import android.widget.TextView
import app.account.UserManager
import backend.BackendServer
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.home.ui.album.AlbumDetailActivity
import com.melnolia.mate.home.ui.album.EpisodeDetailActivity
import android.content.pm.ActivityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.belvabex.fizz.media.MediaInfo
import player.PlaybackListener
import player.MediaType
import player.PlayerManager
import player.VideoPlayer
import android.media.MediaMetadataRetriever
import androidx.viewpager2.widget.ViewPager2
import com.melnolia.mate.awaitMain
import com.melnolia.mate.me.ui.ProfileActivity
import com.melnolia.mate.home.ui.album.dialog.AlbumDetailDialogFragment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import com.melnolia.mate.home.ui.album.adapter.EpisodeListAdapter
import com.melnolia.mate.home.ui.feed.model.EpisodeContentInfo
import com.melnolia.mate.home.ui.feed.model.UgcImageInfo
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import player.PlayerState
import com.melnolia.mate.home.ui.feed.adapter.holder.AbsBaseViewHolder
import com.melnolia.mate.home.ui.feed.widgets.SimpleSeekBar

/** A feed item's detail page and a short drama's album and episodes. */
@RunWith(RobolectricTestRunner::class)
class FeedDetailTest {

    /**
     * Same polling as the feedback tests, with a 10 s limit: it runs the main looper, checks, then
     * sleeps 20 ms. It returns null on timeout.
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

    /**
     * Creates the user in the store and saves a matching UserInfo holding the store-issued token,
     * so the screens' requests are signed in.
     */
    private fun signIn(): backend.User {
        val u = BackendServer.store.newUser().apply { newUser = false; gender = 1; sexual = 1 }
        UserManager.userInfo = UserInfo(userId = u.userId, tokenName = BackendServer.TOKEN_HEADER, tokenValue = BackendServer.store.issueToken(u), sexual = 1)
        UserManager.saveUserInfo()
        return u
    }

    @Test
    fun videoDetailPlaysTheVideo() {
        signIn()
        // A thread-safe list, since the listener adds to it while the test reads it from await.
        val prepared = java.util.concurrent.CopyOnWriteArrayList<String>()
        PlayerManager.addListener(object : PlaybackListener {
            override fun onPrepareStart(player: VideoPlayer, mediaInfo: MediaInfo) { prepared.add(mediaInfo.mediaUrl) }
        })
        val video = BackendServer.store.moments.first { it.video != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity::class.java)
            .putExtra("cate", "ugcContent").putExtra("detailId", video.momentId.toString())
        Robolectric.buildActivity(FeedDetailActivity::class.java, intent).setup()

        // The URL handed to the player equals the "url" entry of the moment's video map.
        assertEquals(video.video!!["url"], await { prepared.firstOrNull() })
    }

    @Test
    fun followAndTheAuthorsNameOnTheDetailReachTheAuthor() {
        val me = signIn()
        val video = BackendServer.store.moments.first { it.video != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity::class.java)
            .putExtra("cate", "ugcContent").putExtra("detailId", video.momentId.toString())
        val detail = Robolectric.buildActivity(FeedDetailActivity::class.java, intent).setup().get()

        tap(await { detail.findViewById<View>(R.id.tv_follow)?.takeIf { it.isShown && it.width > 0 } }!!)
        // The store user's follows then hold exactly the moment's author.
        assertEquals(setOf(video.userId), await { me.follows.takeIf { it.isNotEmpty() }?.toSet() })
        tap(detail.findViewById(R.id.tv_name))
        val next = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(ProfileActivity::class.java.name, next?.component?.className)
        assertEquals(video.userId, next!!.getStringExtra("userId"))
    }

    @Test
    fun theAuthorAndTheLiveGuideAnsweredBeforeOneLayoutBothShow() {
        signIn()
        val video = BackendServer.store.moments.first { it.video != null }
        // As on a busy phone, the main thread is busy for 0.5 s once the author and the live guide are both asked for,
        // so both answers land before the next layout and one bind gets both payloads.
        val main = Handler.createAsync(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // Reposts itself on every main-thread turn until both the show_detail and live_guide
        // requests have been logged, or 10 s pass. It then blocks the main thread for 500 ms so
        // both answers arrive before the next layout.
        fun holdUntilBothAsked() {
            val asked = BackendServer.requests.count { "user/show_detail" in it || "user/live_guide" in it }
            if (asked < 2 && System.currentTimeMillis() < end) main.post(::holdUntilBothAsked) else Thread.sleep(500)
        }
        main.post(::holdUntilBothAsked)
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity::class.java)
            .putExtra("cate", "ugcContent").putExtra("detailId", video.momentId.toString())
        val detail = Robolectric.buildActivity(FeedDetailActivity::class.java, intent).setup().get()

        assertNotNull(await { detail.findViewById<View>(R.id.tv_follow)?.takeIf { it.isShown } })
        // The live guide shows alongside the follow button, so both answers were applied.
        assertTrue(detail.findViewById<View>(R.id.svga_title_live).isShown)
    }

    @Test
    fun episodeDetailStartsOnTheChosenEpisodeOfTheAlbum() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailActivity::class.java)
            .putExtra("albumId", 501L).putExtra("contentId", 50102L)
        Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup()

        // The player fetches the second episode, not the first.
        val fetched = await { BackendServer.requests.firstOrNull { it.contains(".mp4") } }
        // The first .mp4 fetched is album 501's file 2, matching the chosen episode.
        assertTrue(fetched, fetched!!.startsWith("GET /mate-oss/album/501/2.mp4"))
    }

    @Test
    fun episodePlaysAsAVideoWithNoAudioTips() {
        signIn()
        val types = java.util.concurrent.CopyOnWriteArrayList<MediaType>()
        PlayerManager.addListener(object : PlaybackListener {
            override fun onPrepareStart(player: VideoPlayer, mediaInfo: MediaInfo) { types.add(mediaInfo.mediaType) }
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailActivity::class.java)
            .putExtra("albumId", 501L).putExtra("contentId", 50101L)
        val episode = Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup().get()

        assertEquals(MediaType.Video, await { types.firstOrNull() })
        // The episode plays as MediaType.Video and the audio tips view stays hidden.
        assertFalse(episode.findViewById<View>(R.id.audio_tips).isShown)
    }

    @Test
    fun albumPageListsTheEpisodesAndOpensTheOneTapped() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity::class.java).putExtra("albumId", 502L)
        val album = Robolectric.buildActivity(AlbumDetailActivity::class.java, intent).setup().get()

        // The album header, then one cell per episode.
        val list = await { album.findViewById<RecyclerView>(R.id.rcv_list).takeIf { it.childCount == 3 } }!!
        tap(list.getChildAt(2))

        val next = shadowOf(album).nextStartedActivity
        assertEquals(EpisodeDetailActivity::class.java.name, next?.component?.className)
        assertEquals(50202L, next!!.getLongExtra("contentId", 0L))
    }

    @Test
    fun episodeListOpensFromThePlayingEpisodeAndTheTappedOnePlaysInTheSameScreen() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailActivity::class.java)
            .putExtra("albumId", 501L).putExtra("contentId", 50101L)
        val screen = Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup()
        val episode = screen.get()

        // The user taps the album title on the playing episode: the episode list opens.
        tap(awaitMain { episode.findViewById<View>(R.id.ll_title_content) }!!)
        val sheet = awaitMain { episode.supportFragmentManager.findFragmentByTag(AlbumDetailDialogFragment::class.java.name)?.view }!!
        // Child 2 of the sheet's list leads to contentId 50103.
        val list = awaitMain { sheet.findViewById<RecyclerView>(R.id.rcv_list).takeIf { it.childCount == 3 } }!!
        tap(list.getChildAt(2))

        val next = shadowOf(episode).nextStartedActivity
        assertEquals(EpisodeDetailActivity::class.java.name, next?.component?.className)
        assertEquals(50103L, next!!.getLongExtra("contentId", 0L))
        // Its manifest entry has the system hand the pick to the screen on top (onNewIntent), which plays it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, episode.packageManager.getActivityInfo(next.component!!, 0).launchMode)
        // Delivers the pick to the existing screen, as the single-top launch mode does, and then
        // waits for album 501's file 3 to be fetched.
        screen.newIntent(next)
        assertNotNull(await { BackendServer.requests.firstOrNull { it.contains("/album/501/3.mp4") } })
    }

    @Test
    fun anEpisodePlayedToItsEndTurnsThePagerToTheNextEpisode() {
        signIn()
        // The first episode's file is stored and declares 1 s of video.
        BackendServer.store.objects["/mate-oss/album/502/1.mp4"] = backend.StoredObject(ByteArray(64), "video/mp4")
        val first = BackendServer.root + "mate-oss/album/502/1.mp4"
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(first, HashMap()), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailActivity::class.java).putExtra("albumId", 502L).putExtra("contentId", 50201L)
        val episode = Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup().get()

        // Ticks of 200 ms move the clock past the 1 s end. Fetching file 2 shows that the next
        // episode was loaded.
        val fetched = awaitMain(tickMs = 200) { BackendServer.requests.firstOrNull { it.contains("502/2.mp4") } }
        assertTrue(BackendServer.requests.toString(), fetched != null)
        // The pager has moved from page 0 to page 1.
        assertEquals(1, episode.findViewById<ViewPager2>(R.id.view_pager).currentItem)
    }

    @Test
    fun episodesTurnUpwardsAsTheSwipeGuideSays() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailActivity::class.java).putExtra("albumId", 502L).putExtra("contentId", 50201L)
        val episode = Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup().get()
        val pager = awaitMain { episode.findViewById<ViewPager2>(R.id.view_pager).takeIf { (it.adapter?.itemCount ?: 0) > 1 && it.height > 0 } }!!
        assertTrue(episode.findViewById<View>(R.id.slideView).isShown)

        // A finger drags the screen up by most of its height.
        val screen = pager.parent as View
        val x = pager.width / 2f
        val from = pager.height * 0.8f
        val t = SystemClock.uptimeMillis()
        // Each step moves the finger up by 7% of the pager's height, 16 ms apart. Ten steps go
        // from 80% to 10% of the height, a drag of 70%.
        fun touch(action: Int, step: Int) = screen.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, action, x, from - pager.height * 0.07f * step, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)

        // The drag turns the pager to page 1, and the swipe guide then hides.
        assertEquals(1, awaitMain(tickMs = 50) { pager.currentItem.takeIf { it == 1 } })
        assertFalse(episode.findViewById<View>(R.id.slideView).isShown)
    }

    @Test
    fun aMissingItemShowsReadableTipsAndABackArrow() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity::class.java)
            .putExtra("cate", "ugcContent").putExtra("detailId", "987654321")
        val detail = Robolectric.buildActivity(FeedDetailActivity::class.java, intent).setup().get()

        val tips = await { detail.findViewById<TextView>(R.id.tv_tips).takeIf { it.isShown && it.text.isNotBlank() } }!!
        val background = ContextCompat.getColor(detail, R.color.home_player_bg)
        // 4.5 is the WCAG minimum contrast ratio for normal text against the player background.
        assertTrue(ColorUtils.calculateContrast(tips.currentTextColor, background) >= 4.5)
        tap(detail.findViewById(R.id.iv_back))
        assertTrue(detail.isFinishing)
    }

    /** The page the pager shows now, or at [position]. */
    /** Signs in and opens album 501's episode detail at its first episode; gives its pager. */
    private fun openAlbumsFirstEpisode(): ViewPager2 {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), EpisodeDetailActivity::class.java)
            .putExtra("albumId", 501L).putExtra("contentId", 50101L)
        return Robolectric.buildActivity(EpisodeDetailActivity::class.java, intent).setup().get().findViewById(R.id.view_pager)
    }

    /**
     * ViewPager2's first child is its internal RecyclerView, whose holders give the page views.
     * Without a position, the current page is used.
     */
    private fun pageOf(pager: ViewPager2, position: Int = pager.currentItem): View? =
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView

    @Test
    fun notInterestedInTheDetailsMoreMenuTellsTheServerNotLike() {
        signIn()
        val video = BackendServer.store.moments.first { it.video != null }
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity::class.java)
            .putExtra("cate", "ugcContent").putExtra("detailId", video.momentId.toString())
        val detail = Robolectric.buildActivity(FeedDetailActivity::class.java, intent).setup().get()

        tap(await { detail.findViewById<View>(R.id.iv_title_more)?.takeIf { it.isShown && it.width > 0 } }!!)
        tap(awaitMain(tickMs = 20) { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.ll_not_like)?.takeIf { it.width > 0 } }!!)

        val report = await { BackendServer.store.reports.firstOrNull() }!!
        // Not interested files a report with the moment id as a string and type 0.
        assertEquals(listOf(video.momentId.toString(), 0), listOf(report["targetId"], (report["type"] as Number).toInt()))
    }

    @Test
    fun reportInAnEpisodesMoreMenuFilesAReport() {
        val pager = openAlbumsFirstEpisode()

        tap(await { pageOf(pager)?.findViewById<View>(R.id.iv_title_more)?.takeIf { it.isShown && it.width > 0 } }!!)
        tap(awaitMain(tickMs = 20) { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.ll_report)?.takeIf { it.width > 0 } }!!)

        val report = await { BackendServer.store.reports.firstOrNull() }!!
        // Report from an episode's menu: target "50101", type 1.
        assertEquals(listOf("50101", 1), listOf(report["targetId"], (report["type"] as Number).toInt()))
    }

    @Test
    fun followingTheAuthorOnALaterEpisodeShowsOnAnEarlierOneKeptAside() {
        val pager = openAlbumsFirstEpisode()
        fun follow(position: Int) = pageOf(pager, position)?.findViewById<TextView>(R.id.tv_follow)?.takeIf { it.isShown && it.width > 0 }

        // The author of the first episode is loaded, then the user goes on to the third, two pages away.
        await { follow(0) }!!
        pager.setCurrentItem(1, false)
        await { follow(1) }!!
        pager.setCurrentItem(2, false)
        tap(await { follow(2) }!!)
        await { follow(2)?.takeIf { it.isSelected } }!!

        // Back on the second, the first lies next to it again and shows the author followed.
        pager.setCurrentItem(1, false)
        // Back on page 1, page 0 is bound again, and its follow button shows the author as
        // followed.
        assertEquals(true, await { follow(0) }?.isSelected)
    }

    @Test
    fun aSeekOnAnEpisodeLeftBehindLeavesItsCaptionShown() {
        val pager = openAlbumsFirstEpisode()
        fun holder(position: Int) = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position) as? AbsBaseViewHolder

        // The user turns from the first episode to the second; the first is kept aside next to it.
        val first = await { holder(0)?.takeIf { it.selected } }!!
        pager.setCurrentItem(1, false)
        // Waits until page 1 is the selected page and the first page's holder is no longer
        // selected.
        await { holder(1)?.takeIf { it.selected && !first.selected } }!!

        // A drag starts on the first episode's seek bar, as a finger put down on it starts one.
        first.itemView.findViewById<SimpleSeekBar>(R.id.seek_bar).notifyStartTracking()
        assertEquals(View.VISIBLE, first.itemView.findViewById<View>(R.id.content_layout).visibility)
    }

    @Test
    fun anEpisodeStoppingJustBeforeTheListIsReplacedLeavesTheNewListsPlayingMark() {
        // Clears any player left from earlier tests before the adapter is driven by hand.
        PlayerManager.releaseAndClearRenderView()
        val owner = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        fun episode(id: Long, playing: Boolean) =
            EpisodeContentInfo(id, "$id", cover = UgcImageInfo(""), media = UgcMediaInfo(1, ""), isPlaying = playing)
        val list = EpisodeListAdapter(owner).apply { setEpisodes(listOf(episode(1, false), episode(2, true))) }
        // A dynamic proxy player whose getMediaInfo reports id 2, while every other method returns
        // null.
        val player = java.lang.reflect.Proxy.newProxyInstance(VideoPlayer::class.java.classLoader, arrayOf(VideoPlayer::class.java)) { _, m, _ ->
            if (m.name == "getMediaInfo") MediaInfo(id = 2L) else null
        } as VideoPlayer

        // Episode 2, second in the list, stops; just then the list is replaced by one whose second episode plays.
        list.onStateChanged(player, PlayerState.Stopped)
        // 200 ms of wall time pass without the main looper running, so anything queued by the stop
        // is still pending when the list is replaced. The idle after setEpisodes then runs it.
        Thread.sleep(200)
        val replaced = listOf(episode(3, false), episode(4, true))
        list.setEpisodes(replaced)
        shadowOf(Looper.getMainLooper()).idle()

        // Episode 4 in the new list must still be marked as playing after the stop for episode 2
        // has been handled.
        assertTrue(replaced[1].isPlaying)
    }
}
