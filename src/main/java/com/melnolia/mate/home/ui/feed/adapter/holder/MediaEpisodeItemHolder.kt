/*
 * Binds one short-episode feed item into a full-screen paged video layout and ties it to the
 * shared player while its page is selected. Binding fills the author, title and album views and
 * picks render and controller resize modes from the media aspect ratio. onCreated applies insets
 * and a layout based on screen ratio, then wires debounced clicks to listeners assigned from
 * outside. onPageSelected registers this holder with PlayerManager and the controller view and may
 * start playback, and onPageUnselected removes each of those registrations, so the two calls must
 * stay paired. Player completion events reach completionCallback only for this holder's media, and
 * author payloads refresh the live and follow state without a full rebind.
 */
package com.melnolia.mate.home.ui.feed.adapter.holder

import app.image.loadImageSimple
import app.click.DebouncedClickListener
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.anim.playSvgaOnLifecycle
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.feed.callback.FeedActionListener
import app.feed.callback.FeedItemListener
import app.feed.callback.RecyclerItemListener
import app.image.ImageSize
import app.scope2.viewInflater
import app.scope2.setBottomMargin
import app.scope2.setHeight
import app.tracking2.PageSource
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutFeedDetailEpisodeItemViewBinding
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView
import com.melnolia.mate.home.ui.feed.widgets.SimpleSeekBar
import com.belvabex.fizz.media.MediaInfo
import player.PlayerEventListener
import player.PlayerManager
import player.PlayerState
import player.VideoPlayer

