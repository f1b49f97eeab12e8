/*
 * Full-screen vertical pager that plays the episodes of one album, opened at a requested episode
 * and playback position. Album, episode, position and view-event ids come from the intent. The
 * album is loaded through FeedDetailModel, each episode becomes a FeedDetailInfo page, and the
 * pager jumps to the requested one. Page selection drives playback: onPageChanged releases the
 * previous holder, starts the new one, sends a switch event and lazily fetches author info and a
 * live guide. currentHolder and currentPosition are the shared playback state; loadData clears
 * them before reloading, and finish releases the holder and stops the player before closing.
 */
package com.melnolia.mate.home.ui.album

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ui.bar.BarSpec
import app.feed.callback.FeedActionListener
import app.feed.callback.FeedItemListener
import app.feed.callback.RecyclerItemListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutFeedDetailActivityBinding
import com.melnolia.mate.home.ui.album.adapter.EpisodeDetailAdapter
import com.melnolia.mate.home.ui.album.dialog.AlbumDetailDialogFragment
import com.melnolia.mate.home.ui.album.model.AlbumDetailResult
import com.melnolia.mate.home.ui.feed.adapter.holder.AbsMediaViewHolder
import com.melnolia.mate.home.ui.feed.dialog.FeedMorePopupWindow
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.ui.widget.SimpleStateView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.aldavia.boba.log.statistics.StatisticsCenter
import events.FeedDetailCloseEvent
import app.scope2.awaitPost
import app.scope2.getLinearLayoutManager
import app.scope2.getRecyclerView
import app.scope2.setOnThrottledClickListener
import com.gyf.immersionbar.ImmersionBar
import app.feed2.FeedDetailModel
import app.follow.UserFollowStatusChangeEvent
import kotlinx.coroutines.launch
import app.audio.LiveCore
import app.logging.Logger
import app.tracking2.PageSource
import player.PlayerManager
import app.common.AppPreferences
import app.push.PushFilter
import app.push.PushHandler
import app.toast.ToastHelper
import app.tracking.PageInfo2

/**
 * Registered with ARouter under this path; Launcher.start opens the same activity with an explicit
 * intent carrying the extras read below.
 */
@Route(path = "/home/episodeDetail")
class EpisodeDetailActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {

    // 是否禁用动画
    private val forbiddenAnimation by lazy { intent?.getBooleanExtra("isForbiddenAnimation", false) ?: false }

    /**
     * Inflated on first access, which is the setContentView call in onCreate; the adapter's retry
     * callback later posts on its root.
     */
    private val binding by lazy { LayoutFeedDetailActivityBinding.inflate(layoutInflater) }
    /**
     * Built lazily so the listeners can call this activity; each listener forwards a page gesture
     * to one of the activity's actions below.
     */
    private val adapter by lazy {
        EpisodeDetailAdapter(this).apply {
            playbackListener = object : RecyclerItemListener {
                override fun onItemClick(holder: RecyclerView.ViewHolder, v: View) {
                    showMorePopupWindow(holder, v)
                }

                // A long press on an item closes the page, so it runs the release, stop and
                // statistics sequence in finish.
                override fun onItemLongClick(holder: RecyclerView.ViewHolder) {
                    finish()
                }
            }

            statusListener = object : FeedActionListener {
                override fun onTagClick(userId: String) {
                    openProfile(userId)
                }

                // A tap on the media sends follow status 0 for the author, a long press sends 1;
                // the holder's layout position is passed so the reply can be checked against the
                // item still at that index.
                override fun onMediaClick(holder: AbsMediaViewHolder, feedDetailInfo: FeedDetailInfo) {
                    followAuthor(holder.layoutPosition, feedDetailInfo, 0)
                }

                override fun onUserAvatarClick(userInfo: UserInfo, pageSource: PageSource?) {
                    openRoom(userInfo, pageSource)
                }

                override fun onMediaLongClick(holder: AbsMediaViewHolder, feedDetailInfo: FeedDetailInfo) {
                    followAuthor(holder.layoutPosition, feedDetailInfo, 1)
                }
            }

            videoListener = object : FeedItemListener {
                override fun onFeedItemClick(item: FeedDetailInfo) {
                    // The album dialog opens only when the episode carries both album id and name;
                    // fillAlbumDetail sets both on every episode it builds.
                    val albumId = item.shortEpisodes?.albumId
                    val albumName = item.shortEpisodes?.albumName
                    if (albumId != null && albumName != null) {
                        AlbumDetailDialogFragment.show(supportFragmentManager, albumId, albumName, null, pageName)
                    }
                }
            }
            // Deferred with post so the move to the next page runs after the adapter's own call
            // has returned; goToNextEpisode does nothing when there is no next item.
            retryAction = {
                binding.root.post {
                    goToNextEpisode()
                }
            }
            // Matches items whose detail id equals the contentId extra of the current intent;
            // onNewIntent replaces the intent, so the match follows the newest launch, and a
            // missing extra compares against 0.
            filterPredicate = { detailId ->
                detailId == intent?.getLongExtra("contentId", 0L)
            }
        }
    }

