/*
 * Shows a feed item's detail page as a vertically paged ViewPager2 that starts with one fetched
 * detail and appends more items as the user nears the end of the list. Intent extras set `cate`
 * and `detailId`. `loadData` clears the pager and fetches the first detail, and `fillListData`
 * shows it and selects page 0. From then on, each page change goes through `selectPage`, which
 * swaps the active media holder and starts the author, live-guide and load-more requests.
 * `selectedIndex`, `currentHolder` and `detailId` are shared between these steps, and follow
 * changes are broadcast on LiveEventBus and observed back here.
 */
package com.melnolia.mate.home.ui.feed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.audio.LiveCore
import app.core.AppConfig
import app.event.ContentNotLikeEvent
import app.feed.callback.FeedActionListener
import app.feed.callback.FeedItemListener
import app.feed.callback.RecyclerItemListener
import app.feed2.FeedDetailModel
import app.follow.UserFollowStatusChangeEvent
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import app.scope2.awaitPost
import app.scope2.getLinearLayoutManager
import app.scope2.getRecyclerView
import app.scope2.setOnThrottledClickListener
import com.gyf.immersionbar.ImmersionBar
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.tracking2.FeedAction
import app.tracking2.PageSource
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutFeedDetailActivityBinding
import com.melnolia.mate.home.ui.album.EpisodeDetailActivity
import com.melnolia.mate.home.ui.feed.adapter.FeedDetailAdapter
import com.melnolia.mate.home.ui.feed.adapter.holder.AbsMediaViewHolder
import com.melnolia.mate.home.ui.feed.dialog.FeedMorePopupWindow
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.ui.widget.SimpleStateView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.aldavia.boba.log.statistics.StatisticsCenter
import ui.bar.BarSpec
import player.PlayerManager
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

@Route(path = "/home/feedDetail")
class FeedDetailActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {
    private val binding by lazy { LayoutFeedDetailActivityBinding.inflate(layoutInflater) }
    private var cate: String = ""
    private var detailId: String = ""
    /**
     * Read from the "position" extra, defaulting to 0, and copied onto the loaded detail's media
     * `position` in `loadData`.
     */
    private var position: Long = 0
    override var viewEventId: String? = null
    private val viewModel = FeedDetailModel()

    /**
     * Null means no page is active yet; `selectPage` uses it to ignore a repeat selection of the
     * same index.
     */
    private var selectedIndex: Int? = null
    /**
     * The holder whose `onPageSelected` was last called; `releaseMediaHolder` calls
     * `onPageUnselected` on it before another one takes over.
     */
    private var currentHolder: AbsMediaViewHolder? = null

    private val viewPager: ViewPager2 get() = binding.viewPager

    private val adapter by lazy {
        FeedDetailAdapter(this).apply {
            setPlayerListener(ItemHolderListener(this@FeedDetailActivity)) // 弹出PopupWindow
            setItemListener(ItemMediaListener(this@FeedDetailActivity)) // 设置/取消跟随
            setMediaListener(ItemClickListener(this@FeedDetailActivity)) // 跳转到合辑内的播放器
            // Reads the current intent on each call, so after `onNewIntent` replaces the intent,
            // items match the new `detailId` by their `toString` value.
            setSelectionFilter { t -> intent?.getStringExtra("detailId") == t.toString() }
        }
    }

    /**
     * Stops the active holder and the shared player before the activity finishes.
     */
    override fun finish() {
        releaseMediaHolder()
        PlayerManager.releaseAndClearRenderView()
        super.finish()
    }

