package com.melnolia.mate.home.ui.moment.detail.adapter

import app.account.UserStatus
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.anim.playSvgaOnLifecycle
import app.feed.callback.RecyclerItemListener
import app.click.DebouncedClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutVideoDetailItemViewBinding
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView
import com.melnolia.mate.home.ui.feed.widgets.SimpleSeekBar
import com.melnolia.mate.home.ui.moment.model.MomentInfo
import com.belvabex.fizz.media.IBobaMediaPlayer
import com.belvabex.fizz.media.MediaInfo
import app.scope2.formatCount
import app.scope2.viewInflater
import app.scope2.setBottomMargin
import app.image.ImageSize
import app.image.loadImageSimple
import app.moment.listener.MomentItemListener
import app.moment2.toMediaInfo
import player.PlayerManager
import app.common.ResourceUtils

/**
 * Shows one moment as a full-screen video page and hands its media to the shared PlayerManager.
 * bind stores momentInfo and mediaInfo and fills the views; onAttached wires the controller and
 * calls loadMedia; onDetached undoes that wiring. loadMedia does nothing until attached is true
 * and mediaInfo is set, and bind does not call it, so a holder bound after onAttached waits for
 * the next loadMedia call before it plays.
 */
class MomentVideoItemHolder(
    val lifecycleOwner: LifecycleOwner,
    parent: ViewGroup,
    val binding: LayoutVideoDetailItemViewBinding =
        LayoutVideoDetailItemViewBinding.inflate(parent.viewInflater, parent, false)
) : RecyclerView.ViewHolder(binding.root), SimpleSeekBar.SeekBarListener,
    ListMediaControllerView.ListMediaControllerListener {

    /**
     * Set only by bind and cleared by clearState; every click handler reads it at click time and
     * does nothing while it is null.
     */
    var momentInfo: MomentInfo? = null
        private set
    var listener: RecyclerItemListener? = null
    var adapterListener: MomentItemListener? = null
    /**
     * Built from momentInfo in bind; loadMedia and resumePlayback return early while it is null.
     */
    var mediaInfo: MediaInfo? = null
        private set
    /**
     * True from onAttached until onDetached; it gates playback and lets onViewDetachedFromWindow
     * skip a teardown that has already run.
     */
    private var attached = false
    val context : Context
        get() {
            return itemView.context
        }

    /**
     * Runs from the PlayerManager.play callback. Only a player the controller does not already
     * hold triggers the surface recreate, rebinds PlayerManager to this render view and hands the
     * player to the controller, so a repeated callback with the same player leaves the surface
     * alone.
     */
    private fun onMediaPlayerCreated(mediaPlayer: IBobaMediaPlayer) {
        if (binding.controllerView.mediaPlayer != mediaPlayer) {
            binding.renderView.requestRecreate()
            PlayerManager.setRenderView(binding.renderView)
            binding.controllerView.mediaPlayer = mediaPlayer
        }
    }

    fun onAttached() {
        // Set before loadMedia, which checks it.
        attached = true
        binding.controllerView.updateCoverVisibility()
        binding.controllerView.addSeekListener(seekBarListener)
        binding.controllerView.setOnListMediaControllerListener(this)
        loadMedia()
    }

    fun loadMedia() {
        val mediaInfo = mediaInfo
        if (attached && mediaInfo != null) {
            val playerManager = PlayerManager
            // Playback resumes from the position PlayerManager saved for this media instead of
            // starting over.
            val mediaPosition = playerManager.getSavedPosition(mediaInfo)
            playerManager.play(mediaInfo, mediaPosition, true) { mediaPlayer ->
                onMediaPlayerCreated(mediaPlayer)
            }
        }
    }

    /**
     * Reverses onAttached and onMediaPlayerCreated: the render view is released and the
     * controller's player becomes null. On the next attach, any player therefore differs from the
     * controller's and triggers a fresh surface recreate.
     */
    fun onDetached() {
        attached = false
        PlayerManager.setRenderView(null)

        binding.controllerView.unregisterSeekListener(seekBarListener)
        binding.controllerView.setOnListMediaControllerListener(null)
        binding.controllerView.mediaPlayer = null
    }

    override fun onPlay() {
        resumePlayback()
    }

    /**
     * Views and attached stay unchanged; loadMedia does nothing until bind runs again.
     */
    fun clearState() {
        momentInfo = null
        mediaInfo = null
    }

    override fun onPause2() {
        loadMedia()
    }

    fun resumePlayback() {
        val mediaInfo = mediaInfo
        // Returns early unless the holder is attached with media bound.
        if (!attached || mediaInfo == null) {
            return
        }

        PlayerManager.pause(true)
    }

    fun bindAuthor(userInfo: UserInfo) {
        // Badge visibility follows isLive, while playing the animation depends on lineStatus
        // matching UserStatus.Live.status; the two are checked separately.
        binding.contentLayout.liveAnimation.isVisible = userInfo.isLive
        if (userInfo.lineStatus == UserStatus.Live.status) {
            binding.contentLayout.liveAnimation.playSvgaOnLifecycle(
                lifecycleOwner, "live.svga", true
            )
        } else {
            binding.contentLayout.liveAnimation.stopAnimation(true)
        }

            binding.contentLayout.followButton.isVisible = true
            setFollowState(userInfo.isFollow)
    }

    /**
     * Button selection and label both come from the same flag, so they always change together.
     */
    fun setFollowState(isFollow: Boolean) {
        binding.contentLayout.followButton.isSelected = isFollow
        binding.contentLayout.followButton.text =
            if (isFollow) ResourceUtils.getString(R.string.followed) else ResourceUtils.getString(
                R.string.follow
            )
    }

    fun bindInteractions(momentInfo: MomentInfo) {
        binding.ivLike.isSelected = momentInfo.interactData.likeStatus
        // A count of zero or less hides the label; a count above zero is shown through formatCount
        // and, for likes, marked selected when the user has liked.
        if (momentInfo.interactData.likeCount > 0) {
            binding.tvLikeNumber.visibility = View.VISIBLE
            binding.tvLikeNumber.text = momentInfo.interactData.likeCount.formatCount()
            binding.tvLikeNumber.isSelected = momentInfo.interactData.likeStatus
        } else {
            binding.tvLikeNumber.visibility = View.GONE
        }
        if (momentInfo.interactData.giftCount > 0) {
            binding.tvGiftNumber.visibility = View.VISIBLE
            binding.tvGiftNumber.text = momentInfo.interactData.giftCount.formatCount()
        } else {
            binding.tvGiftNumber.visibility = View.GONE
        }
    }

    fun onViewAttachedToWindow() {
    }

    fun onViewDetachedFromWindow() {
        // Without this guard, a window detach after onDetached would release the shared render
        // view a second time.
        if (attached) {
            onDetached()
        }
    }

    fun bind(momentInfo: MomentInfo) {
        this.momentInfo = momentInfo
        // The new mediaInfo goes to bindContent as a parameter; the field keeps its old value
        // until the line after bindContent returns.
        val mediaInfo = momentInfo.toMediaInfo()
        bindContent(momentInfo, mediaInfo)
        this.mediaInfo = mediaInfo
    }

    fun bindContent(momentInfo: MomentInfo, mediaInfo: MediaInfo) {
        // Portrait media (9:16 or narrower) uses resize mode 2, wider media mode 1
        if (mediaInfo.aspectRatio <= 9f / 16f) {
            binding.renderView.resizeMode = 2
            binding.controllerView.resizeMode = 2
        } else {
            binding.renderView.resizeMode = 1
            binding.controllerView.resizeMode = 1
        }
        binding.controllerView.mediaInfo = mediaInfo

        binding.contentLayout.avatarImage.loadImageSimple(
            momentInfo.user.avatarUrl,
            R.drawable.icon_placeholder,
            ImageSize.S
        )
        binding.contentLayout.userName.text = momentInfo.user.nickNameEx
        binding.contentLayout.contentText.text = momentInfo.text
        binding.contentLayout.contentText.setBottomMargin(
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_16)
        )
        binding.contentLayout.albumInfo.isVisible = false

        bindAuthor(momentInfo.user)
        bindInteractions(momentInfo)
    }

    fun bindPayload(momentInfo: MomentInfo, payload: Any) {
        // Partial refresh for known payload strings; any other payload leaves the views as they
        // are.
        if (payload == "payload_author") {
            bindAuthor(momentInfo.user)
        } else if (payload == "payload_interact") {
            bindInteractions(momentInfo)
        }
    }

    /**
     * Handlers read momentInfo and bindingAdapterPosition only when clicked, so wiring them once
     * stays valid across rebinds. The position can be RecyclerView.NO_POSITION if the holder is no
     * longer in the adapter.
     */
    fun setClickListeners() {
        binding.titleLayout.root.isClickable = true

        binding.titleLayout.backButton.setOnClickListener(DebouncedClickListener {
            listener?.onItemLongClick(this)
        })
        binding.titleLayout.moreButton.setOnClickListener(DebouncedClickListener {
            listener?.onItemClick(this@MomentVideoItemHolder, it)
        })

        binding.contentLayout.root.isClickable = true
        binding.contentLayout.header.setOnClickListener(DebouncedClickListener {
            momentInfo?.let {
                adapterListener?.onReportClick(bindingAdapterPosition, it)
            }
        })

        binding.contentLayout.userName.setOnClickListener(DebouncedClickListener {
            momentInfo?.let {
                adapterListener?.onShareClick(bindingAdapterPosition, it)
            }
        })

        binding.contentLayout.followButton.setOnClickListener(DebouncedClickListener {
            momentInfo?.let {
                adapterListener?.onItemClick(bindingAdapterPosition, it)
            }
        })
        binding.llLike.setOnClickListener(DebouncedClickListener {
            momentInfo?.let {
                adapterListener?.onCommentClick(bindingAdapterPosition, it)
            }
        })

        binding.llGift.setOnClickListener(DebouncedClickListener {
            momentInfo?.let {
                adapterListener?.onDeleteClick(bindingAdapterPosition, it)
            }
        })

        // Touches on seekBarTouchView are forwarded to the controller's seek bar.
        binding.controllerView.setSeekBarTouchEventDelegate(binding.seekBarTouchView)
    }

    /**
     * Hides the content overlay while the user drags the seek bar and shows it again on release;
     * it is registered in onAttached and removed in onDetached.
     */
    private val seekBarListener = object : SimpleSeekBar.SeekBarListener {

        override fun onStartTracking() {
            binding.contentLayout.root.visibility = View.INVISIBLE
        }

        override fun onStopTracking() {
            binding.contentLayout.root.visibility = View.VISIBLE
        }
    }
}
