/*
 * Shows one channel's feed as a two-column staggered list inside a pull-to-refresh layout and
 * sends taps on items to detail pages, live rooms or episode playback. The list is a ConcatAdapter
 * of feed items, an empty-notice footer and a load-more footer. loadFeed fills it and then chooses
 * between the full-screen state view and the footer notice. The first load runs on the first
 * onResume, guarded by ready, and event-bus events reuse the same loading and item-removal paths.
 * Auto-play is started after each fresh load and on resume and cancelled on pause; on episode
 * channels, player progress is fed back into the matching album item.
 */
package com.melnolia.mate.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.base.recyclerview.FixStaggerGridLayoutManager
import com.melnolia.mate.base.ui.LoadMoreAdapter
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.ChannelResult
import com.melnolia.mate.home.bean.FeedListResult
import com.melnolia.mate.home.databinding.LayoutFeedListFragmentBinding
import com.melnolia.mate.home.helper.ExposureListHelper
import com.melnolia.mate.home.ui.adapter.FeedListAdapter
import com.melnolia.mate.home.ui.adapter.FeedListEmptyAdapter
import com.melnolia.mate.home.ui.album.EpisodeDetailActivity
import com.melnolia.mate.home.viewmodel.HomeViewModel
import com.melnolia.mate.home.widget.SelectSexualDialogFragment
import com.melnolia.mate.ui.widget.SimpleStateView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.belvabex.fizz.media.MediaInfo
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.account.UserManager
import app.api.FeedListModel
import app.audio.LiveCore
import app.common.ResourceUtils
import app.event.ContentNotLikeEvent
import app.events.FeedReloadEvent
import app.events.WatchingEpisodesChangedEvent
import app.events.TabReselectedEvent
import app.feed.LiveContentType
import app.logging.Logger
import app.model.enums.Gender
import app.scope2.viewLifecycleScope
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.tracking2.FeedAction
import app.tracking2.PageSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerEventListener
import player.PlayerManager
import player.VideoPlayer

/**
 * Implements PlayerEventListener to receive playback progress, and PageInfo2 to expose pageName.
 */
class FeedListFragment : BaseFragment(), PlayerEventListener, PageInfo2 {

    /**
     * Read lazily from the arguments that newInstance writes; requireNotNull throws if the
     * fragment was created without them.
     */
    private val channel: ChannelResult.Channel by lazy {
        requireNotNull(arguments?.getParcelable<ChannelResult.Channel>(ARG_CHANNEL))
    }

    private lateinit var binding: LayoutFeedListFragmentBinding
    private val homeViewModel by activityViewModels<HomeViewModel>()

    private val feedLoader = FeedListModel()
    /**
     * Assigned in setupRecyclerView during onViewCreated, which runs before the first loadFeed in
     * onResume; clearExposures depends on that order.
     */
    private lateinit var exposureListHelper: ExposureListHelper

