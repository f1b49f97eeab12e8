/*
 * Shows one full-screen video feed item: it binds a video and its author to a render surface, a
 * playback controller and an author/caption overlay, and forwards taps to listeners that the owner
 * assigns. The shared PlayerManager holds the active render view and the player event listeners.
 * This holder joins it when its page is selected and leaves it when the page is unselected. The
 * controller's mediaPlayer field records which player is already attached, so a render view is
 * only set up again when the player changes.
 */
package com.melnolia.mate.home.ui.feed.adapter.holder

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import android.view.View
import android.view.ViewGroup
import app.anim.playSvgaOnLifecycle
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.feed.callback.FeedActionListener
import app.feed.callback.FeedItemListener
import app.feed.callback.RecyclerItemListener
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.setBottomMargin
import app.scope2.viewInflater
import app.tracking2.PageSource
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutFeedDetailVideoItemViewBinding
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView
import com.melnolia.mate.home.ui.feed.widgets.SimpleSeekBar
import com.belvabex.fizz.media.MediaInfo
import player.PlayerEventListener
import player.PlayerManager
import player.PlayerState
import player.VideoPlayer
import app.click.DebouncedClickListener

class MediaVideoItemHolder(
    lifecycleOwner: LifecycleOwner,
    parent: ViewGroup,
    val binding: LayoutFeedDetailVideoItemViewBinding =
        LayoutFeedDetailVideoItemViewBinding.inflate(parent.viewInflater, parent, false)
) : AbsMediaViewHolder(lifecycleOwner, binding.root), PlayerEventListener, SimpleSeekBar.SeekBarListener,
    ListMediaControllerView.ListMediaControllerListener {

    var recyclerItemListener: RecyclerItemListener? = null
    var feedActionListener: FeedActionListener? = null
        set(value) {
            field = value
            // Assigning the listener rebuilds userInfoCallback; the lambda reads
            // feedActionListener when it runs, drops a null author, and reports the click with
            // PageSource.LiveBubble.
            userInfoCallback = { authorInfo ->
                if (null != authorInfo) {
                    feedActionListener?.onUserAvatarClick(authorInfo, PageSource.LiveBubble)
                }
            }
        }
    var feedItemListener: FeedItemListener? = null

    /**
     * Invoked from onStateChanged only when the completed player's media id matches this holder's
     * media id.
     */
    var playbackCompletedCallback: (() -> Unit)? = null
    /**
     * Receives ugcId() in onPageSelected; a missing callback counts as false.
     */
    var autoStartCallback: ((Long) -> Boolean)? = null

    override fun onMediaInfoBound(feedDetailInfo: FeedDetailInfo, mediaInfo: MediaInfo) {
        super.onMediaInfoBound(feedDetailInfo, mediaInfo)
        val ugcContent = feedDetailInfo.ugcContent
        // The render view and the controller always get the same resize mode; for example, a ratio
        // of 0.5 selects mode 2 and 0.75 selects mode 1, with 0.5625 itself selecting mode 2.
        if (mediaInfo.aspectRatio <= 0.5625f) {
            binding.renderView.resizeMode = 2
            binding.controllerView.resizeMode = 2
        } else {
            binding.renderView.resizeMode = 1
            binding.controllerView.resizeMode = 1
        }
        binding.controllerView.mediaInfo = mediaInfo
        binding.contentLayout.avatarImage.loadImageSimple(
            feedDetailInfo.author.avatarUrl,
            R.drawable.icon_placeholder,
            ImageSize.S
        )
        binding.contentLayout.userName.text = feedDetailInfo.author.nickName
        binding.contentLayout.contentText.text = feedDetailInfo.title
        // Only the "episodes" flag shows the album row and drops the caption's bottom margin; any
        // other flag or a null ugcContent hides the row and restores a 16dp margin.
        if (ugcContent?.ugcFlag == "episodes") {
            binding.contentLayout.contentText.setBottomMargin(0)
            binding.contentLayout.albumInfo.visibility = View.VISIBLE
            binding.contentLayout.albumTitle.text = ugcContent?.albumName
        } else {
            binding.contentLayout.contentText.setBottomMargin(ResourceUtils.getDimension(R.dimen.dp_16).toInt())
            binding.contentLayout.albumInfo.visibility = View.GONE
        }
        // Also reached later through bindPayload, so an author change can refresh this row without
        // rebinding the media.
        bindAuthor(feedDetailInfo.authorUserInfo)
    }

    override fun onMediaPlayerCreated(mediaPlayer: VideoPlayer) {
        super.onMediaPlayerCreated(mediaPlayer)
        // The check stops the render view from being recreated when the same player is reported
        // again. onPageUnselected clears mediaPlayer, so the next player created after that is
        // always attached.
        if (binding.controllerView.mediaPlayer != mediaPlayer) {
            binding.renderView.requestRecreate()
            PlayerManager.setRenderView(binding.renderView)
            binding.controllerView.mediaPlayer = mediaPlayer
        }
    }

    /**
     * Root gets top padding for the status bar and the controller panel gets bottom padding for
     * the navigation bar, so content clears both system bars.
     */
    fun applyInsetPadding() {
        //处理状态栏 + 底部安全区
        binding.root.setPadding(0, statusBarHeight, 0, 0)
        binding.controllerPanel.setPadding(0, 0, 0, navigationBarHeight)
    }

    fun updateRenderContainer() {
        // Screens with a ratio of at least 0.5625 get no margin. Narrower ones reserve dp_56 plus
        // the navigation bar; for example, 168px plus a 126px bar gives a 294px bottom margin.
        if (ScreenUtils.getScreenRatio() >= 0.5625f) {
            binding.renderContainer.setBottomMargin(0)
        } else {
            //view尺寸 + 底部安全区
            val bottomMargin =
                ResourceUtils.getDimension(R.dimen.dp_56) + navigationBarHeight
            binding.renderContainer.setBottomMargin(bottomMargin.toInt())
        }
    }

    fun updateFollowButton(followed: Boolean) {
        binding.contentLayout.followButton.setSelected(followed)
        binding.contentLayout.followButton.text =
            if (followed) ResourceUtils.getString(R.string.followed) else ResourceUtils.getString(
                R.string.follow
            )
    }

    fun bindAuthor(authorInfo: UserInfo?) {
        // INVISIBLE keeps the follow button's layout space, so the header does not shift once the
        // author arrives and the button turns VISIBLE.
        if (authorInfo == null) {
            binding.contentLayout.liveAnimation.visibility = View.GONE
            binding.contentLayout.liveAnimation.stopAnimation(true)
            binding.contentLayout.followButton.visibility = View.INVISIBLE
            updateFollowButton(false)
        } else {
            binding.contentLayout.liveAnimation.visibility = if (authorInfo.isLive) View.VISIBLE else View.GONE
            if (authorInfo.isLive) {
                // The safe cast passes null when the context is not a FragmentActivity.
                binding.contentLayout.liveAnimation.playSvgaOnLifecycle(context as? FragmentActivity, "live.svga", true)
            } else {
                binding.contentLayout.liveAnimation.stopAnimation(true)
            }
            binding.contentLayout.followButton.visibility = View.VISIBLE
            updateFollowButton(authorInfo.isFollow)
        }
    }

    override fun bindPayload(feedDetailInfo: FeedDetailInfo, payload: Any) {
        super.bindPayload(feedDetailInfo, payload)
        // Any payload other than "payload_author" adds nothing beyond the base handling.
        if (payload == "payload_author") {
            bindAuthor(feedDetailInfo.authorUserInfo)
        }
    }

    override fun onCreated() {
        super.onCreated()
        // Insets and margins are applied once, when the holder is created, not on each bind.
        applyInsetPadding()
        updateRenderContainer()

        binding.titleLayout.root.isClickable = true
        binding.titleLayout.backButton.setOnClickListener(DebouncedClickListener {
            recyclerItemListener?.onItemLongClick(this)
        })
        binding.titleLayout.moreButton.setOnClickListener(DebouncedClickListener {
            recyclerItemListener?.onItemClick(this, it)
        })

        binding.contentLayout.root.isClickable = true
        binding.contentLayout.header.setOnClickListener(DebouncedClickListener {
            // Taps before an item is bound return without doing anything.
            val feedDetailInfo = feedDetailInfo ?: return@DebouncedClickListener
            val authorInfo = feedDetailInfo.authorUserInfo
            // A live author goes to onUserAvatarClick with no page source. A non-live or unknown
            // author falls back to the author's user id.
            if (authorInfo != null && authorInfo.isLive) {
                feedActionListener?.onUserAvatarClick(authorInfo, null)
            } else {
                feedActionListener?.onTagClick(feedDetailInfo.author.userId)
            }
        })
        binding.contentLayout.userName.setOnClickListener(DebouncedClickListener {
            feedDetailInfo?.let { feedDetailInfo ->
                feedActionListener?.onTagClick(feedDetailInfo.author.userId)
            }
        })
        binding.contentLayout.followButton.setOnClickListener(DebouncedClickListener {
            val feedDetailInfo = feedDetailInfo ?: return@DebouncedClickListener
            val authorInfo = feedDetailInfo.authorUserInfo
            // Acts only when the author info is loaded and the author is not yet followed; taps on
            // an already-followed author are ignored.
            if (authorInfo != null && !authorInfo.isFollow) {
                feedActionListener?.onMediaLongClick(this, feedDetailInfo)
            }
        })
        binding.contentLayout.albumInfo.setOnClickListener(DebouncedClickListener {
            this
                .feedDetailInfo
                ?.let { feedDetailInfo ->
                    feedItemListener?.onFeedItemLongClick(feedDetailInfo)
                }
        })
    }

    override fun onStateChanged(player: VideoPlayer, state: PlayerState) {
        when (state) {
            PlayerState.Completed -> {
                // Other items can emit player events too, because the player listeners are shared.
                // The id check keeps a completion from another item from triggering this holder's
                // callback.
                if (player.mediaInfo?.id == mediaInfo?.id) {
                    playbackCompletedCallback?.invoke()
                }
            }

            else -> {
            }
        }
    }

    override fun onPageSelected() {
        super.onPageSelected()
        binding.controllerView.updateCoverVisibility()
        // Registration here is undone step by step in onPageUnselected, so each selection must be
        // paired with an unselection to avoid duplicate listeners.
        PlayerManager.addEventListener(this)
        binding.controllerView.addSeekListener(seekListener)
        binding.controllerView.setOnListMediaControllerListener(this)
        // The callback's answer is passed to start, which is only called when isAutoStartPlay
        // holds.
        val autoStartPlay = autoStartCallback?.invoke(ugcId()) ?: false
        if (isAutoStartPlay) {
            start(autoStartPlay)
        }
    }

    override fun onPageUnselected() {
        super.onPageUnselected()
        PlayerManager.removeEventListener(this)
        // Clearing the shared render view means no player keeps drawing into this holder's surface
        // after it leaves the screen.
        PlayerManager.setRenderView(null)
        binding.controllerView.unregisterSeekListener(seekListener)
        binding.controllerView.setOnListMediaControllerListener(null)
        binding.controllerView.mediaPlayer = null
    }

    fun ugcId(): Long {
        // Returns 0 when no item is bound or it has no ugcContent.
        return feedDetailInfo?.ugcContent?.id ?: 0
    }

    override fun onPause2() {
        start(true)
    }

    override fun onPlay() {
        pause(true)
    }

    /**
     * A single instance is kept, so the same object can be added and then removed from the
     * controller.
     */
    private val seekListener = object : SimpleSeekBar.SeekBarListener {

        override fun onStartTracking() {
            // INVISIBLE rather than GONE hides the caption overlay while dragging without
            // relayout.
            binding.contentLayout.root.visibility = View.INVISIBLE
        }

        override fun onStopTracking() {
            binding.contentLayout.root.visibility = View.VISIBLE
        }
    }
}
