/*
 * Drives a home feed laid out in a staggered grid by mapping each FeedDetail's type to a holder: a
 * shared card layout for live, voice, chat room, UGC and short-episode entries, plus a banner and
 * rank header, a watching-episodes strip, a hot-album title and a blank default row. Muted video
 * previews run on at most two cards at a time. When scrolling settles, startAutoPlay picks the
 * first two completely visible cards, updateAutoPlay clears isPlay on stored positions that were
 * not picked, and the changed rows are rebound so each holder starts or releases its player.
 * playingPositions is shared by the list-editing methods and the autoplay code, so insert and
 * remove shift the stored indexes to keep them on the same items. Autoplay and
 * calculateBannerOffset do nothing unless the adapter is attached to a RecyclerView that uses a
 * StaggeredGridLayoutManager.
 */
package com.melnolia.mate.home.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.account.UserStatus
import app.anim.playSvgaOnLifecycle
import app.click.DebouncedClickListener
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.feed.HeaderResult
import app.feed.MediaKind
import app.feed.ViewFeedBean
import app.image.ImageSize
import app.image.loadImageSimple
import app.logging.Logger
import app.service.ServiceProvider
import app.scope2.setHeightIfChanged
import app.scope2.viewInflater
import com.alibaba.android.arouter.launcher.ARouter
import com.dalsato.soda.utils.setFullSpan
import com.melnolia.mate.core.base.banner.BannerAdapter
import app.banner.BannerListBean
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.FeedListResult
import com.melnolia.mate.home.bean.FeedListResult.EpisodeContent
import com.melnolia.mate.home.bean.FeedListResult.FeedDetail
import com.melnolia.mate.home.bean.FeedListResult.FeedItemType
import com.melnolia.mate.home.databinding.LayoutDefaultItemViewBinding
import com.melnolia.mate.home.databinding.LayoutFeedHotAlbumTitleItemViewBinding
import com.melnolia.mate.home.databinding.LayoutFeedWatchingEpisodesItemViewBinding
import com.melnolia.mate.home.databinding.LayoutLiveHeaderItemViewBinding
import com.melnolia.mate.home.databinding.LayoutStaggerItemBinding
import com.melnolia.mate.home.ui.album.widgets.WatchingEpisodesView
import com.melnolia.mate.webview.H5Activity
import com.zhpan.bannerview.BannerViewPager
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 直播间列表Adapter
 */