    /**
     * Lazy and built with viewLifecycleOwner, so it must first be touched after the view exists,
     * which setupRecyclerView does. Every click handler below except onItemClick and
     * onEpisodeClick records a ViewDetail click before acting.
     */
    private val feedAdapter: FeedListAdapter by lazy {
        FeedListAdapter(viewLifecycleOwner).apply {
            listener = object : FeedListAdapter.OnItemClickListener {
                override fun onUgcClick(position: Int, item: FeedListResult.FeedDetail) {
                    // Missing event id, cate, channel type or author id are sent as empty strings,
                    // so the tracker never receives null.
                    StatisticsCenter.trackClickFeeds(item.exposureEventId ?: "", item.cate ?: "", item.detailId.toString(), FeedAction.ViewDetail.action, pageName, channel.channelType ?: "", item.author?.userId ?: "")
                    // The same exposure id is sent under both viewEventId and view_event_id.
                    ARouter.getInstance()
                        .build("/home/feedDetail")
                        .withString("cate", item.cate)
                        .withString("detailId", item.detailId.toString())
                        .withString("viewEventId", item.exposureEventId)
                        .withString("view_event_id", item.exposureEventId)
                        .withString("page_source", pageName)
                        .navigation()
                }

                override fun onChatRoomClick(position: Int, item: FeedListResult.FeedDetail) {
                    StatisticsCenter.trackClickFeeds(item.exposureEventId ?: "", item.cate ?: "", item.detailId.toString(), FeedAction.ViewDetail.action, pageName, channel.channelType ?: "", item.author?.userId ?: "")
                    val channelId = item.partyLive?.channelId
                    // A party item with a null or blank channel id opens nothing; the click has
                    // still been tracked above.
                    if (!channelId.isNullOrBlank()) {
                        LiveCore.navigateToRoom(
                            channelId, bundleOf(
                                "view_event_id" to item.exposureEventId,
                                "source" to PageSource.Home.source,
                                "page_source" to pageName,
                            )
                        )
                    }
                }

                override fun onItemClick(
                    position: Int,
                    item: FeedListResult.FeedDetail,
                    view: View
                ) {
                    showMoreMenu(position, view, item)
                }

                override fun onLiveClick(position: Int, item: FeedListResult.FeedDetail) {
                    StatisticsCenter.trackClickFeeds(item.exposureEventId ?: "", item.cate ?: "", item.detailId.toString(), FeedAction.ViewDetail.action, pageName, channel.channelType ?: "", item.author?.userId ?: "")

                    // cate decides which nested live block holds the room name; any other cate, or
                    // a missing liveInfo, does nothing after tracking.
                    when (item.cate) {
                        LiveContentType.VideoLive.value -> {
                            item.videoLive?.liveInfo?.let {
                                LiveCore.joinLive(
                                    requireActivity(),
                                    item.author?.userId.toString(),
                                    it.roomName.toString(),
                                    ResourceUtils.getString(R.string.live_end_notice),
                                    viewEventId = item.exposureEventId ?: "",
                                    source = PageSource.Home.source
                                )
                            }
                        }

                        LiveContentType.VoiceLive.value -> {
                            item.voiceLive?.liveInfo?.let {
                                LiveCore.joinLive(
                                    requireActivity(),
                                    item.author?.userId.toString(),
                                    it.roomName.toString(),
                                    ResourceUtils.getString(R.string.live_end_notice),
                                    viewEventId = item.exposureEventId ?: "",
                                    source = PageSource.Home.source
                                )
                            }
                        }

                        else -> {

                        }
                    }

                }

                override fun onShortEpisodeClick(position: Int, item: FeedListResult.FeedDetail) {
                    StatisticsCenter.trackClickFeeds(item.exposureEventId ?: "", item.cate ?: "", item.detailId.toString(), FeedAction.ViewDetail.action, pageName, channel.channelType ?: "", item.author?.userId ?: "")

                    // Missing album or content ids fall back to 0L, and lastDurationMs is passed
                    // through as is, including null.
                    EpisodeDetailActivity.start(
                        requireActivity(),
                        item.albumContent?.albumId ?: 0L,
                        item.albumContent?.contentProgress?.contentId ?: 0L,
                        item.albumContent?.contentProgress?.lastDurationMs,
                        source = pageName
                    )
                }

                // Unlike the feed-item handlers, an episode click is not tracked before opening
                // the episode.
                override fun onEpisodeClick(
                    position: Int,
                    item: FeedListResult.EpisodeContent
                ) {
                    EpisodeDetailActivity.start(
                        requireActivity(),
                        item.albumId ?: 0L,
                        item.id ?: 0L,
                        item.lastDurationMs,
                        source = pageName
                    )
                }

            }
        }
    }


    /**
     * Footer placed after the feed items; loadFeed either gives it the shared notice with a banner
     * offset or clears it.
     */
    private val emptyAdapter: FeedListEmptyAdapter by lazy {
        FeedListEmptyAdapter()
    }

    /**
     * Reaching the footer requests the next page with loadMore set to true.
     */
    private val loadMoreAdapter by lazy {
        LoadMoreAdapter(6).apply {
            loadMoreListener = {
                loadFeed(true)
            }
        }
    }

    /**
     * Pending delayed auto-play start, kept so cancelAutoPlay can stop it before it fires.
     */
    private var autoPlayJob: Job? = null

    /**
     * One Empty state object, reused both as the full-screen notice for live channels and as the
     * footer notice.
     */
    private val stateViewState by lazy {
        SimpleStateView.State.Empty(ResourceUtils.getString(R.string.live_notice))
    }

    /**
     * Channel slug "video" gives "home_video"; a null slug becomes "home_null" through string
     * concatenation.
     */
    override val pageName: String
        get() = "home_" + channel.channelSlug