    /**
     * Album and episode requested by the intent. contentId is later overwritten by onPageChanged
     * with the episode on screen, so sendCloseStatistics reports the last viewed episode.
     */
    private var albumId = 0L
    private var contentId = 0L
    /**
     * Playback position applied only to the episode whose id equals contentId when the album is
     * filled.
     */
    private var position = 0L
    /**
     * Set from the intent and handed only to the item of the requested episode in fillAlbumDetail.
     */
    override var viewEventId: String? = null
    /**
     * Every network request goes through it, each given lifecycleScope plus success and error
     * callbacks.
     */
    private val presenter = FeedDetailModel()

    /**
     * 当前正在播放的 holder
     */
    private var currentHolder: AbsMediaViewHolder? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        findViewById<View>(R.id.iv_back).setOnThrottledClickListener { finish() }
        // The page draws under the status bar, as the pages' own title bars do.
        binding.stateView.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        // initView must run first so the pager has its adapter and page callback before the first
        // load selects a page; readIntentExtras must run before loadData, which requests albumId.
        initView()
        readIntentExtras()
        loadData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Replacing the intent makes the adapter's filterPredicate compare against the new
        // contentId.
        setIntent(intent)

        val newAlbumId = intent?.getLongExtra("albumId", 0L) ?: 0L
        val newContentId = intent?.getLongExtra("contentId", 0L) ?: 0L
        val newPosition = intent?.getLongExtra("position", 0L) ?: 0L
        val newViewEventId = intent?.getStringExtra("viewEventId")