class MediaEpisodeItemHolder(
    lifecycleOwner: LifecycleOwner,
    parent: ViewGroup,
    val binding: LayoutFeedDetailEpisodeItemViewBinding =
        LayoutFeedDetailEpisodeItemViewBinding.inflate(parent.viewInflater, parent, false)
) : AbsMediaViewHolder(lifecycleOwner, binding.root), PlayerEventListener, SimpleSeekBar.SeekBarListener,
    ListMediaControllerView.ListMediaControllerListener {

    /**
     * Super runs first, then both views get the same resize mode: a ratio of 0.5 is at or below
     * 9/16 (0.5625) and takes mode 2, while a ratio of 1.0 takes mode 1.
     */
    override fun onMediaInfoBound(feedDetailInfo: FeedDetailInfo, mediaInfo: MediaInfo) {
        super.onMediaInfoBound(feedDetailInfo, mediaInfo)

        val controllerBinding = binding
        if (mediaInfo.aspectRatio <= 9f / 16f) {
            controllerBinding.renderView.resizeMode = 2
            controllerBinding.controllerView.resizeMode = 2
        } else {
            controllerBinding.renderView.resizeMode = 1
            controllerBinding.controllerView.resizeMode = 1
        }
        controllerBinding.controllerView.mediaInfo = mediaInfo
        controllerBinding.contentInfo.avatarImage.loadImageSimple(
            feedDetailInfo.author.avatarUrl,
            R.drawable.icon_placeholder,
            ImageSize.S
        )
        controllerBinding.contentInfo.userName.text = feedDetailInfo.author.nickName
        controllerBinding.contentInfo.contentText.text = feedDetailInfo.title

        // album info
        controllerBinding.albumInfo.root.isVisible = true
        // The album row is always shown; the title is null when shortEpisodes is null.
        controllerBinding.albumInfo.tvAlbumTitle.text = feedDetailInfo.shortEpisodes?.albumName

        updateAuthorState(feedDetailInfo.authorUserInfo)
    }

    /**
     * The render view is recreated and handed to PlayerManager only when the controller holds a
     * different player, so a repeat call with the same player keeps the current surface.
     */
    override fun onMediaPlayerCreated(mediaPlayer: VideoPlayer) {
        super.onMediaPlayerCreated(mediaPlayer)
        val controllerBinding = binding
        if (controllerBinding.controllerView.mediaPlayer != mediaPlayer) {
            controllerBinding.renderView.requestRecreate()
            PlayerManager.setRenderView(controllerBinding.renderView)
            controllerBinding.controllerView.mediaPlayer = mediaPlayer
        }
    }

    /**
     * The top padding keeps content below the status bar, and the bottom padding on the controller
     * panel keeps the controls above the navigation bar; both heights come from the base holder.
     */
    fun applyPadding() {
        val controllerBinding = binding
        controllerBinding.root.setPadding(0, statusBarHeight, 0, 0)
        controllerBinding.controllerPanel.setPadding(0, 0, 0, navigationBarHeight)
    }

    /**
     * At a screen ratio of 9/16 or more, the video reaches the bottom and the album row is 40dp
     * tall with an 8dp gap. On smaller ratios the render container is lifted by 56dp plus the
     * navigation bar height: if dp_56 resolves to 168px and the bar is 48px, the margin is 216px,
     * and the album row is 48dp with no gap.
     */
    fun applyLayout() {
        val controllerBinding = binding
        val albumBackgroundColor: Int
        val albumHeight: Int
        val albumBottomMargin: Int
        if (ScreenUtils.getScreenRatio() >= 9f / 16f) {
            controllerBinding.renderContainer.setBottomMargin(0)

            albumHeight = ResourceUtils.getDimensionPixelSize(R.dimen.dp_40)
            albumBottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_8)
            albumBackgroundColor = Color.parseColor("#1AFFFFFF")
        } else {

            val compareStore = (ResourceUtils.getDimensionPixelSize(R.dimen.dp_56) + navigationBarHeight)
            controllerBinding.renderContainer.setBottomMargin(compareStore)

            albumHeight = ResourceUtils.getDimensionPixelSize(R.dimen.dp_48)
            albumBottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_0)
            albumBackgroundColor = Color.parseColor("#201A25")
        }

        controllerBinding.albumInfo.root.setHeight(albumHeight)
        controllerBinding.albumInfo.root.setBottomMargin(albumBottomMargin)

        // albumBackground
        val backgroundBuilder = controllerBinding.albumInfo.root.getShapeDrawableBuilder()
        backgroundBuilder.setSolidColor(albumBackgroundColor)
        backgroundBuilder.intoBackground()
    }

    /**
     * Layout is applied before the listeners are wired. Each click handler reads feedDetailInfo
     * when the click happens, so a click before binding passes the null check and does nothing.
     */
    override fun onCreated() {
        super.onCreated()

        applyPadding()
        applyLayout()

        val controllerBinding = binding
        controllerBinding.titleLayout.root.isClickable = true
        controllerBinding.titleLayout.backButton.setOnClickListener(DebouncedClickListener {
            clickListener?.onItemLongClick(this)
        })


        controllerBinding.titleLayout.moreButton.setOnClickListener(DebouncedClickListener {
            clickListener?.onItemClick(this, it)
        })

        controllerBinding.contentInfo.root.isClickable = true
        controllerBinding.contentInfo.header.setOnClickListener(DebouncedClickListener {
            // A live author triggers onUserAvatarClick with no page source. Any other case,
            // including a null authorUserInfo, falls back to onTagClick with the author's user id.
            feedDetailInfo?.let { feed ->
                val authorInfo = feed.authorUserInfo
                if (authorInfo != null && authorInfo.isLive) {
                    userActionListener?.onUserAvatarClick(authorInfo, null)
                } else {
                    userActionListener?.onTagClick(feed.author.userId)
                }
            }
        })

        controllerBinding.contentInfo.userName.setOnClickListener(DebouncedClickListener {
            feedDetailInfo?.let { feed ->
                userActionListener?.onTagClick(feed.author.userId)
            }
        })

        controllerBinding.contentInfo.followButton.setOnClickListener(DebouncedClickListener {
            feedDetailInfo?.let { feed ->
                val authorInfo = feed.authorUserInfo
                // Nothing is sent when the author is already followed or when authorUserInfo is
                // null.
                if (authorInfo != null && !authorInfo.isFollow) {
                    userActionListener?.onMediaLongClick(this, feed)
                }
            }
        })

        controllerBinding.albumInfo.llTitleContent.setOnClickListener(DebouncedClickListener {
            feedDetailInfo?.let {
                infoListener?.onFeedItemClick(it)
            }
        })
    }

    var clickListener: RecyclerItemListener? = null

    /**
     * The setter is private, so bindUserActionListener is the only way to set this, and that call
     * also installs userInfoCallback.
     */
    var userActionListener: FeedActionListener? = null
        private set

    /**
     * This separate listener is added to the controller view on page select and removed on
     * unselect. It hides the content info block while the seek bar is dragged and shows it again
     * on release.
     */
    private val seekBarListener = object : SimpleSeekBar.SeekBarListener {
        override fun onStopTracking() {
            binding.contentInfo.root.visibility = View.VISIBLE
        }

        override fun onStartTracking() {
            binding.contentInfo.root.visibility = View.INVISIBLE
        }

        override fun onProgressChanged(fromUser: Boolean, value: Int, fraction: Float) {
            super.onProgressChanged(fromUser, value, fraction)
        }
    }

    var infoListener: FeedItemListener? = null

    /**
     * Invoked from onStateChanged when playback of this holder's media completes.
     */
    var completionCallback: (() -> Unit)? = null

    override fun onStateChanged(player: VideoPlayer, state: PlayerState) {
        // Completions whose player media id differs from this holder's are ignored. If both ids
        // are null they compare equal, and the callback still fires.
        if (state == PlayerState.Completed && player.mediaInfo?.id == mediaInfo?.id) {
            completionCallback?.invoke()
        }
    }

    /**
     * Every registration made here is undone in onPageUnselected. The value passed to start is
     * true only when visibilityPredicate exists and reports this episode as visible; a missing
     * predicate counts as false.
     */
    override fun onPageSelected() {
        super.onPageSelected()

        val controllerBinding = binding
        controllerBinding.controllerView.updateCoverVisibility()

        PlayerManager.addEventListener(this)
        controllerBinding.controllerView.addSeekListener(seekBarListener)
        controllerBinding.controllerView.setOnListMediaControllerListener(this)

        val isCurrentVisible = visibilityPredicate?.invoke(episodeId) == true
        if (isAutoStartPlay) {
            start(isCurrentVisible)
        }
    }

    override fun onPageUnselected() {
        super.onPageUnselected()

        val controllerBinding = binding
        // After this, PlayerManager holds no render view and this holder no longer receives player
        // events.
        PlayerManager.run {
            removeEventListener(this@MediaEpisodeItemHolder)
            setRenderView(null)
        }
        // Detaching the seek listener and the player leaves the controller view unbound until the
        // next page select.
        controllerBinding.controllerView.run {
            unregisterSeekListener(seekBarListener)
            setOnListMediaControllerListener(null)
            mediaPlayer = null
        }
    }

    override fun onStopTracking() {
        super.onStopTracking()
    }

    override fun onStartTracking() {
        super.onStartTracking()
    }

    override fun onProgressChanged(fromUser: Boolean, value: Int, fraction: Float) {
        super.onProgressChanged(fromUser, value, fraction)
    }

    /**
     * Receives an episode id and reports whether that episode is visible. It is consulted only in
     * onPageSelected, with episodeId.
     */
    var visibilityPredicate: ((Long) -> Boolean)? = null

    override fun onPlayerError(
        player: VideoPlayer,
        state: PlayerState,
        code: Int,
        extra: Int,
        message: String
    ) {
        super.onPlayerError(player, state, code, extra, message)
    }

    override fun onInfo(player: VideoPlayer, what: Int, extra: Int) {
        super.onInfo(player, what, extra)
    }

    override fun onBufferingUpdate(player: VideoPlayer, mediaInfo: MediaInfo, bufferedDuration: Long) {
        super.onBufferingUpdate(player, mediaInfo, bufferedDuration)
    }

    override fun onSizeChanged(player: VideoPlayer, width: Int, height: Int) {
        super.onSizeChanged(player, width, height)
    }

    override fun onProgress(
        player: VideoPlayer,
        mediaInfo: MediaInfo,
        position: Long,
        duration: Long
    ) {
        super.onProgress(player, mediaInfo, position, duration)
    }

    /**
     * The button's selected state and its text both follow isFollow.
     */
    fun setFollowState(isFollow: Boolean) {
        binding.contentInfo.apply {
            followButton.isSelected = isFollow
            followButton.text =
                if (isFollow) ResourceUtils.getString(R.string.followed) else ResourceUtils.getString(R.string.follow)
        }
    }

    /**
     * userInfoCallback forwards a non-null user to onUserAvatarClick with PageSource.LiveBubble
     * and drops a null user.
     */
    fun bindUserActionListener(value: FeedActionListener?) {
        userActionListener = value
        userInfoCallback = { userInfo: UserInfo? ->
            userInfo?.let {
                userActionListener?.onUserAvatarClick(
                    it, PageSource.LiveBubble
                )
            }
        }
    }

    /**
     * With no user info, the live animation is hidden and stopped, and the follow button is made
     * invisible (keeping its space) and reset to unfollowed. Otherwise the animation shows and
     * plays only while the user is live, and the follow button is shown with the user's follow
     * state.
     */
    fun updateAuthorState(userInfo: UserInfo?) {
        val controllerBinding = binding
        if (userInfo == null) {
            controllerBinding.contentInfo.liveAnimation.isGone = true
            controllerBinding.contentInfo.liveAnimation.stopAnimation(true)

            controllerBinding.contentInfo.followButton.isInvisible = true
            setFollowState(false)
        } else {
            controllerBinding.contentInfo.liveAnimation.isVisible = userInfo.isLive
            if (userInfo.isLive) {
                // The context cast yields null when the context is not a FragmentActivity.
                controllerBinding.contentInfo.liveAnimation.playSvgaOnLifecycle(
                    context as? FragmentActivity,
                    "live.svga",
                    true
                )
            } else {
                controllerBinding.contentInfo.liveAnimation.stopAnimation(true)
            }

            controllerBinding.contentInfo.followButton.isVisible = true
            setFollowState(userInfo.isFollow)
        }
    }

    override fun bindPayload(feedDetailInfo: FeedDetailInfo, payload: Any) {
        super.bindPayload(feedDetailInfo, payload)
        // Only "payload_author" is handled here; any other payload reaches super alone.
        when (payload) {
            "payload_author" -> {
                updateAuthorState(feedDetailInfo.authorUserInfo)
            }
        }
    }

    override fun onPause2() {
        start(true)
    }

    override fun onPlay() {
        pause(true)
    }

    /**
     * Falls back to 0 when no feed or no short episode is bound.
     */
    val episodeId: Long get() = feedDetailInfo?.shortEpisodes?.id ?: 0L
}