    override fun onProgress(
        player: VideoPlayer,
        mediaInfo: MediaInfo,
        position: Long,
        duration: Long
    ) {
        val albumId = mediaInfo.albumId
        // Progress is forwarded only when cate equals the short-episodes type and albumId is non-null.
        if (mediaInfo.cate == LiveContentType.ShortEpisodes.value && albumId != null) {
            // The adapter finds the album item by albumId and records the playback position for
            // media id mediaInfo.id.
            feedAdapter.updateAlbumProgress(albumId, mediaInfo.id, position)
        }
    }

    companion object {
        private const val ARG_CHANNEL = "channel"

        /**
         * The channel is stored with bundleOf and read back with getParcelable, so it must stay
         * Parcelable.
         */
        fun newInstance(
            channel: ChannelResult.Channel
        ): FeedListFragment {
            return FeedListFragment().apply {
                arguments = bundleOf(
                    ARG_CHANNEL to channel,
                )
            }
        }
    }

    /**
     * Every bus observer is bound to viewLifecycleOwner, so it stops with the view; this runs from
     * onViewCreated.
     */
    private fun observeEvents() {
        LiveEventBus.get(ContentNotLikeEvent::class.java).observe(viewLifecycleOwner) { event ->
            handleChannelEvent(event)
        }

        LiveEventBus.get(TabReselectedEvent::class.java).observe(viewLifecycleOwner) { event ->
            handleRefreshEvent(event)
        }

        // 监听重新加载
        LiveEventBus.get(FeedReloadEvent::class.java).observe(viewLifecycleOwner) { event ->
            handleReloadEvent(event)
        }

        // 更新继续看
        LiveEventBus.get(WatchingEpisodesChangedEvent::class.java).observe(viewLifecycleOwner) { event ->
            handleEpisodesEvent(event)
        }

        // The player listener is added only for episode channels, while onDestroyView removes it
        // unconditionally.
        if (channel.isEpisodes) {
            PlayerManager.addEventListener(this)
        }
    }

    private fun handleChannelEvent(event: ContentNotLikeEvent) {
        // Live channels keep the item even after a not-interested event.
        if (!channel.isLiveChannel) {
            feedAdapter.removeItemById(event.detailId)
        }
    }

    private fun handleRefreshEvent(event: TabReselectedEvent) {
        // Acts only when the fragment is resumed, has already started its first load, and the
        // reselected tab index is 0.
        if (!isResumed || !ready || event.index != 0) {
            return
        }
        // The spinner set here is cleared by resetRefreshState in both the success and error
        // callbacks of loadFeed.
        binding.refreshLayout.isRefreshing = true
        binding.rcvList.scrollToPosition(0)
        loadFeed(false)
    }

    /**
     * Pull-to-refresh starts disabled in setupRecyclerView, so it becomes usable only after the
     * first load returns, successful or not.
     */
    private fun resetRefreshState() {
        binding.refreshLayout.apply {
            isEnabled = true
            isRefreshing = false
        }
    }

    private fun handleReloadEvent(event: FeedReloadEvent) {
        // Unlike tab reselection, a reload is not limited to the resumed fragment; any fragment
        // that has started loading reloads.
        if (!ready) {
            return
        }
        binding.refreshLayout.isRefreshing = true
        binding.rcvList.scrollToPosition(0)
        loadFeed(false)
    }

    private fun handleEpisodesEvent(event: WatchingEpisodesChangedEvent) {
        if (channel.isEpisodes) {
            refreshWatchingEpisodes()
        }
    }

    private fun setupRecyclerView() {
        binding.refreshLayout.apply {
            // Kept off until the first result arrives; see resetRefreshState.
            isEnabled = false
            isRefreshing = false
            setOnRefreshListener {
                loadFeed(false)
            }
        }

        binding.rcvList.apply {
            // Two columns, laid out vertically.
            layoutManager = FixStaggerGridLayoutManager(2, RecyclerView.VERTICAL)
            // Adapter order fixes the display: feed items first, then the empty notice, then the
            // load-more footer last.
            adapter = ConcatAdapter().apply {
                addAdapter(feedAdapter)
                addAdapter(emptyAdapter)
                addAdapter(loadMoreAdapter)
            }

            exposureListHelper = ExposureListHelper.create(pageName, channel.channelType ?: "", this)
        }

    }