class FeedListAdapter(
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list whose order is the adapter position order; it is changed only by the methods
     * below, and each of them sends the matching notify call.
     */
    private val feedList = mutableListOf<FeedDetail>()
    /**
     * Adapter positions that startAutoPlay marked as playing; cleared by setItems and shifted by
     * insertItemAtTop and removeItemAt so that each index still points at the same item.
     */
    private val playingPositions = mutableSetOf<Int>()
    /**
     * Set only between attach and detach; while it is null, updateAutoPlay, startAutoPlay and
     * calculateBannerOffset return early.
     */
    private var recyclerView: RecyclerView? = null

    //  关键点1：屏幕滚动时进行检查
    private val handleAutoPlayScrollListener = object : RecyclerView.OnScrollListener() {
        // Only the idle state triggers a pass, so previews are not started and released repeatedly
        // during a drag or fling; each settle recomputes the visible set from scratch.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                startAutoPlay()
            }
        }
    }
    /**
     * Root and episode clicks read this field when the click happens, but StaggeredViewHolder
     * copies the value when it is created, so its more-button clicks keep whatever listener
     * existed at that moment.
     */
    var listener: OnItemClickListener? = null

    /**
     * Click callbacks routed by card type; onItemClick comes from the more button and carries the
     * clicked view, and onEpisodeClick carries the index reported by WatchingEpisodesView.
     */
    interface OnItemClickListener {
        fun onLiveClick(position: Int, item: FeedDetail)
        fun onShortEpisodeClick(position: Int, item: FeedDetail)
        fun onUgcClick(position: Int, item: FeedDetail)
        fun onItemClick(position: Int, item: FeedDetail, view: View)
        fun onChatRoomClick(position: Int, item: FeedDetail)
        fun onEpisodeClick(targetIndex: Int, episodeContent: EpisodeContent)
    }

    /**
     * Keeps the RecyclerView for the autoplay and offset methods and hooks the idle-scroll
     * listener; onDetachedFromRecyclerView undoes both.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(handleAutoPlayScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(handleAutoPlayScrollListener)
        this.recyclerView = null
    }

    /**
     * viewType is the FeedItemType value returned by getItemViewType; the five card types share
     * one layout and differ only in what the holder binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == FeedItemType.VideoLive.value
                    || viewType == FeedItemType.VoiceLive.value
                    || viewType == FeedItemType.ChatRoom.value
                    || viewType == FeedItemType.UGCContent.value
                    || viewType == FeedItemType.ShortEpisodes.value -> {
                val binding = LayoutStaggerItemBinding.inflate(parent.viewInflater, parent, false)
                val holder = StaggeredViewHolder(lifecycleOwner, binding, listener)
                // The listener is created once per holder, so the position is read at click time.
                // bindingAdapterPosition is -1 while a row is being removed, getItem(-1) returns
                // null, and the click is dropped.
                binding.root.setOnClickListener(DebouncedClickListener {
                    val position = holder.bindingAdapterPosition
                    // Copies the string tag stored under key_exposure_event_id onto the item
                    // before dispatching, so the callback can read it. The value is null if no tag
                    // is set or the tag is not a String.
                    val eventId = binding.root.getTag(R.id.key_exposure_event_id) as? String
                    getItem(position)?.let { item ->
                        item.exposureEventId = eventId
                        // The branch follows the viewType this holder was created for, which
                        // matches the item's type because getItemViewType derives both from the
                        // item.
                        when (viewType) {
                            FeedItemType.VideoLive.value, FeedItemType.VoiceLive.value -> {
                                listener?.onLiveClick(position, item)
                            }

                            FeedItemType.ChatRoom.value -> {
                                listener?.onChatRoomClick(position, item)
                            }

                            FeedItemType.UGCContent.value -> {
                                listener?.onUgcClick(position, item)
                            }

                            FeedItemType.ShortEpisodes.value -> {
                                listener?.onShortEpisodeClick(position, item)
                            }
                        }
                    }
                })
                holder
            }

            // The header holder sets up its banner in its own init, so it gets no click wiring
            // here.
            viewType == FeedItemType.BannerHeader.value -> {
                val binding = LayoutLiveHeaderItemViewBinding.inflate(parent.viewInflater, parent, false)
                HeaderViewHolder(lifecycleOwner, binding)
            }

            viewType == FeedItemType.WatchingEpisodes.value -> {
                val binding = LayoutFeedWatchingEpisodesItemViewBinding.inflate(parent.viewInflater, parent, false)
                // Episode taps are forwarded to the adapter listener, which is read when the tap
                // happens.
                FeedWatchingEpisodesViewHolder(binding).also { holder ->
                    holder.binding.watchingEpisodesView.onWatchingEpisodesClickListener = object : WatchingEpisodesView.OnWatchingEpisodesClickListener {
                        override fun onEpisodeClick(position: Int, item: EpisodeContent) {
                            listener?.onEpisodeClick(position, item)
                        }
                    }
                }
            }

            viewType == FeedItemType.HotAlbumsTitle.value -> {
                val binding = LayoutFeedHotAlbumTitleItemViewBinding.inflate(parent.viewInflater, parent, false)
                FeedHotAlbumTitleViewHolder(binding)
            }

            else -> {
                // Any other viewType lands here, including the 0 that getItemViewType returns for
                // a missing item or type.
                val binding = LayoutDefaultItemViewBinding.inflate(parent.viewInflater, parent, false)
                FeedDefaultViewHolder(binding)
            }
        }
    }

    /**
     * FeedDefaultViewHolder has no branch, so nothing is bound to it. Each other holder is bound
     * only when an item exists at the position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StaggeredViewHolder -> {
                getItem(position)?.let {
                    holder.bind(it)
                }
            }

            is HeaderViewHolder -> {
                val item = getItem(position)
                item?.let {
                    holder.bindData(it)
                }
            }

            is FeedWatchingEpisodesViewHolder -> {
                getItem(position)?.let {
                    holder.bindEpisodes(it)
                }
            }

            is FeedHotAlbumTitleViewHolder -> {
                getItem(position)?.let {
                    holder.bindTitle(it)
                }
            }
        }
    }

    /**
     * Runs every time a row enters the window, so non-card rows get setFullSpan each time, and the
     * header's banner loop restarts after stopBannerAutoScroll ran on detach.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.releaseViewIfNeeded()
        if (holder is HeaderViewHolder) {
            holder.startBannerAutoScroll()
        } else if (holder is StaggeredViewHolder) {
            // A cached row comes back without a rebind, so a released player is bound again.
            holder.currentDetail?.let { if (holder.isVideoReleased && it.videoLive?.isPlay == true) holder.bind(it) }
        }
    }

    /**
     * Mirrors onViewAttachedToWindow. The banner loop stops, and the card's player is released and
     * flagged, so a row cached without a rebind is rebound on return if it is still marked
     * playing.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is HeaderViewHolder) {
            holder.stopBannerAutoScroll()
        } else if (holder is StaggeredViewHolder) {
            //  关键点2：view消失时停止后台播放
            holder.releaseVideo()
        }
    }

    override fun getItemCount(): Int {
        return feedList.size
    }

    /**
     * Returns 0 when the position is out of range or the item has no itemType.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.itemType?.value ?: 0
    }

    fun isListEmpty(): Boolean {
        return feedList.isEmpty()
    }

    // 是否包含直播或聊天室类型的item
    fun hasLiveItem(): Boolean {
        // Short-episode, UGC, header and title rows do not count as live.
        return feedList.any {
            it.itemType == FeedItemType.VideoLive
                    || it.itemType == FeedItemType.VoiceLive
                    || it.itemType == FeedItemType.ChatRoom
        }
    }

    // RecyclerView高度减去头部Banner高度
    fun calculateBannerOffset(): Int {
        // Uses the headerResult of the first BannerHeader item. For example, with a 2000 px
        // RecyclerView and a non-empty banner list, the result is 2000 minus the dp_208 pixel
        // size. Before layout the height is 0, so the result goes negative, and it is 0 when the
        // adapter is detached or has no header.
        val rv = recyclerView
        val headerResult = feedList.firstOrNull { it.itemType == FeedItemType.BannerHeader }?.headerResult
        return if (rv != null && headerResult != null) {
            rv.height - HeaderViewHolder.calculateHeaderHeight(headerResult)
        } else 0
    }

    /**
     * getOrNull turns any out-of-range index, including -1, into null; every caller in this
     * adapter relies on that instead of checking bounds itself.
     */
    fun getItem(position: Int): FeedDetail? {
        return feedList.getOrNull(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<FeedDetail>?) {
        // Stored play positions indexed the old list and would point at unrelated items, so they
        // are dropped. Whatever isPlay values the new items carry are left as they are.
        playingPositions.clear()
        feedList.clear()
        list?.let { feedList.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Throws for a position outside the list. playingPositions is not touched, so a new item at a
     * stored slot stays in the play set.
     */
    fun replaceItem(position: Int, item: FeedDetail) {
        feedList[position] = item
        notifyItemChanged(position)
    }

    /**
     * Finds the first short-episode row with this albumId. If there is none, indexOfFirst gives
     * -1, getItem returns null, and the albumId check below skips the update.
     */
    fun updateAlbumProgress(albumId: Long, contentId: Long, currentPosition: Long) {
        val position = feedList.indexOfFirst {
            it.itemType == FeedItemType.ShortEpisodes && it.albumContent?.albumId == albumId
        }
        val item = getItem(position)
        if (item?.albumContent?.albumId == albumId) {
            val progress = item.albumContent?.contentProgress
            if (progress != null) {
                progress.contentId = contentId
                // Integer division by 1000, so 65400 is stored as 65. No notify is sent, so only
                // the data object changes and the visible card is not rebound.
                progress.lastDuration = (currentPosition / 1000)
            } else {
                // 如果没有进度信息，则根据contentId创建新的进度对象
                item.albumContent?.contentProgress =
                    FeedListResult.ContentProgress(contentId, currentPosition / 1000)
            }
        }
    }

    /**
     * The inserted range starts at the old size; for example, 10 existing items plus 5 new ones
     * notifies positions 10 to 14. An empty list notifies a range of zero items.
     */
    fun appendItems(list: List<FeedDetail>) {
        feedList.addAll(list)
        notifyItemRangeInserted(feedList.size - list.size, list.size)
    }

    /**
     * A new list on each read, so adding or removing through it does not affect the adapter; the
     * FeedDetail objects in it are the same instances the adapter binds.
     */
    val currentList: MutableList<FeedDetail>
        get() = feedList.toMutableList()

    /**
     * Every stored play position moves down by one to follow its item; for example, {2, 5} becomes
     * {3, 6}.
     */
    fun insertItemAtTop(data: FeedDetail) {
        feedList.add(0, data)
        val shifted = playingPositions.map { it + 1 }
        playingPositions.clear()
        playingPositions.addAll(shifted)
        notifyItemInserted(0)
    }

    /**
     * Out-of-range positions, including -1 from removeItemById, are ignored. The removed index
     * leaves the play set and later indexes drop by one; for example, removing 3 from {1, 3, 6}
     * gives {1, 5}.
     */
    fun removeItemAt(position: Int) {
        if (position >= 0 && position < feedList.size) {
            feedList.removeAt(position)
            val shifted = playingPositions.filter { it != position }.map { if (it > position) it - 1 else it }
            playingPositions.clear()
            playingPositions.addAll(shifted)
            notifyItemRemoved(position)
        }
    }

    /**
     * Only the first item with a matching detailId is removed; if nothing matches, the -1 index is
     * ignored by removeItemAt.
     */
    fun removeItemById(id: Long) {
        val startIdx = feedList.indexOfFirst { it.detailId == id }
        removeItemAt(startIdx)
    }

    /**
     * Calls setFullSpan for header, default, watching-episodes and hot-album-title holders. Card
     * holders are left on their normal single span.
     */
    private fun RecyclerView.ViewHolder.releaseViewIfNeeded() {
        if (this is HeaderViewHolder
            || this is FeedDefaultViewHolder
            || this is FeedWatchingEpisodesViewHolder
            || this is FeedHotAlbumTitleViewHolder
        ) {
            setFullSpan()
        }
    }

    /**
     * Card holder for the five feed card types. It also implements ServiceProvider, returning a
     * ViewFeedBean built from the detail it last bound.
     */
    class StaggeredViewHolder(
        private val lifecycleOwner: LifecycleOwner,
        private val binding: LayoutStaggerItemBinding,
        private val itemListener: OnItemClickListener?
    ) : RecyclerView.ViewHolder(binding.root), ServiceProvider {
        /**
         * Set on every bind; used by onViewAttachedToWindow to rebind and by getService.
         */
        var currentDetail: FeedDetail? = null
        /**
         * True from releaseVideo until the next bind.
         */
        var isVideoReleased = false
        /**
         * Half of the screen width minus dp_47, truncated. For example, on a 1080 px screen where
         * dp_47 is 141 px, the result is (1080 - 141) * 0.5 = 469.5, which becomes 469.
         */
        private val columnWidth by lazy {
            val screenWidth = ScreenUtils.getScreenWidth()
            val itemSpace = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_47)
            val itemWidth = (screenWidth - itemSpace) * 0.5f
            itemWidth.toInt()
        }

        /**
         * Holders are reused, so the optional views are hidden first and the type-specific binder
         * then shows only what it needs. ivState and svgaView are not reset here and keep their
         * previous state if a binder returns early.
         */
        fun bind(item: FeedDetail) {
            currentDetail = item
            isVideoReleased = false
            with(binding) {
                bindCover(item)
                ciAvatar.loadImageSimple(
                    url = item.author?.avatarUrl,
                    placeholder = R.drawable.icon_placeholder,
                    size = ImageSize.Min
                )
                tvName.text = item.author?.nickName
                tvHotValue.text = item.playCountExt
                playerView.isVisible = false
                slPk.isVisible = false
                llEpisodeCount.isVisible = false
                sllHourRank.isVisible = false
                topShadow.isVisible = false
                when (item.itemType) {
                    FeedItemType.VideoLive,
                    FeedItemType.VoiceLive -> bindLiveData(item)

                    FeedItemType.ChatRoom -> bindChatRoomData(item)
                    FeedItemType.UGCContent -> bindUgcData(item)
                    FeedItemType.ShortEpisodes -> bindAlbumData(item)
                    else -> {}
                }
                // Replaced on every bind so that it captures this item. The position is still read
                // when the click happens.
                ivMore.setOnClickListener(DebouncedClickListener {
                    itemListener?.onItemClick(bindingAdapterPosition, item, it)
                })
            }
        }

        /**
         * Clamps the cover to three heights. For a 469 px column, a ratio of 0.5 or less than 0.75
         * gives 469 / 0.75 = 625, a ratio of 2 gives 469 / 1.3333334 = 351, and any ratio in
         * between gives a square 469. A missing cover or ratio counts as 1, so the cover is
         * square.
         */
        private fun bindCover(item: FeedDetail) {
            val aspectRatio = item.coverImg?.aspectRatio ?: 1f
            val height = when {
                aspectRatio <= 0.75f -> {
                    columnWidth / 0.75f
                }

                aspectRatio >= 1.3333334f -> {
                    columnWidth / 1.3333334f
                }

                else -> {
                    columnWidth / 1f
                }
            }.toInt()

            // The container and the image request use the same computed height, so the loaded
            // bitmap fits the frame.
            binding.rflCover.setHeightIfChanged(height)
            binding.rivCover.loadImageSimple(
                url = item.coverImg?.url,
                placeholder = R.drawable.icon_placeholder,
                size = ImageSize.L,
                applyRadius = true,
                width = columnWidth,
                height = height
            )
        }

        /**
         * Without partyLive the card keeps only the cover, avatar and name set by bind, and the
         * title is not updated.
         */
        private fun bindChatRoomData(item: FeedDetail) {
            val partyLive = item.partyLive ?: run {
                Logger.w(LIVE_LIST_TAG, "bindChatRoomData fail, item=$item")
                return
            }
            with(binding) {
                tvTitle.text = partyLive.channelName
                ivState.isVisible = false
                svgaView.isVisible = true
                svgaView.playSvgaOnLifecycle(lifecycleOwner, "svga/live_white.svga", true)
            }
        }

        /**
         * Video rows read videoLive.liveInfo and voice rows read voiceLive.liveInfo. If that is
         * missing, the method logs and returns before touching the player.
         */
        private fun bindLiveData(item: FeedDetail) {
            val liveInfo = if (item.itemType == FeedItemType.VideoLive) {
                item.videoLive?.liveInfo
            } else {
                item.voiceLive?.liveInfo
            } ?: run {
                Logger.w(LIVE_LIST_TAG, "bindLiveData fail, item=$item")
                return
            }
            with(binding) {
                ivState.isVisible = false
                svgaView.isVisible = true
                svgaView.playSvgaOnLifecycle(lifecycleOwner, "svga/live_white.svga", true)
                tvTitle.text = liveInfo.roomTitle
                slPk.isVisible = liveInfo.roomPk == true
                tvTime.isVisible = false
                val rank = item.rank
                // The hour-rank badge shows only when the row is not in PK, so the two badges
                // never appear together; bind has already hidden both.
                if (rank != null && rank.isHourRank && liveInfo.roomPk != true) {
                    sllHourRank.isVisible = true
                    tvHourRank.text = ResourceUtils.getString(R.string.text_hour_rank, rank.hourRank)
                }
                // Video live only. The player is made visible and released first, so a reused
                // holder drops any stream from its previous item before a new one is set.
                if (item.itemType == FeedItemType.VideoLive) {
                    playerView.isVisible = true
                    playerView.release()
                    if (liveInfo.lineStatus == UserStatus.Live.status) {
                        rivCover.isVisible = true
                        // Playback starts only when the room's lineStatus equals the live status
                        // and startAutoPlay has set isPlay. The stream is muted, and the cover
                        // stays up until the first frame renders; the other listed info code
                        // brings the cover back.
                        if (item.videoLive?.isPlay == true) {
                            liveInfo.playUrl?.let { playerView.setDataSource(it) }
                            playerView.setVolume(0F, 0F)
                            playerView.onInfoListener = IMediaPlayer.OnInfoListener { _, what, _ ->
                                when (what) {
                                    IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                                        rivCover.isVisible = false
                                    }

                                    -1004 -> {
                                        rivCover.isVisible = true
                                    }
                                }
                                // Returning false from the listener leaves the info event
                                // unconsumed.
                                false
                            }
                            playerView.play()
                        } else {
                            rivCover.isVisible = true
                            playerView.release()
                        }
                    } else {
                        rivCover.isVisible = true
                    }
                } else {
                    // Voice live has no preview, so the cover stays visible and the player is
                    // hidden.
                    rivCover.isVisible = true
                    playerView.isVisible = false
                }
            }
        }

        private fun bindAlbumData(item: FeedDetail) {
            val albumContent = item.albumContent ?: run {
                Logger.w(LIVE_LIST_TAG, "bindAlbumData fail, item=$item")
                return
            }

            with(binding) {
                topShadow.isVisible = true
                llEpisodeCount.isVisible = true
                // A null albumCount is shown as 0 episodes.
                tvEpisodeCount.text = ResourceUtils.getString(R.string.text_episodes_count, albumContent.albumCount ?: 0)
                tvTitle.text = item.title
                ivState.isVisible = true
                svgaView.isVisible = false
                svgaView.stopAnimation(true)
                ivState.setImageResource(R.drawable.icon_video)
                tvTime.isVisible = false
            }
        }

        private fun bindUgcData(item: FeedDetail) {
            val ugcContent = item.ugcContent ?: run {
                Logger.w(LIVE_LIST_TAG, "bindUGCData fail, item=$item")
                return
            }
            with(binding) {
                tvTitle.text = item.title
                ivState.isVisible = true
                svgaView.isVisible = false
                svgaView.stopAnimation(true)
                // Uses the video icon when ugcType equals MediaKind.Video's value and the play
                // icon otherwise; the duration text comes straight from the media's durationExt.
                if (ugcContent.ugcType == MediaKind.Video.value) {
                    ivState.setImageResource(R.drawable.icon_video)
                } else {
                    ivState.setImageResource(R.drawable.icon_play)
                }
                tvTime.isVisible = true
                tvTime.text = ugcContent.media?.durationExt
            }
        }

        /**
         * Called on window detach. It shows the cover again and releases the player, and the flag
         * makes onViewAttachedToWindow rebind if the item is still marked playing.
         */
        fun releaseVideo() {
            isVideoReleased = true
            with(binding) {
                rivCover.isVisible = true
                playerView.release()
            }
        }

        /**
         * Null before the first bind. Null recommendId, cate and author userId become empty
         * strings.
         */
        override fun getService(): ViewFeedBean? {
            return currentDetail?.let {
                ViewFeedBean(
                    it.recommendId.orEmpty(),
                    it.cate.orEmpty(),
                    "${it.detailId}",
                    it.author?.userId.orEmpty()
                )
            }
        }
    }

    /**
     * Full-width header with a banner carousel and two rank entries. Banner setup happens once in
     * init, and bindData only swaps the data the callbacks read.
     */
    class HeaderViewHolder(
        private val lifecycleOwner: LifecycleOwner,
        private val binding: LayoutLiveHeaderItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private val bannerAdapter = BannerAdapter(0)

        /**
         * The page-change and click callbacks are registered once, so they read whichever
         * HeaderResult was bound last.
         */
        private var headerResult: HeaderResult? = null

        init {
            setupBanner()
            setupRankClicks()
        }

        fun bindData(item: FeedDetail) {
            val headerResult = item.headerResult ?: run {
                Logger.w(LIVE_LIST_TAG, "HeaderViewHolder bindData fail: headerResult is null")
                return
            }
            this.headerResult = headerResult
            bindBanner(headerResult)
            bindCharms(headerResult)
        }

        /**
         * All options are applied before create(), which comes last. The observer registered on
         * the owner's lifecycle lets the pager follow that lifecycle.
         */
        private fun setupBanner() {
            with(binding) {
                val bannerPager = binding.bannerView as BannerViewPager<BannerListBean>
                bannerPager.setRoundCorner(ResourceUtils.getDimension2(R.dimen.dp_8).toInt())
                bannerPager.setIndicatorGravity(4)
                bannerPager.setIndicatorVisibility(8)
                bannerPager.setIndicatorView(this.indicatorView)
                bannerPager.showIndicatorWhenOneItem(false)
                val indicatorMargin = ResourceUtils.getDimension2(R.dimen.dp_4).toInt()
                bannerPager.setIndicatorSliderGap(indicatorMargin)
                bannerPager.setIndicatorSliderWidth(indicatorMargin)
                bannerPager.setIndicatorSliderColor(
                    ResourceUtils.getColor(R.color.white_30),
                    ResourceUtils.getColor(R.color.white)
                )

                bannerPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Writes the visible page back into the data object, so a later bindBanner
                        // restores the same page through setCurrentItem.
                        headerResult?.position = position
                    }
                })
                bannerPager.registerLifecycleObserver(lifecycleOwner.lifecycle)
                bannerPager.setAdapter(bannerAdapter)
                // Pages whose jumpUrl is null or empty are not clickable; other pages open
                // H5Activity with the url and title extras.
                bannerPager.setOnPageClickListener { view, position ->
                    headerResult?.banners?.getOrNull(position)?.let { bannerItem ->
                        if (!bannerItem.jumpUrl.isNullOrEmpty()) {
                            val intent = Intent(view.context, H5Activity::class.java)
                            intent.putExtra("url", bannerItem.jumpUrl)
                            intent.putExtra("title", bannerItem.title)
                            view.context.startActivity(intent)
                        }
                    }
                }
                bannerPager.create()
            }
        }

        /**
         * Both entries open the same route and differ only in rankType, 0 for the first and 1 for
         * the second.
         */
        private fun setupRankClicks() {
            binding.relativeLayout1.setOnClickListener(
                DebouncedClickListener {
                    ARouter.getInstance()
                        .build("/home/rank")
                        .with(bundleOf("rankType" to 0))
                        .navigation()
                }
            )
            binding.relativeLayout2.setOnClickListener(
                DebouncedClickListener {
                    ARouter.getInstance()
                        .build("/home/rank")
                        .with(bundleOf("rankType" to 1))
                        .navigation()
                }
            )
        }

        /**
         * A null banner list counts as empty. The banner container shows only with at least one
         * banner, and the indicator area only with two or more.
         */
        private fun bindBanner(headerResult: HeaderResult) {
            val bannerList = headerResult.banners ?: emptyList()
            (binding.bannerView as BannerViewPager<BannerListBean>).run {
                refreshData(bannerList)
                setCurrentItem(headerResult.position)
            }
            binding.bannerRelativeLayout.isVisible = bannerList.isNotEmpty()
            binding.bannerConstraintLayout.isVisible = bannerList.size > 1
        }

        /**
         * Fills up to three avatars from each list. Slots beyond a shorter list, or both groups
         * when a list is null, keep whatever image they already had.
         */
        private fun bindCharms(headerResult: HeaderResult) {
            with(binding) {
                headerResult.rankCharmResult?.charmVOList?.let { charms ->
                    if (charms.isNotEmpty()) {
                        ivCharm1.loadImageSimple(charms[0].avatarUrl, R.drawable.shape_header_normal, ImageSize.Min)
                    }
                    if (charms.size > 1) {
                        ivCharm2.loadImageSimple(charms[1].avatarUrl, R.drawable.shape_header_normal, ImageSize.Min)
                    }
                    if (charms.size > 2) {
                        ivCharm3.loadImageSimple(charms[2].avatarUrl, R.drawable.shape_header_normal, ImageSize.Min)
                    }
                }

                headerResult.rankRichResult?.charmVOList?.let { richList ->
                    if (richList.isNotEmpty()) {
                        ivRich1.loadImageSimple(richList[0].avatarUrl, R.drawable.shape_header_rich_normal, ImageSize.Min)
                    }
                    if (richList.size > 1) {
                        ivRich2.loadImageSimple(richList[1].avatarUrl, R.drawable.shape_header_rich_normal, ImageSize.Min)
                    }
                    if (richList.size > 2) {
                        ivRich3.loadImageSimple(richList[2].avatarUrl, R.drawable.shape_header_rich_normal, ImageSize.Min)
                    }
                }
            }
        }

        /**
         * Called from onViewAttachedToWindow; stopBannerAutoScroll is its counterpart on detach.
         */
        fun startBannerAutoScroll() {
            binding.bannerView.startLoop()
        }

        fun stopBannerAutoScroll() {
            binding.bannerView.stopLoop()
        }

        companion object {
            /**
             * Returns the pixel size of dp_97 when there are no banners and dp_208 otherwise;
             * calculateBannerOffset subtracts this from the RecyclerView height.
             */
            fun calculateHeaderHeight(headerResult: HeaderResult): Int {
                return if (headerResult.banners.isNullOrEmpty()) {
                    ResourceUtils.getDimensionPixelSize2(R.dimen.dp_97)
                } else {
                    ResourceUtils.getDimensionPixelSize2(R.dimen.dp_208)
                }
            }
        }
    }

    /**
     * Passes the item's watchingEpisodes list to the custom view; click forwarding is wired in
     * onCreateViewHolder.
     */
    class FeedWatchingEpisodesViewHolder(
        val binding: LayoutFeedWatchingEpisodesItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindEpisodes(item: FeedDetail) {
            binding.watchingEpisodesView.setEpisodes(item.watchingEpisodes)
        }
    }

    /**
     * Shows the item's hotAlbumsTitle text.
     */
    class FeedHotAlbumTitleViewHolder(
        val binding: LayoutFeedHotAlbumTitleItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindTitle(item: FeedDetail) {
            binding.tvTitle.text = item.hotAlbumsTitle
        }
    }

    /**
     * Placeholder row for unknown types; onBindViewHolder binds nothing to it.
     */
    class FeedDefaultViewHolder(
        private val binding: LayoutDefaultItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Releases every stored position that is not in needPlayPositions, or all of them when it is
     * null. Each released entry leaves the set, gets isPlay = false, and VideoLive rows are
     * rebound so bindLiveData releases the player. For example, with playing {2, 3} and need {3,
     * 4}, 2 is released, {3} remains, and startAutoPlay then adds 4. The position argument only
     * chooses the log label.
     */
    fun updateAutoPlay(position: Int, needPlayPositions: Set<Int>? = null) {
        val operation = if (position == 0) "releaseAutoPlay" else "startAutoPlay"
        //  step0: 数据错误
        val rv = recyclerView
        if (rv == null) {
            Logger.w(LIVE_LIST_TAG, "$operation cancel: recyclerView=$rv")
            return
        }
        Logger.d(LIVE_LIST_TAG, "$operation start: currentPlayPositions=$playingPositions")
        //  step1: release position
        val iterator = playingPositions.iterator()
        while (iterator.hasNext()) {
            val position = iterator.next()
            Logger.d(LIVE_LIST_TAG, "$operation release: position=$position")
            if (needPlayPositions == null || !needPlayPositions.contains(position)) {
                iterator.remove()
                getItem(position)?.let { item ->
                    item.videoLive?.isPlay = false
                    if (item.itemType == FeedItemType.VideoLive) {
                        notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * 开始自动播放 添加 视频播放
     */
    fun startAutoPlay() {
        // Works only on completely visible rows, so a partly visible card at an edge never starts.
        Logger.d(LIVE_LIST_TAG, "============== startAutoPlay start ==============")
        //  step0: 数据错误
        val rv = recyclerView
        var layoutManager: StaggeredGridLayoutManager? = null
        var findFirstItems = 0
        var findLast = 0
        val manager = recyclerView?.layoutManager
        if (manager is StaggeredGridLayoutManager) {
            layoutManager = manager
            // Takes the smallest first index and the largest last index across the columns. For
            // example, firsts [4, 5] and lasts [9, 8] give the range 4 to 9. A column with no
            // fully visible item reports -1, which makes the minimum -1 and cancels the pass
            // below.
            findFirstItems = manager.findFirstCompletelyVisibleItemPositions(IntArray(manager.spanCount)).min()
            val last = manager.findLastCompletelyVisibleItemPositions(IntArray(manager.spanCount))
            findLast = last.maxOrNull() ?: 0
        }
        if (rv == null || layoutManager == null) {
            Logger.w(LIVE_LIST_TAG, "startAutoPlay cancel: recyclerView=$rv, layoutManager=$layoutManager")
            return
        }
        Logger.d(LIVE_LIST_TAG, "startAutoPlay step0: firstPosition=$findFirstItems, lastPosition=$findLast")
        if (findFirstItems == -1 || findLast == -1) {
            Logger.w(LIVE_LIST_TAG, "startAutoPlay cancel: position invalid")
            return
        }
        //  step1: 遍历 出现的前2个位置
        val needPlayPositions = mutableSetOf<Int>()
        // Scans in layout order and takes the first two card holders. Header and title rows are
        // skipped, but any card type counts toward the two, including chat room, UGC and
        // short-episode cards that have no video.
        for (position in findFirstItems..findLast) {
            val holder = rv.findViewHolderForLayoutPosition(position)
            if (holder == null) continue
            if (holder !is StaggeredViewHolder) continue
            if (needPlayPositions.size < 2) {
                needPlayPositions.add(position)
            }
        }
        //  step2:  查询存储的位置
        Logger.d(LIVE_LIST_TAG, "startAutoPlay step1: needPlayPositions=$needPlayPositions")
        Logger.d(LIVE_LIST_TAG, "startAutoPlay step2: currentPlayPositions=$playingPositions")
        //  step3: 启动自动播放 release 清除
        updateAutoPlay(0, needPlayPositions)
        //  step4: start update
        Logger.d(LIVE_LIST_TAG, "startAutoPlay step3: currentPlayPositions=$playingPositions")
        // Every chosen position is stored. Only items with videoLive whose isPlay is false are
        // switched on and rebound, so cards kept from the previous pass are not rebound and their
        // players keep running.
        needPlayPositions.forEach { position ->
            playingPositions.add(position)
            if (position < feedList.size) {
                getItem(position)?.let { item ->
                    item.videoLive?.let { liveInfo ->
                        if (liveInfo.isPlay == false) {
                            liveInfo.isPlay = true
                            notifyItemChanged(position)
                        }
                    }
                }
            }
        }
        //  step5: end update
        Logger.d(LIVE_LIST_TAG, "startAutoPlay step4: currentPlayPositions=$playingPositions")
        Logger.d(LIVE_LIST_TAG, "============== startAutoPlay end ==============")
    }

    companion object {
        /**
         * Log tag shared by the adapter and its holders.
         */
        private const val LIVE_LIST_TAG = "tag_live_list"
    }
}
