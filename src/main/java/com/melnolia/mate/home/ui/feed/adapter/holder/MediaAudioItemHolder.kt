/*
 * Binds a feed detail entry that pairs audio playback with an image carousel, an author header and
 * an optional album row into one recycler view holder. Data arrives through onMediaInfoBound and
 * bindPayload, which fill the image list, the controller and the author section, while the player
 * arrives separately through onMediaPlayerCreated. Page selection drives the rest: onPageSelected
 * starts the carousel, registers the lifecycle observer, the seek listener and the controller
 * listener, and may start playback. onPageUnselected undoes each of those and detaches the player.
 * Clicks wired once in onCreated are forwarded to the nullable listeners and read feedDetailInfo
 * at click time.
 */
package com.melnolia.mate.home.ui.feed.adapter.holder

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.anim.playSvgaOnLifecycle
import app.feed.callback.FeedActionListener
import app.feed.callback.FeedItemListener
import app.feed.callback.RecyclerItemListener
import app.click.DebouncedClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutFeedDetailAudioItemViewBinding
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView
import com.melnolia.mate.home.ui.feed.widgets.SimpleSeekBar
import com.belvabex.fizz.media.MediaInfo
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.core.AppConfig
import app.scope2.viewInflater
import app.scope2.setBottomMargin
import app.image.ImageSize
import app.image.loadImage
import player.VideoPlayer
import app.tracking2.PageSource
import app.common.ResourceUtils
import app.common.ScreenUtils

/**
 * 音频
 */