    override val barSpec: BarSpec get() {
        return BarSpec(
            0,
            0,
            BarSpec.BarMode.Dark,
            BarSpec.BarMode.Dark,
            true,
            false,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        findViewById<View>(R.id.iv_back).setOnThrottledClickListener { finish() }
        // The page draws under the status bar, as the pages' own title bars do.
        binding.stateView.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        LiveCore.enableLocalEffect()
        // Order matters: the adapter and page callback must be attached before `loadData` fills
        // the pager, and `readIntentExtras` must set `cate` and `detailId` before `loadData` reads
        // them.
        setupViewPager()
        readIntentExtras()
        loadData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the adapter's selection filter sees the new `detailId`.
        setIntent(intent)
        val cate = intent?.getStringExtra("cate").orEmpty()
        val detailId = intent?.getStringExtra("detailId").orEmpty()
        val position = intent?.getLongExtra("position", 0L) ?: 0L
        val viewEventId = intent?.getStringExtra("viewEventId")

        // The page reloads only when the category or id differs from the current one. When both
        // match, the new `position` and `viewEventId` are dropped. `detailId` here is the id of
        // the selected page, so it can differ from the launch id after paging.
        if (cate != this.cate || detailId != this.detailId) {
            this.cate = cate
            this.detailId = detailId
            this.position = position
            this.viewEventId = viewEventId
            loadData()
        }
    }

    override val pageName: String = "feed_detail"

    private fun loadData() {
        // Resets player, selection and list first, so the empty list is laid out (`awaitPost`)
        // before the loading state shows. Clearing `selectedIndex` lets the next `selectPage(0)`
        // go through.
        lifecycleScope.launch {
            PlayerManager.releaseAndClearRenderView()
            selectedIndex = null
            currentHolder = null
            adapter.setItems(null)
            viewPager.awaitPost()

            // 显示加载状态
            showState(SimpleStateView.State.Loading())

            // 获取详情数据
            viewModel.fetchFeedDetail(
                lifecycleScope,
                cate,
                detailId,
                onSuccess = { detail ->
                    // 刷新列表数据
                    detail.viewEventId = viewEventId
                    detail.ugcContent?.media?.let {
                        it.position = position
                    }
                    fillListData(detail)
                },
                onError = { code, message ->
                    Logger.warn("tag", "getFeedDetail fail: code=$code, message=$message")
                    // 显示错误信息
                    showErrorState(message)
                    ToastHelper.showShortToast(message)
                }
            )
        }
    }

    /**
     * Hides the state view first, because the pager must be visible and laid out before a holder
     * can be found. After `awaitPost`, `findViewHolderForLayoutPosition(0)` can return the bound
     * holder. If the page callback also fires for 0, the `selectedIndex` guard keeps the holder
     * from being activated twice.
     */
    private fun fillListData(detail: FeedDetailInfo) {
        lifecycleScope.launch {
            showState(null) // 先显示列表，再选中
            // 显示列表数据
            adapter.setItems(listOf(detail))
            viewPager.setCurrentItem(0, false)
            viewPager.awaitPost()

            // 默认选中第1条
            selectPage(0)
        }
    }

    /**
     * Activates the page at `position` only when its holder is laid out and its item exists, and
     * only when it is not already the selected index. The previous holder is released before the
     * new one's `onPageSelected`. `detailId` is taken from the newly selected item, so later
     * load-more and intent checks use that id.
     */
    private fun selectPage(position: Int) {
        val detail = adapter.getItem(position)
        val viewHolder =
            viewPager.getRecyclerView().findViewHolderForLayoutPosition(position) as? AbsMediaViewHolder

        if (viewHolder == null || detail == null) {
            return
        }
        if (selectedIndex != null && position == selectedIndex) {
            return
        }

        this.detailId = detail.detailId.toString()
        this.selectedIndex = position
        this.releaseMediaHolder()
        viewHolder.onPageSelected()
        this.currentHolder = viewHolder

        loadMoreIfNeeded()
        loadAuthorInfo(position, detail)
        loadLiveGuide(position, detail)
    }

    /**
     * Skips loading when 3 or more items remain from the current one. For example, 5 items at
     * index 2 gives 3 and skips, while at index 3 it gives 2 and loads. After the first load, 1
     * item at index 0 gives 1, so more are requested right away. An empty result leaves the list
     * unchanged.
     */
    private fun loadMoreIfNeeded() {
        if (adapter.itemCount.minus(viewPager.currentItem).absoluteValue >= 3) {
            Logger.e("tag", "loadMoreIfNeed cancel: data enough")
            return
        }
        viewModel.loadMoreFeedList(
            lifecycleScope,
            cate,
            detailId,
            onSuccess = {
                it.takeIf { it.isNotEmpty() }?.let(adapter::addItems)
            },
            onError = { code, message ->
                Logger.warn("tag", "loadMoreIfNeed fail: code=$code, message=$message")
            }
        )
    }

    /**
     * The response may arrive after the list was cleared or replaced. It is applied only if
     * `position` still holds the same `detailId`, and then only the author part is rebound through
     * the payload.
     */
    private fun loadAuthorInfo(position: Int, detail: FeedDetailInfo) {
        viewModel.fetchUserDetail(
            lifecycleScope,
            detail.author.userId,
            onSuccess = { userInfo ->
                val current = adapter.getItem(position)
                if (current?.detailId == detail.detailId) {
                    detail.authorUserInfo = userInfo
                    adapter.notifyItemChanged(position, "payload_author")
                }
            },
            onError = { code, message ->
                Logger.warn("tag", "getUserDetail fail: code=$code, message=$message")
            }
        )
    }

    /**
     * Fetched once per item: an item that already has a live guide is skipped, and a null result
     * leaves the item unchanged. Errors show a toast in debug builds and are only logged
     * otherwise.
     */
    private fun loadLiveGuide(position: Int, detail: FeedDetailInfo) {
        if (detail.liveGuide != null) {
            return
        }
        viewModel.fetchLiveGuide(
            lifecycleScope,
            onSuccess = { liveGuide ->
                if (liveGuide != null) {
                    detail.liveGuide = liveGuide
                    adapter.notifyItemChanged(position, "payload_live_guide")
                }
            },
            onError = { code, message ->
                if (AppConfig.isDebug) {
                    ToastHelper.showShortToast("code:$code message:$message")
                } else {
                    Logger.warn("tag", "getLiveGuide fail: code=$code, message=$message")
                }
            }
        )
    }

    /**
     * Called once from `onCreate`. The observer is bound to this activity's lifecycle, so
     * `onNewIntent` does not register it again.
     */
    private fun readIntentExtras() {
        cate = intent?.getStringExtra("cate").orEmpty()
        detailId = intent?.getStringExtra("detailId").orEmpty()
        position = intent?.getLongExtra("position", 0L) ?: 0L
        viewEventId = intent?.getStringExtra("viewEventId")

        // 关注状态更新
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).observe(
            this,
            this::onLiveEvent
        )
    }