        // 有变化就刷新数据
        if (newAlbumId != albumId || newContentId != contentId) {
            // Position and viewEventId are taken only when album or episode changed; a new intent
            // for the same episode with a different position is ignored.
            albumId = newAlbumId
            contentId = newContentId
            position = newPosition
            viewEventId = newViewEventId

            loadData()
        }
    }

    override fun finish() {
        // The close event is posted first. The holder is then released before the player stops,
        // and the statistics use contentId, which by now names the last selected episode.
        LiveEventBus.get(FeedDetailCloseEvent::class.java).post(FeedDetailCloseEvent())
        // 回收这个 holder
        releaseCurrentHolder()
        // 停止播放
        PlayerManager.stop()
        // 发统计事件
        sendCloseStatistics()
        super.finish()
        // 禁用动画
        if (forbiddenAnimation) {
            // Zero resources for both animations close the page without a transition, matching how
            // start opens it when isForbiddenAnimation is set.
            overridePendingTransition(0, 0)
        }
    }


    /**
     * A getter, so a new BarSpec is built on each read: full screen, dark bar modes and no
     * fitsSystemWindows, which is why onCreate pads the state view by the status bar height.
     */
    override val barSpec: BarSpec get() {
        return BarSpec(
            0,
            0,
            statusBarMode = BarSpec.BarMode.Dark,
            navigationBarMode = BarSpec.BarMode.Dark,
            fullScreen = true,
            fitsSystemWindows = false,
        )
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.apply {
            // 如果没展示过提示，则展示
            if (!AppPreferences.isShowSlideUp()) {
                slideView.show()
                // Stored right away, so the hint shows at most once even if the user never swipes.
                AppPreferences.setShowSlideUp(true)
            }
            // Only watches touches: any finger lift or cancel inside the pager hides the slide
            // hint, and returning false leaves scrolling to the pager.
            viewPager.getRecyclerView().addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val action = e.action
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        slideView.hide()
                    }
                    return false // 不消耗事件
                }
            })
            // keepScreenOn on the root keeps the display awake while this layout is attached.
            root.keepScreenOn = true
            // One page is kept laid out on each side of the current one, so neighbouring holders
            // exist before they are swiped in.
            viewPager.offscreenPageLimit = 1
            // Children are recycled into the pool when the RecyclerView detaches from the window.
            viewPager.getLinearLayoutManager().setRecycleChildrenOnDetach(true)

            viewPager.adapter = adapter
            // Fires for user swipes and for setCurrentItem; onPageChanged ignores calls whose
            // holder is not laid out yet.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    this@EpisodeDetailActivity.onPageChanged(position)
                }
            })
        }
    }

    // =============================================================================================
    // 数据
    // =============================================================================================
    private var currentPosition: Int? = null

    /**
     * Resets the page to an empty loading state before requesting the album: playback stops, both
     * playback trackers clear and the adapter empties. On failure the message is shown in the
     * state view and as a toast, and the pager stays empty.
     */
    private fun loadData() {
        lifecycleScope.launch {
            PlayerManager.stop()
            // Clearing currentPosition lets onPageChanged start the target page even when it has
            // the same index as before the reload, for example 0 then 0.
            currentPosition = null
            currentHolder = null
            adapter.replaceItems(null)
            binding.viewPager.awaitPost()
            setStateView(SimpleStateView.State.Loading())

            presenter.fetchAlbumDetail(lifecycleScope, albumId, { result ->
                fillAlbumDetail(result)
            }) { code, message ->
                Logger.log("tag", "getFeedDetail fail: code=$code, message=$message")
                showStateMessage(message)
                ToastHelper.showShortToast(message)
            }
        }
    }

    /**
     * Builds one page per episode in server order. Example: episodes 11, 12, 13 with contentId 12
     * give targetItem 1, and only episode 12 gets the saved position and viewEventId. If no id
     * matches, targetItem stays 0 and the first episode opens with no saved position.
     */
    private fun fillAlbumDetail(result: AlbumDetailResult) {
        lifecycleScope.launch {
            val items = mutableListOf<FeedDetailInfo>()
            var targetItem = 0

            result.albumEpisodes.forEachIndexed { index, episode ->
                if (episode.id == contentId) {
                    episode.media.position = position
                    targetItem = index
                }

                // Copied onto every episode because the adapter's videoListener needs both to open
                // the album dialog.
                episode.albumId = result.albumInfo.id
                episode.albumName = result.albumInfo.albumName
                val item = FeedDetailInfo(result.cate, episode.id, episode.title, result.albumInfo.author, shortEpisodes = episode)

                if (item.shortEpisodes?.id == contentId) {
                    item.viewEventId = viewEventId
                }
                items.add(item)
            }

            setStateView(null)
            adapter.replaceItems(items)
            // The jump is not animated, so no intermediate pages get selected on the way.
            binding.viewPager.setCurrentItem(targetItem,false)
            binding.viewPager.awaitPost()

            // Called directly because the pager's own onPageSelected for this jump can arrive
            // before the holder is laid out, and onPageChanged then skips it. The currentPosition
            // check keeps a second call for the same page from restarting playback.
            onPageChanged(targetItem)
        }
    }

    /**
     * Advances one page with animation; when getItem has no item at the next index, nothing
     * happens.
     */
    private fun goToNextEpisode() {
        val nextItem = binding.viewPager.currentItem + 1
        val nextEpisode = adapter.getItem(nextItem)
        if (nextEpisode != null) {
            binding.viewPager.setCurrentItem(nextItem, true)
        }
    }

    private fun showStateMessage(message: String) {
        setStateView(SimpleStateView.State.Empty(message))
    }

    /**
     * Shows either the state view or the pager. While a state is shown the pager is made INVISIBLE
     * rather than GONE, so it keeps its size and layout.
     */
    private fun setStateView(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            binding.viewPager.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
        }
    }

    // =============================================================================================
    // 事件
    // =============================================================================================

    private fun readIntentExtras() {
        // Missing extras read as 0 or null.
        albumId = intent?.getLongExtra("albumId", 0L) ?: 0L
        contentId = intent?.getLongExtra("contentId", 0L) ?: 0L
        position = intent?.getLongExtra("position", 0L) ?: 0L
        viewEventId = intent?.getStringExtra("viewEventId")

        // Bound to this activity's lifecycle. It also receives the events that followAuthor posts
        // from this page, so a follow change here reaches the adapter through this observer as
        // well.
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).observe(this) { event ->
            adapter.updateFollowStatus(event.userId, event.followStatus)
        }
    }

    // 展示“更多” 弹窗
    private fun showMorePopupWindow(holder: RecyclerView.ViewHolder, v: View) {
        // Only media holders carry a FeedDetailInfo; other holders get no popup.
        if (holder is AbsMediaViewHolder) {
            val feedDetailInfo = holder.feedDetailInfo

            if (feedDetailInfo == null) {
                Logger.log("tag", "showMorePopupWindow fail, feedDetailInfo is null")
                return
            }

            // Both actions dismiss the popup first, then send the item's detail id as a string
            // together with its cate. A successful report or dislike each shows a notice toast.
            val morePopupWindow = FeedMorePopupWindow.show(this, targetView = v)
            morePopupWindow.listener = object : FeedMorePopupWindow.ActionListener {
                // 举报
                override fun onReport() {
                    morePopupWindow.dismiss()
                    presenter.reportTarget(lifecycleScope, feedDetailInfo.detailId.toString(), feedDetailInfo.cate,
                        onSuccess = ReportSuccessAction, onError = ReportErrorCallback
                    )
                }

                // 不喜欢
                override fun onHide() {
                    morePopupWindow.dismiss()
                    presenter.dislikeTarget(lifecycleScope, feedDetailInfo.detailId.toString(), feedDetailInfo.cate,
                        onSuccess = ReportNoticeAction, onError = NotLikeErrorCallback
                    )
                }
            }
        }
    }

    // =============================================================================================
    // 其它
    // =============================================================================================

    private fun openRoom(userInfo: UserInfo, pageSource: PageSource?) {
        // Playback stops before either route. A user with roomType 3 and a room name goes straight
        // to that room with this page as page_source. Any other user goes through joinLive with
        // their userIdEx, an empty room name if none, and the UGC detail source.
        PlayerManager.stop()
        val isValid = userInfo.roomType != null && userInfo.roomType == 3 && userInfo.roomName != null
        if (isValid) {
            val options = bundleOf("page_source" to pageName)
            LiveCore.navigateToRoom(userInfo.roomName!!, options)
        } else {
            LiveCore.joinLive(this, userInfo.userIdEx, userInfo.roomName ?: "", source = PageSource.UGCDetail.source)
        }
    }

    private fun openProfile(userId: String) {
        // Opens the profile route with the user id and this page's name as page_source.
        ARouter.getInstance().build("/me/profile").with(bundleOf("userId" to userId, "page_source" to pageName)).navigation()
    }

    // =============================================================================================
    // 用户相关的操作
    // =============================================================================================

    private fun loadAuthorInfo(position: Int, feedDetailInfo: FeedDetailInfo) {
        // The reply is applied only if the item at position still has the same detailId, because a
        // reload can put another episode at that index. The payload lets the adapter do a partial
        // rebind of the author.
        presenter.fetchUserDetail(lifecycleScope, feedDetailInfo.author.userId, { userInfo ->
            // 需要确保 position 对应的数据是否正确，因为有可能页面已发生滑动
            val currentFeedDetailInfo = adapter.getItem(position)
            if (currentFeedDetailInfo != null && currentFeedDetailInfo.detailId == feedDetailInfo.detailId) {
                feedDetailInfo.authorUserInfo = userInfo
                adapter.notifyItemChanged(position, "payload_author")
            }
        }, UserDetailErrorCallback)
    }

    private fun loadLiveGuide(position: Int, feedDetailInfo: FeedDetailInfo) {
        // Fetched at most once per item: once liveGuide is set, later selections skip the request.
        // A null result leaves it unset, so the next selection asks again.
        if (feedDetailInfo.liveGuide != null) return
        presenter.fetchLiveGuide(lifecycleScope, { liveGuide ->
            if (liveGuide != null) {
                feedDetailInfo.liveGuide = liveGuide
                adapter.notifyItemChanged(position, "payload_live_guide")
            }
        }, LiveGuideErrorCallback)
    }

    // =============================================================================================
    // 发统计相关的事件
    // =============================================================================================
    private fun sendSwitchStatistics(detailId: Long) {
        // Scene and cate are fixed for this page; only the detail id varies.
        StatisticsCenter.addEvent("switch_feed_detail", mapOf("scene" to "short_episode", "cate" to "shortEpisodes", "detail_id" to detailId.toString()))
    }

    private fun sendCloseStatistics() {
        StatisticsCenter.addEvent("feed_detail_close", mapOf("scene" to "short_episode", "cate" to "shortEpisodes", "detail_id" to contentId.toString()))

    }

    // =============================================================================================
    // ViewPager 相关的逻辑
    // =============================================================================================

    private fun onPageChanged(position: Int) {
        // Acts only when the page has both an item and a laid-out media holder, and only when the
        // position differs from the last started one, so repeated calls for the same page do
        // nothing. Order matters: the old holder stops before the new one starts, and contentId
        // follows the page so the close statistics name the episode on screen.
        val feedDetailInfo = adapter.getItem(position)
        val viewHolder = binding.viewPager.getRecyclerView().findViewHolderForLayoutPosition(position)

        if (viewHolder is AbsMediaViewHolder && feedDetailInfo != null) {
            if (currentPosition == null || position != currentPosition) {
                contentId = feedDetailInfo.detailId
                currentPosition = position

                // 回收上一个，启动当前的
                releaseCurrentHolder()
                viewHolder.onPageSelected()
                // 发统计事件
                sendSwitchStatistics(feedDetailInfo.detailId)
                currentHolder = viewHolder
                loadAuthorInfo(position, feedDetailInfo)
                loadLiveGuide(position, feedDetailInfo)
            }
        }
    }

    /**
     * With no current holder this only clears the field; both finish and onPageChanged rely on it
     * to stop the old page.
     */
    private fun releaseCurrentHolder() {
        // 释放当前的 holder
        currentHolder?.onPageUnselected()
        currentHolder = null
    }

    // =============================================================================================
    // presenter的方法和回调（业务回调）
    // =============================================================================================
    private fun followAuthor(position: Int, feedDetailInfo: FeedDetailInfo, followStatus: Int) {
        // On success, status 1 shows the follow-success toast and the change is broadcast to every
        // UserFollowStatusChangeEvent observer, this page included. The item is rebound only if
        // position still holds the same detailId. If authorUserInfo is still null because
        // loadAuthorInfo has not returned, only the rebind happens.
        presenter.setFollowStatus(lifecycleScope, feedDetailInfo.author.userId, followStatus, {
            // 发出去的关注状态
            if (followStatus == 1) {
                ToastHelper.showShortToastRes(R.string.follow_success)
            }

            // 更新当前关注列表的状态
            LiveEventBus.get(UserFollowStatusChangeEvent::class.java).post(UserFollowStatusChangeEvent(feedDetailInfo.author.userId, followStatus))


            // 更新列表中作者的关注状态
            val currentFeedDetailInfo = adapter.getItem(position)
            if (currentFeedDetailInfo != null && currentFeedDetailInfo.detailId == feedDetailInfo.detailId) {
                feedDetailInfo.authorUserInfo?.followStatus = followStatus
                adapter.notifyItemChanged(position, "payload_author")
            }
        }, FollowErrorCallback)
    }

    companion object Launcher {
        /**
         * viewEventId is sent under two keys, and this activity reads only "viewEventId". With
         * isForbiddenAnimation, the caller's opening transition is disabled right after
         * startActivity, and finish does the same on close.
         */
        fun start(activity: Activity, albumId: Long, contentId: Long, position: Long? = null, isForbiddenAnimation: Boolean = false, viewEventId: String? = null,
            source: String? = null
        ) {
            val intent = Intent(activity, EpisodeDetailActivity::class.java)
            intent.putExtra("albumId", albumId)
            intent.putExtra("contentId", contentId)
            intent.putExtra("position", position)
            intent.putExtra("isForbiddenAnimation", isForbiddenAnimation)
            intent.putExtra("viewEventId", viewEventId)
            intent.putExtra("view_event_id", viewEventId)
            intent.putExtra("page_source", source)
            activity.startActivity(intent)
            if (isForbiddenAnimation) {
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    // =============================================================================================
    // PageInfo
    // =============================================================================================
    override val pageName: String = "episode_detail"
}