    private fun loadFeed(loadMore: Boolean) {
        // Push is turned on only for a fresh load while resumed, and each callback turns it off
        // again only if this call turned it on.
        var autoResetPushEnable = false
        if (isResumed && !loadMore) {
            autoResetPushEnable = true
            homeViewModel.setPushEnabled(true)
        }

        feedLoader.loadFeedListData(
            scope = viewLifecycleScope,
            channelId = channel.channelId ?: "",
            channelSlug = channel.channelSlug ?: "",
            loadMore = loadMore,
            currentList = feedAdapter.currentList,
            onSuccess = { newItems, hasMore ->
                if (autoResetPushEnable) {
                    homeViewModel.setPushEnabled(false)
                }
                if (!loadMore) {
                    // The gender prompt is checked after every successful fresh load, never after
                    // paging.
                    showSelectSexualDialogIfNeed()
                }
                if (loadMore) {
                    feedAdapter.appendItems(newItems)
                    setLoadMoreVisible(hasMore)
                } else {
                    // Exposure records are cleared before the list is replaced, and auto-play
                    // restarts with the default 500 ms delay.
                    exposureListHelper.clearExposures()
                    feedAdapter.setItems(newItems)
                    startAutoPlay()
                    // After a fresh load the footer is shown regardless of hasMore; after a page
                    // it follows hasMore.
                    setLoadMoreVisible(true)
                }
                // 重置
                resetRefreshState()

                if (feedAdapter.isListEmpty()) {
                    // Empty list: live channels show the shared notice full-screen, others show
                    // the content-empty text. Non-empty list: the footer notice follows the items
                    // unless a live item is present, placed using calculateBannerOffset.
                    if (channel.isLiveChannel) {
                        showStateView()
                    } else {
                        updateStateView(SimpleStateView.State.Empty(ResourceUtils.getString(R.string.text_content_empty)))
                    }
                } else {
                    if (feedAdapter.hasLiveItem()) {
                        emptyAdapter.setState(null)
                    } else {
                        val offset = feedAdapter.calculateBannerOffset()
                        emptyAdapter.setState(stateViewState, offset)
                    }

                    // The full-screen state view is hidden whenever the list has items.
                    updateStateView(null)
                }
            },
            onError = { code, message ->
                if (autoResetPushEnable) {
                    homeViewModel.setPushEnabled(false)
                }
                ToastHelper.showShortToast(message)

                // 重置
                resetRefreshState()

                setLoadMoreVisible(false)

                if (feedAdapter.isListEmpty()) {
                    // After a failure with an empty list, live channels show the notice, while
                    // other channels show the empty list with no state view.
                    if (channel.isLiveChannel) {
                        showStateView()
                    } else {
                        updateStateView(null)
                    }
                } else {
                    // With items still present, the footer is handled the same way as after a
                    // successful load.
                    if (feedAdapter.hasLiveItem()) {
                        emptyAdapter.setState(null)
                    } else {
                        val offset = feedAdapter.calculateBannerOffset()
                        emptyAdapter.setState(stateViewState, offset)
                    }
                    updateStateView(null)
                }
            }
        )
    }

    private fun setLoadMoreVisible(hasMore: Boolean) {
        // The second argument is always false from this fragment.
        loadMoreAdapter.updateState(hasMore, false)
    }

    /*
    * 更新继续看的数据
    * */
    private fun refreshWatchingEpisodes() {
        // Only the first item of type WatchingEpisodes is considered; if none exists and the
        // response is null, nothing changes.
        feedLoader.getWatchingEpisodes(
            viewLifecycleScope,
            onSuccess = { survivorFeedDetail ->
                val survivorFeedDetailIndex = feedAdapter.currentList.indexOfFirst { feedDetail ->
                    feedDetail.itemType == FeedListResult.FeedItemType.WatchingEpisodes
                }
                // 当前不存在，接口返回了数据，插入头部
                if (survivorFeedDetailIndex == -1 && survivorFeedDetail != null) {

                    feedAdapter.insertItemAtTop(survivorFeedDetail)

                } else if (survivorFeedDetailIndex != -1 && survivorFeedDetail != null) {
                    // 当前存在，接口返回了数据替换数据
                    feedAdapter.replaceItem(survivorFeedDetailIndex, survivorFeedDetail)
                } else if (survivorFeedDetailIndex != -1 && survivorFeedDetail == null) {
                    // 当前存在，接口没有返回数据，移除
                    feedAdapter.removeItemAt(survivorFeedDetailIndex)
                }
            },
            onError = { code, message ->
                Logger.error("tag", "refreshWatchingEpisodes fail: $message")
            }
        )
    }