class MediaAudioItemHolder(
    lifecycleOwner: LifecycleOwner,
    parent: ViewGroup,
    val binding: LayoutFeedDetailAudioItemViewBinding = LayoutFeedDetailAudioItemViewBinding.inflate(parent.viewInflater, parent, false)
) :
    AbsMediaViewHolder(lifecycleOwner, binding.root), SimpleSeekBar.SeekBarListener, ListMediaControllerView.ListMediaControllerListener {

    /**
     * 外层适配器点击事件
     */
    var recyclerItemListener: RecyclerItemListener? = null

    /**
     * Assigning this also replaces userInfoCallback with a lambda that forwards a non-null user to
     * onUserAvatarClick with PageSource.LiveBubble; the lambda reads this property when it runs,
     * so a later assignment of null turns it into a no-op.
     */
    var feedActionListener: FeedActionListener? = null
        set(value) {
            field = value
            userInfoCallback = {
                it?.also { userInfo ->
                    feedActionListener?.onUserAvatarClick(userInfo, PageSource.LiveBubble)
                }
            }
        }
    var feedItemListener: FeedItemListener? = null


    /**
     * Queried with ugcId when the page is selected; its result reaches start only if
     * isAutoStartPlay is set, and a null condition counts as false.
     */
    var startPlayCondition: ((Long) -> Boolean)? = null

    /**
     * Falls back to 0 when no feed or no ugc content is bound, so the condition above then
     * receives 0.
     */
    fun ugcId(): Long {
        return feedDetailInfo?.ugcContent?.id ?: 0L
    }

    override fun onMediaInfoBound(feedDetailInfo: FeedDetailInfo, mediaInfo: MediaInfo) {
        super.onMediaInfoBound(feedDetailInfo, mediaInfo)
        binding.imageListView.setupPictures(feedDetailInfo.ugcContent?.imageList)
        // The carousel is filled but kept still here; it only auto-plays once the page is
        // selected.
        binding.imageListView.stopAutoPlay()
        binding.controllerView.mediaInfo = mediaInfo

        binding.contentInfo.avatarImage.loadImage(feedDetailInfo.author.avatarUrl, R.drawable.icon_placeholder, ImageSize.S)
        binding.contentInfo.userName.text = feedDetailInfo.author.nickName
        binding.contentInfo.contentText.text = feedDetailInfo.title
        // Only the "episodes" flag shows the album row and removes the text's bottom margin; any
        // other flag, including missing content, hides the row and restores the dp_16 margin.
        if (feedDetailInfo.ugcContent?.ugcFlag == "episodes") {
            binding.contentInfo.contentText.setBottomMargin(0)
            binding.contentInfo.albumInfo.visibility = View.VISIBLE
            binding.contentInfo.albumTitle.text = feedDetailInfo.ugcContent?.albumName
        } else {
            binding.contentInfo.contentText.setBottomMargin(ResourceUtils.getDimensionPixelSize(R.dimen.dp_16))
            binding.contentInfo.albumInfo.visibility = View.GONE
        }


        // The author info may be null, in which case bindAuthorInfo hides the live badge and the
        // follow button.
        bindAuthorInfo(feedDetailInfo.authorUserInfo)
    }

    override fun onMediaPlayerCreated(mediaPlayer: VideoPlayer) {
        super.onMediaPlayerCreated(mediaPlayer)
        // The guard avoids handing the controller the player it already holds.
        if (binding.controllerView.mediaPlayer != mediaPlayer) {
            binding.controllerView.mediaPlayer = mediaPlayer
        }
    }

    /**
     * Top padding clears the status bar and the controller panel's bottom padding clears the
     * navigation bar, both using heights from the base class.
     */
    fun applyInsetPadding() {
        binding.root.setPadding(0, statusBarHeight, 0, 0)
        binding.controllerPanel.setPadding(0, 0, 0, navigationBarHeight)
    }

    fun updateImageListHeight() {
        // A ratio of at least 9/16 (0.5625) gives a zero margin; below it, for example at 0.5, the
        // margin is dp_56 plus the navigation bar height.
        if (ScreenUtils.getScreenRatio() >= 9f / 16f) {
            binding.imageListContainer.setBottomMargin(0)
        } else {
            binding.imageListContainer.setBottomMargin(
                ResourceUtils.getDimensionPixelSize(R.dimen.dp_56) + navigationBarHeight
            )
        }
    }

    fun updateFollowState(isFollow: Boolean) {
        binding.contentInfo.followButton.isSelected = isFollow
        binding.contentInfo.followButton.text = if (isFollow) {
            ResourceUtils.getString(R.string.followed)
        } else {
            ResourceUtils.getString(R.string.follow)
        }
    }

    private fun resumeImageList() {
        binding.imageListView.startAutoPlay()
    }

    private fun pauseImageList() {
        binding.imageListView.stopAutoPlay()
    }

    /**
     * Hides the author and content block while the seek bar is dragged and shows it again on
     * release; it is registered only while the page is selected.
     */
    private val seekBarListener = object : SimpleSeekBar.SeekBarListener {
        override fun onStartTracking() {
            binding.contentInfo.root.visibility = View.INVISIBLE
        }

        override fun onStopTracking() {
            binding.contentInfo.root.visibility = View.VISIBLE
        }

    }

    /**
     * A null author hides the live badge and makes the follow button INVISIBLE, keeping its space,
     * in the unfollowed state; otherwise the badge shows and loops live.svga only while the author
     * is live, and the button reflects the author's follow state.
     */
    fun bindAuthorInfo(authorUserInfo: UserInfo?) {
        if (authorUserInfo == null) {
            binding.contentInfo.liveAnimation.visibility = View.GONE
            binding.contentInfo.liveAnimation.stopAnimation(true)

            binding.contentInfo.followButton.visibility = View.INVISIBLE
            updateFollowState(isFollow = false)
        } else {
            binding.contentInfo.liveAnimation.visibility = if (authorUserInfo.isLive) View.VISIBLE else View.GONE
            if (authorUserInfo.isLive) {
                // The cast yields null when the context is not a FragmentActivity.
                binding.contentInfo.liveAnimation.playSvgaOnLifecycle(context as? FragmentActivity, "live.svga", true)
            } else {
                binding.contentInfo.liveAnimation.stopAnimation(true)
            }

            binding.contentInfo.followButton.visibility = View.VISIBLE
            updateFollowState(isFollow = authorUserInfo.isFollow)
        }
    }

    override fun onPageSelected() {
        super.onPageSelected()
        resumeImageList()
        binding.controllerView.mediaInfo = mediaInfo
        binding.controllerView.updateCoverVisibility()
        // The observer is added on each selection and removed on unselection, so the carousel
        // follows ON_START and ON_STOP only while this page is selected.
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
        binding.controllerView.addSeekListener(seekBarListener)
        binding.controllerView.setOnListMediaControllerListener(this)
        val isStart = startPlayCondition?.invoke(ugcId()) ?: false
        if (isAutoStartPlay) {
            start(isStart)
        }

    }

    override fun onPageUnselected() {
        super.onPageUnselected()
        pauseImageList()
        lifecycleOwner.lifecycle.removeObserver(lifecycleEventObserver)
        binding.controllerView.unregisterSeekListener(seekBarListener)
        binding.controllerView.setOnListMediaControllerListener(null)
        // Detaches the player from the controller; onMediaPlayerCreated attaches one again.
        binding.controllerView.mediaPlayer = null
    }

    override fun onCreated() {
        super.onCreated()
        applyInsetPadding()
        updateImageListHeight()

        // A clickable title bar consumes touches so they do not fall through to the views beneath
        // it.
        binding.titleLayout.root.isClickable = true
        binding.titleLayout.backButton.setOnClickListener(
            DebouncedClickListener {
                recyclerItemListener?.onItemLongClick(this)
            }
        )
        binding.titleLayout.moreButton.setOnClickListener(
            DebouncedClickListener {
                recyclerItemListener?.onItemClick(this@MediaAudioItemHolder, it)
            }
        )

        binding.imageListView.positionMarginTop = ResourceUtils.getDimensionPixelSize(R.dimen.dp_64)
        // The image position indicator is shown only in debug builds.
        binding.imageListView.isPositionEnabled = AppConfig.isDebug
        binding.imageListView.onImageSelected = onImageSelected@{ index, item ->
            val feedDetailInfo = feedDetailInfo ?: return@onImageSelected
            // When the content image list is missing, the event reports a count of 1.
            val contentImgCount = feedDetailInfo.ugcContent?.contentImgList?.size ?: 1
            StatisticsCenter.addEvent(
                "view_image_contents",
                mapOf(
                    "view_event_id" to feedDetailInfo.viewEventId,
                    "content_id" to feedDetailInfo.detailId,
                    "images_count" to contentImgCount,
                    "view_index" to index,
                    "image_width" to item.width,
                    "image_height" to item.height
                )
            )
        }

        binding.contentInfo.root.isClickable = true

        binding.contentInfo.header.setOnClickListener(
            DebouncedClickListener {
                // Opens the avatar action only when author info exists and the author is live;
                // otherwise it sends a tag click with the author's user id.
                val feedInfo = feedDetailInfo ?: return@DebouncedClickListener
                val authorUserInfo = feedInfo.authorUserInfo
                if (authorUserInfo != null && authorUserInfo.isLive) {
                    feedActionListener?.onUserAvatarClick(authorUserInfo, null)
                } else {
                    feedActionListener?.onTagClick(feedInfo.author.userId)
                }
            }
        )
        binding.contentInfo.userName.setOnClickListener(
            DebouncedClickListener {
                val feedDetailInfo = feedDetailInfo ?: return@DebouncedClickListener
                feedActionListener?.onTagClick(feedDetailInfo.author.userId)
            }
        )
        binding.contentInfo.followButton.setOnClickListener(
            DebouncedClickListener {
                val feedDetailInfo = feedDetailInfo ?: return@DebouncedClickListener
                // Acts only when author info is loaded and the author is not yet followed.
                val authorUserInfo = feedDetailInfo.authorUserInfo ?: return@DebouncedClickListener
                // 关注
                if (!authorUserInfo.isFollow) {
                    feedActionListener?.onMediaLongClick(this, feedDetailInfo)
                }
            }
        )

        binding.contentInfo.albumInfo.setOnClickListener(
            DebouncedClickListener {
                feedDetailInfo?.also {
                    feedItemListener?.onFeedItemLongClick(it)
                }
            }
        )
    }

    private val lifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // ON_START resumes the carousel only for the selected page, while ON_STOP
                    // always pauses it.
                    if (selected) {
                        resumeImageList()
                    }
                }
                Lifecycle.Event.ON_STOP -> {
                    pauseImageList()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // The observer removes itself on destroy, so the owner releases it even if
                    // onPageUnselected never ran.
                    source.lifecycle.removeObserver(this)
                }
                else -> {

                }
            }
        }
    }

    override fun bindPayload(feedDetailInfo: FeedDetailInfo, payload: Any) {
        super.bindPayload(feedDetailInfo, payload)
        // Only the "payload_author" payload rebinds the author section here; any other payload is
        // handled by the super call alone.
        if (payload == "payload_author") {
            bindAuthorInfo(feedDetailInfo.authorUserInfo)
        }
    }

    override fun onPlay() {
        pause(true)
    }

    override fun onPause2() {
        start(true)
    }
}
