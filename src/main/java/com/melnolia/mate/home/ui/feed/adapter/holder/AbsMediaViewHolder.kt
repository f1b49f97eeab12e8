/*
 * Base feed view holder that links a bound feed item to media playback through the shared
 * PlayerManager, and shows a live-room guide header with a bubble. bind stores the item, derives
 * its MediaInfo, runs the onMediaInfoBound hook and renders the guide without auto-play. A
 * "payload_live_guide" partial update renders the guide again with auto-play, which logs an
 * impression and starts a timer before the bubble animates in. start and pause act only while the
 * holder is selected and has media. Hiding the bubble marks the guide hidden on the item, so later
 * binds keep it hidden.
 */
package com.melnolia.mate.home.ui.feed.adapter.holder

import app.image.loadImageSimple
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.account.AppViewModel
import app.anim.playSvgaOnLifecycle
import app.anim.SimpleAnimationListener
import app.feed2.toMediaInfo
import app.image.ImageSize
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.R
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.home.ui.feed.model.LiveGuide
import com.belvabex.fizz.media.IBobaMediaPlayer
import com.belvabex.fizz.media.MediaInfo
import com.opensource.svgaplayer.SVGAImageView
import com.aldavia.boba.log.statistics.StatisticsCenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerManager

abstract class AbsMediaViewHolder(
    lifecycleOwner: LifecycleOwner,
    itemView: View,
    val isAutoStartPlay: Boolean = true
) : AbsBaseViewHolder(lifecycleOwner, itemView) {
    /**
     * Set in bind when toMediaInfo returns a value and cleared in onRecycled; start and pause do
     * nothing while it is null.
     */
    var mediaInfo: MediaInfo? = null
        private set
    private val groupTitleLive: Group = itemView.findViewById<Group>(R.id.group_title_live)!!
    private val svgaTitleLive: SVGAImageView = itemView.findViewById<SVGAImageView>(R.id.svga_title_live)!!
    private val ivTitleRoomCover: ImageView = itemView.findViewById<ImageView>(R.id.iv_title_room_cover)!!
    private val liveBubbleLayout: ViewGroup = itemView.findViewById<ViewGroup>(R.id.live_bubble_layout)!!
    private val tvLiveGuideBubble: TextView = itemView.findViewById<TextView>(R.id.tvLiveGuideBubble)!!
    private val closeLiveGuide: ImageView = itemView.findViewById<ImageView>(R.id.closeLiveGuide)!!
    /**
     * Holds the pending coroutine that shows the bubble; bindLiveGuide cancels it first so an
     * older timer cannot show the bubble after a rebind.
     */
    private var timerJob: Job? = null
    var feedDetailInfo: FeedDetailInfo? = null
        private set
    /**
     * Called on each click of the cover or the bubble with the guide's user, copied with the live
     * room number and type; receives null when the guide has no user.
     */
    var userInfoCallback: ((UserInfo?) -> Unit)? = null

    @CallSuper
    override fun bind(feedDetailInfo: FeedDetailInfo) {
        super.bind(feedDetailInfo)
        this.feedDetailInfo = feedDetailInfo
        // Guide rendering depends on a non-null MediaInfo, so items without one skip both the hook
        // and the guide.
        feedDetailInfo.toMediaInfo()?.let {
            mediaInfo = it
            onMediaInfoBound(feedDetailInfo, it)
            // With false, the bubble shows at once, with no impression event and no timer.
            bindLiveGuide(feedDetailInfo.liveGuide, false)
        }
    }

    open fun onMediaInfoBound(
        feedDetailInfo: FeedDetailInfo,
        mediaInfo: MediaInfo,
    ) {
    }

    open fun onMediaPlayerCreated(mediaPlayer: IBobaMediaPlayer) {
    }

    @CallSuper
    override fun bindPayload(feedDetailInfo: FeedDetailInfo, payload: Any) {
        // Only this payload is handled; any other payload leaves the holder unchanged.
        if (payload == "payload_live_guide") {
            bindLiveGuide(feedDetailInfo.liveGuide, true)
        }
    }

    fun start(reset: Boolean = false) {
        val media = mediaInfo
        if (selected && media != null) {
            // With reset true, playback starts from the position PlayerManager saved for this
            // media; otherwise the start position passed is null.
            val startPosition = if (reset) {
                PlayerManager.getSavedPosition(media)
            } else {
                null
            }
            // Passed as a reference so that subclasses can configure each newly created player.
            PlayerManager.play(media, startPosition, onMediaPlayerCreated = ::onMediaPlayerCreated)
        }
    }

    fun pause(keepProgress: Boolean = false) {
        val media = mediaInfo
        if (selected && media != null) {
            PlayerManager.pause(keepProgress)
        }
    }

    override fun onPageUnselected() {
        super.onPageUnselected()
        PlayerManager.reset()
    }

    /**
     * Entering and leaving a page make the same PlayerManager.reset call.
     */
    override fun onPageSelected() {
        super.onPageSelected()
        PlayerManager.reset()
    }

    @CallSuper
    override fun onRecycled() {
        super.onRecycled()
        this.feedDetailInfo = null
        this.mediaInfo = null
    }

    private fun showLiveBubble(animated: Boolean) {
        liveBubbleLayout.isVisible = true
        // The close button is wired only when the bubble is shown.
        closeLiveGuide.setOnThrottledClickListener{
            hideLiveBubble(true)
        }
        if (animated) {
            val anim = AnimationUtils.loadAnimation(context, R.anim.anim_live_bubble_show)
            anim.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    // Setting isSelected only after the show animation ends lets a marquee, if the
                    // layout enables one, start once the bubble has settled.
                    tvLiveGuideBubble.isSelected = true
                }
            })
            liveBubbleLayout.startAnimation(anim)
        }
    }

    private fun hideLiveBubble(animated: Boolean) {
        if (animated) {
            val anim = AnimationUtils.loadAnimation(context, R.anim.anim_live_bubble_hide)
            anim.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    tvLiveGuideBubble.isSelected = false
                    // Gone is set when the animation ends so that the hide animation stays visible
                    // while it plays.
                    liveBubbleLayout.isGone = true
                }
            })
            liveBubbleLayout.startAnimation(anim)
        } else {
            liveBubbleLayout.isGone = true
        }
        // Marking the item hidden makes later binds take the hideLiveBubble(false) branch. This
        // also happens when bindLiveGuide hides a bubble whose text is blank.
        feedDetailInfo?.liveGuide?.hide = true
    }

    fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    fun launchLiveGuideBubbleTimer(liveGuide: LiveGuide) {
        // The job runs in the owner's lifecycleScope, so it also ends when that lifecycle is
        // destroyed, as well as through cancelTimer.
        timerJob = lifecycleOwner.lifecycleScope.launch {
            // Show the bubble after the configured delay
            val timer = AppViewModel.config?.liveGuideBubbleTimer ?: 3000L
            delay(timer)
            showLiveBubble(true)
        }
    }

    fun bindLiveGuide(info: LiveGuide?, isAutoPlay: Boolean) {
        cancelTimer()
        if (info == null) {
            // With no guide, the header animation stops and the header and bubble are hidden.
            svgaTitleLive.stopAnimation(true)
            groupTitleLive.isVisible = false
            liveBubbleLayout.isGone = true
        } else {
            if (isAutoPlay) {
                // Maps roomType codes to event labels; for example, 2 gives "videoLive", and null
                // or unknown codes give an empty string. reportLiveGuideClick repeats the same
                // mapping.
                val roomType = when(info.liveInfo?.roomType) {
                    2 -> "videoLive"
                    3 -> "partyLive"
                    1 -> "voiceLive"
                    else -> ""
                }
                val eventId = StatisticsCenter.addEvent(
                    "recommend_live_impr",
                    mapOf(
                        "text" to info.text,
                        "room_number" to info.liveInfo?.roomNumber,
                        "room_type" to roomType,
                        "recommend_type" to "top_bubble_view"
                    )
                )
                // The impression's id is kept on the item so that the later click event can send
                // it as impr_event_id.
                feedDetailInfo?.exposureEventId = eventId
            }
            groupTitleLive.isVisible = true
            svgaTitleLive.playSvgaOnLifecycle(
                context as? FragmentActivity,
                "live.svga",
                canAutoPlay = true
            )
            ivTitleRoomCover.loadImageSimple(
                info.liveInfo?.coverImg?.url,
                size = ImageSize.Min,
                centerCrop = true
            )
            tvLiveGuideBubble.text = info.text
            // Blank text or the hide flag takes priority over auto-play; for example, hide=true
            // with isAutoPlay=true hides the bubble and starts no timer.
            if (info.text.isNullOrBlank() || info.hide) {
                hideLiveBubble(false)
            } else if (isAutoPlay) {
                launchLiveGuideBubbleTimer(info)
            } else {
                showLiveBubble(false)
            }
            // Listeners are attached again on each bind, so a click reports the guide that is
            // currently bound.
            ivTitleRoomCover.setOnThrottledClickListener{ reportLiveGuideClick(info) }
            liveBubbleLayout.setOnThrottledClickListener{ reportLiveGuideClick(info) }
        }
    }

    private fun reportLiveGuideClick(liveGuide: LiveGuide) {
        // The copy keeps the guide's user but takes the room number and type from liveInfo.
        val userInfo = liveGuide.userInfo?.copy(
            roomNumber = liveGuide.liveInfo?.roomNumber,
            roomType = liveGuide.liveInfo?.roomType
        )
        userInfoCallback?.invoke(userInfo)
        val liveType = when(liveGuide.liveInfo?.roomType) {
            2 -> "videoLive"
            3 -> "partyLive"
            1 -> "voiceLive"
            else -> ""
        }
        // impr_event_id is null unless an auto-play bind logged an impression for this item.
        StatisticsCenter.addEvent(
            "recommend_live_click",
            mapOf(
                "impr_event_id" to feedDetailInfo?.exposureEventId,
                "text" to liveGuide.text,
                "room_number" to liveGuide.liveInfo?.roomNumber,
                "room_type" to liveType,
                "recommend_type" to "top_bubble_view"
            )
        )
    }
}