    /**
     * Also receives the events this activity posts in `changeFollow`, so every item by that user
     * is updated, not only the one tapped.
     */
    private fun onLiveEvent(event: UserFollowStatusChangeEvent) {
        // 作者状态变化更新
        adapter.updateFollowStatus(event.userId, event.followStatus)
    }

    private fun setupViewPager() {
        binding.root.keepScreenOn = true
        // Keeps one neighbour page on each side created and bound.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.getLinearLayoutManager().setRecycleChildrenOnDetach(true)
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })
    }

    /**
     * Can be called when nothing is active; it then does nothing.
     */
    private fun releaseMediaHolder() {
        currentHolder?.onPageUnselected()
        currentHolder = null
    }

    /**
     * `followStatus` 1 shows the success toast and 0 does not. The event is posted before the
     * local item is patched. The local patch uses the same position check as `loadAuthorInfo`, and
     * it does nothing if `authorUserInfo` has not loaded yet.
     */
    private fun changeFollow(position: Int, detail: FeedDetailInfo, followStatus: Int) {
        viewModel.setFollowStatus(
            lifecycleScope,
            detail.author.userId,
            followStatus,
            {
                if (followStatus == 1) {
                    ToastHelper.showShortToastRes(R.string.follow_success)
                }
                // 发送事件总线通知
                LiveEventBus.get(UserFollowStatusChangeEvent::class.java)
                    .post(UserFollowStatusChangeEvent(detail.author.userId, followStatus))
                val current = adapter.getItem(position)
                if (current?.detailId == detail.detailId) {
                    detail.authorUserInfo?.followStatus = followStatus
                    adapter.notifyItemChanged(position, "payload_author")
                }
            },
            onError = { code, message ->
                Logger.warn("tag", "changeFollow fail: code=$code, message=$message")
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Passing null shows the pager. The pager is hidden as INVISIBLE, not GONE, so it keeps its
     * size in the layout while the state view covers the page.
     */
    private fun showState(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            binding.viewPager.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
        }
    }

    private fun showErrorState(message: String) {
        showState(SimpleStateView.State.Empty(message))
    }

    /**
     * 显示更多操作弹窗
     */
    private fun showMorePopupWindow(viewHolder: RecyclerView.ViewHolder, view: View) {
        // Only media holders with bound data get the popup; other holders are ignored and a
        // missing item is logged.
        if (viewHolder !is AbsMediaViewHolder) {
            return
        }
        val feedDetailInfo = viewHolder.feedDetailInfo
        if (feedDetailInfo == null) {
            Logger.warn("tag", "showMorePopupWindow fail, feedDetailInfo is null")
            return
        }

        val popupWindow = FeedMorePopupWindow.show(this, targetView = view)
        // Each popup gets its own listener, tied to the item captured when it opened.
        popupWindow.listener = MorePopupListener(popupWindow, this, feedDetailInfo)
    }

    private fun openAuthorRoom(userInfo: UserInfo, pageSource: PageSource?) {
        // Releases the player before leaving for a live room.
        PlayerManager.releaseAndClearRenderView()
        val roomType = userInfo.roomType
        val roomName = userInfo.roomName
        // Room type 3 with a room name opens the room by name, and its page source falls back to
        // this page's name. Any other case joins by user id, and its source falls back to the UGC
        // detail source.
        if (roomType != null && roomType == 3 && roomName != null) {
            LiveCore.navigateToRoom(
                roomName, bundleOf("page_source" to (pageSource?.source ?: pageName))
            )
        } else {
            LiveCore.joinLive(
                this,
                userInfo.userIdEx,
                userInfo.roomName.orEmpty(),
                source = pageSource?.source ?: PageSource.UGCDetail.source
            )
        }
    }

    private fun openProfile(userId: String) {
        ARouter.getInstance().build("/me/profile").with(
            bundleOf(
                "userId" to userId,
                "page_source" to pageName,
            )
        ).navigation()
    }

    /**
     * Records the click, then opens the episode player for the item's album.
     */
    private class ItemClickListener(private val activity: FeedDetailActivity) : FeedItemListener {
        override fun onFeedItemClick(info: FeedDetailInfo) {
            StatisticsCenter.trackClickFeeds(
                cate = info.cate,
                targetId = info.detailId.toString(),
                action = FeedAction.ViewDetail.action,
                pageName = activity.pageName,
                authorUserId = info.author.userId
            )
            // A missing album id is sent as 0.
            val albumId = info.ugcContent?.albumId ?: 0L
            // 跳转到合辑内点击的视频播放
            EpisodeDetailActivity.start(
                activity,
                albumId = albumId,
                contentId = info.detailId,
                isForbiddenAnimation = true,
                source = activity.pageName
            )
        }
    }

    /**
     * Plain click sends follow status 0 and long click sends 1, both for the holder's current
     * layout position.
     */
    private class ItemMediaListener(private val activity: FeedDetailActivity) :
        FeedActionListener {
        override fun onMediaClick(holder: AbsMediaViewHolder, info: FeedDetailInfo) {
            // 取消关注
            activity.changeFollow(
                holder.layoutPosition, info, 0
            )
        }

        override fun onMediaLongClick(holder: AbsMediaViewHolder, info: FeedDetailInfo) {
            // 设置关注
            activity.changeFollow(
                holder.layoutPosition, info, 1
            )
        }

        override fun onUserAvatarClick(userInfo: UserInfo, pageSource: PageSource?) {
            activity.openAuthorRoom(userInfo, pageSource)
        }

        override fun onTagClick(userId: String) {
            activity.openProfile(userId)
        }
    }

    /**
     * Click opens the more-actions popup and long click closes the page.
     */
    private class ItemHolderListener(private val activity: FeedDetailActivity) :
        RecyclerItemListener {
        override fun onItemClick(viewHolder: RecyclerView.ViewHolder, view: View) {
            activity.showMorePopupWindow(viewHolder, view)
        }

        override fun onItemLongClick(viewHolder: RecyclerView.ViewHolder) {
            activity.finish()
        }
    }

    /**
     * Both actions dismiss the popup before the request, so a failure appears only as a toast.
     */
    private class MorePopupListener(
        private val window: FeedMorePopupWindow,
        private val activity: FeedDetailActivity,
        private val info: FeedDetailInfo,
    ) : FeedMorePopupWindow.ActionListener {
        override fun onReport() {
            window.dismiss()
            activity.viewModel.reportTarget(
                activity.lifecycleScope,
                info.detailId.toString(),
                info.cate,
                onSuccess = {
                    ToastHelper.showShortToastRes(R.string.report_notice)
                },
                onError = { code, message ->
                    Logger.warn("tag", "report fail: code=$code, message=$message")
                    ToastHelper.showShortToast(message)
                }
            )
        }

        override fun onHide() {
            window.dismiss()
            activity.viewModel.dislikeTarget(
                activity.lifecycleScope,
                info.detailId.toString(),
                info.cate,
                onSuccess = {
                    ToastHelper.showShortToastRes(R.string.report_notice)
                    // 发送不喜欢事件
                    LiveEventBus.get(ContentNotLikeEvent::class.java)
                        .post(ContentNotLikeEvent(activity.cate, info.detailId))
                },
                onError = { code, message ->
                    Logger.warn("tag", "notLike fail: code=$code, message=$message")
                    ToastHelper.showShortToast(message)
                }
            )
        }
    }

    companion object Launcher {
        /**
         * No "position" extra is put, so the activity reads its default of 0.
         */
        fun start(
            context: Context,
            cate: String,
            detailId: String,
            viewEventId: String? = null,
            pageSource: String? = null,
        ) {
            val intent = Intent(context, FeedDetailActivity::class.java)
            intent.putExtra("cate", cate)
            intent.putExtra("detailId", detailId)
            // The same id is stored under two keys; `readIntentExtras` reads "viewEventId".
            intent.putExtra("viewEventId", viewEventId)
            intent.putExtra("view_event_id", viewEventId)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }
}