    // 取消自动播放定时器
    private fun cancelAutoPlay() {
        // The adapter is updated even when no job is pending, so every pause reaches it.
        feedAdapter.updateAutoPlay(1)
        // Cancelling before clearing the field ensures an old delayed start cannot fire after a
        // newer one is scheduled.
        autoPlayJob?.takeIf { it.isActive }?.cancel()
        autoPlayJob = null
    }

    // 启动当前数据中可以播放的数据的自动播放
    private fun startAutoPlay(delayMillis: Long = 500L) {
        // At most one delayed start is pending at a time. The job runs in the view lifecycle
        // scope, so it also ends with the view.
        cancelAutoPlay() // 先确保之前的已取消
        autoPlayJob = viewLifecycleScope.launch {
            delay(delayMillis)
            feedAdapter.startAutoPlay()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutFeedListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Removal runs for every channel; only episode channels ever added the listener.
        PlayerManager.removeEventListener(this)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        cancelAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        // ready is set before the first load, so tab-reselect and reload events can act from then
        // on, and this branch never repeats.
        if (!ready) {
            ready = true
            loadFeed(false)
        }
        // Resume starts auto-play at once, while a fresh load in flight will start it again 500 ms
        // after its items arrive.
        startAutoPlay(0)
    }

    /**
     * Order matters: the loading state shows first, then setupRecyclerView assigns the adapters
     * and exposureListHelper, then the observers that call loadFeed are registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingState()
        setupRecyclerView()
        observeEvents()
    }

    /**
     * action 0 is tracked as Dislike and every other value as Report; after success, only a
     * not-interested action on a non-live item removes it from the list.
     */
    private fun reportFeedAction(position: Int, action: Int, item: FeedListResult.FeedDetail) {
        StatisticsCenter.trackClickFeeds(item.exposureEventId ?: "", item.cate ?: "", item.detailId.toString(), if (action == 0) FeedAction.Dislike.action else FeedAction.Report.action, pageName, channel.channelType ?: "", item.author?.userId ?: "")
        feedLoader.report(
            scope = viewLifecycleScope,
            targetId = item.detailId.toString(),
            targetType = item.cate,
            type = action,
            onSuccess = {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.report_notice))
                if (!item.isLive && action == 0) {
                    item.detailId?.let { feedAdapter.removeItemById(it) }
                }
            },
            onError = { message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    private fun showMoreMenu(position: Int, view: View, item: FeedListResult.FeedDetail) {
        // position is only passed on to reportFeedAction.
        val moreMenuDialog = ReportPopWindow.show(requireActivity(), viewLifecycleOwner, view)
        moreMenuDialog.notInterestedCallback = {
            reportFeedAction(position, 0, item)
        }
        moreMenuDialog.reportCallback = {
            reportFeedAction(position, 1, item)
        }
    }

    /**
     * A non-null state shows the state view and makes the list INVISIBLE, which keeps its layout;
     * null hides the state view entirely and shows the list.
     */
    private fun updateStateView(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            binding.rcvList.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.rcvList.visibility = View.VISIBLE
        }
    }

    private fun showStateView() {
        updateStateView(stateViewState)
    }

    private fun showLoadingState() {
        updateStateView(SimpleStateView.State.Loading())
    }

    private fun showSelectSexualDialogIfNeed() {
        // Runs in the view lifecycle scope after a 100 ms delay. The dialog opens only when there
        // is no user or the user's gender is Unknown.
        viewLifecycleScope.launch {
            delay(100)
            val user = UserManager.userInfo
            val sexual = user?.sexualEnum ?: Gender.Unknown
            Logger.debug("tag", "showSelectSexualDialogIfNeed user=${UserManager.userInfo}")
            if (sexual != Gender.Unknown) {
                Logger.debug("tag", "showSelectSexualDialogIfNeed cancel: sexual=$sexual")
                return@launch
            }
            Logger.debug("tag", "showSelectSexualDialogIfNeed success")
            SelectSexualDialogFragment.show(requireActivity().supportFragmentManager)
        }
    }

}
