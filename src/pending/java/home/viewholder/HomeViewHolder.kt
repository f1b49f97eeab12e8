/*
 * Binds one anchor record to a home card: a cover-image pager with a thumbnail strip, name, tags,
 * call and report buttons and a status badge, plus a separate live preview layout that is moved
 * into the card's video container while the anchor is live. bindAnchor fills the card and hands
 * the status fields to bindRoomState, which can also be called alone to refresh status.
 * bindRoomState gives the muted player a source through playUrl, playVideo starts it, and
 * resetVideo releases it. The flags videoPlaying, playerStarted and videoUrl are shared by these
 * methods, and every non-live state clears all three. startAutoScroll and cancelSlideshow own a
 * coroutine that advances the pager every three seconds.
 */
package home.viewholder

import app.image.loadImageSimple
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.account.UserStatus
import app.audio.LiveCore
import app.common.ResourceUtils
import app.image.ImageSize
import app.scope2.AppScope
import app.scope2.viewInflater
import app.scope2.removeFromParent
import app.scope2.setOnThrottledClickListener
import app.toast.ToastHelper
import com.melnolia.mate.home.R
import com.melnolia.mate.home.adapter.HomeImageItemDecoration
import com.melnolia.mate.home.adapter.ImgAdapter
import com.melnolia.mate.home.adapter.TagAdapter
import com.melnolia.mate.home.adapter.VpImageAdapter
import com.melnolia.mate.home.databinding.HomeCardItemBinding
import com.melnolia.mate.home.databinding.LayoutHomeLiveBinding
import com.melnolia.mate.home.users.AnchorsData
import com.melnolia.mate.home.viewmodel.HomeViewModel
import com.melnolia.mate.live.dialog.CallMenuDialogFragment
import com.melnolia.mate.live.dialog.ReportHostDialogFragment
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import media.gallery.SelectableImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Every room, call and report action casts context to FragmentActivity, so the holder must be
 * built with an activity context.
 */
class HomeViewHolder(
    val context: Context, val fragmentManager: FragmentManager,
    val homeViewModel: HomeViewModel,
    view: View
) {
    /**
     * Set in init and force-unwrapped in bindAnchor and bindRoomState, so it must not be cleared
     * while the holder is bound.
     */
    var cardBinding: HomeCardItemBinding? = null
    /**
     * Inflated without a parent, so the preview is not on screen until bindRoomState adds its root
     * to videoContainer.
     */
    private var liveBinding: LayoutHomeLiveBinding
    /**
     * The running auto-scroll coroutine; cancelSlideshow cancels it and sets it back to null.
     */
    private var sliderJob: Job? = null
    /**
     * Updated by thumbnail clicks; the auto-scroll loop reads vp.currentItem instead of this
     * field.
     */
    private var currentImage = 0
    /**
     * Becomes true only when the player reports its first rendered frame; while true,
     * bindRoomState leaves the cover and preview container alone in the live state.
     */
    private var videoPlaying: Boolean = false
    private var playerStarted: Boolean = false
    var anchor: AnchorsData.Vo? = null
    /**
     * Set by playUrl and cleared by every non-live state; playVideo does nothing while it is null
     * or empty.
     */
    private var videoUrl: String? = null

    init {
        cardBinding = HomeCardItemBinding.bind(view.findViewById(R.id.rl_card_item))
        liveBinding = LayoutHomeLiveBinding.inflate(view.viewInflater)
    }

    /**
     * Returns without action if no anchor is bound or it has neither a video nor an audio host
     * URL; a null userId or roomName is passed as an empty string.
     */
    private fun openRoom(v: View) {
        val anchor = this.anchor ?: return
        if (anchor.videoHostUrl == null && anchor.audioHostUrl == null) return
        LiveCore.joinLive(context as FragmentActivity, anchor.userId ?: "", anchor.roomName ?: "")
    }

    /**
     * Player info callback registered by playUrl; it toggles the cover image over the video and
     * always returns false.
     */
    private fun onPlayerInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {

        when (what) {
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                videoPlaying = true
                liveBinding.ivCrop.isVisible = false
            }

            // Shows the cover again without clearing videoPlaying.
            1 -> {
                liveBinding.ivCrop.isVisible = true
            }
        }

        return false
    }

    /**
     * Rebinds every view for the given anchor, which may be null. The click lambdas capture this
     * parameter, while the call button also checks this.anchor at click time.
     */
    fun bindAnchor(anchor: AnchorsData.Vo?) {
        this.anchor = anchor

        cardBinding!!.apply {
            vpImg.offscreenPageLimit = 3
            // The pager takes no swipes; it moves only through thumbnail clicks and
            // startAutoScroll.
            vpImg.isEnabled = false
            vpImg.adapter = VpImageAdapter().apply {
                setData(anchor?.coverImages?.map {
                    it?.imageUrl
                })
            }
            // currentImage is reset on each bind so the pager matches the first highlighted
            // thumbnail.
            currentImage = 0
            vpImg.setCurrentItem(currentImage)
            vpImg.isUserInputEnabled = false

            val lm = LinearLayoutManager(context)
            lm.orientation = LinearLayoutManager.HORIZONTAL
            rvImg.layoutManager = lm
            // RecyclerView keeps decorations across rebinds, so adding one on every bind would
            // stack another copy each time.
            if (rvImg.itemDecorationCount == 0) {
                rvImg.addItemDecoration(
                    HomeImageItemDecoration()
                )
            }

            // Example: one cover image hides the strip and leaves the adapter empty; two or more
            // show it.
            rvImg.isVisible = (anchor?.coverImages?.size ?: 0) > 1
            val imgAdapter = ImgAdapter()
            if ((anchor?.coverImages?.size ?: 0) > 1) {
                // Marks the first thumbnail selected, matching the page set just above.
                imgAdapter.setData(anchor?.coverImages?.mapIndexed { index, image ->
                    SelectableImage(
                        image?.imageUrl, index == 0
                    )
                })
            }
            imgAdapter.setClickListener {
                currentImage = it
                vpImg.currentItem = it
            }
            rvImg.adapter = imgAdapter

            tvName.text = anchor?.nickName
            // Fallback cover; bindRoomState replaces it when the first live background has a
            // non-empty URL.
            liveBinding.ivCrop.loadImageSimple(anchor?.coverImages?.firstOrNull()?.imageUrl ?: "", R.drawable.icon_placeholder, ImageSize.XL)

            liveBinding.tvDesc.text = anchor?.roomTitle
            rvTag.isVisible = anchor?.mateTag?.isNotEmpty() == true
            anchor?.mateTag?.let {
                rvTag.layoutManager = LinearLayoutManager(context)
                val tagAdapter = TagAdapter()
                // At most four tags are shown.
                tagAdapter.setData(it.take(4))
                rvTag.adapter = tagAdapter
            }
            // bindRoomState reaches bindStatus in every state, which sets this icon again
            // according to its flag.
            ivVideoAudio.setImageResource(if (anchor?.containVideoHost == true) R.drawable.ic_call_video else R.drawable.icon_call_audio)
            bindRoomState(
                anchor?.lineStatus,
                anchor?.playUrl,
                anchor?.roomType,
                anchor?.liveBackgrounds,
                anchor?.roomTitle,
                anchor?.roomPk == true
            )

            flVideoAudio.setOnThrottledClickListener {
                if (this@HomeViewHolder.anchor?.roomPk == true) return@setOnThrottledClickListener
                // A calling anchor only gets a toast; otherwise the call menu opens with video and
                // voice values defaulting to 0, and video passed as -1 when the anchor has no
                // video host.
                if (anchor?.lineStatus != UserStatus.CALLING.status) {
                    val userId = anchor?.userId
                    if (anchor == null || userId == null) return@setOnThrottledClickListener

                    // anchor here is the parameter, a val, so after the null check above it is
                    // used without null-safe calls.
                    if (anchor.containVideoHost) {
                        val fm = (context as FragmentActivity).supportFragmentManager
                        CallMenuDialogFragment.newInstance(
                            fm,
                            userId,
                            anchor.video ?: 0,
                            anchor.voice ?: 0
                        ).setListener(object : CallMenuDialogFragment.Listener {

                        })
                    } else {

                        val fm = (context as FragmentActivity).supportFragmentManager
                        CallMenuDialogFragment.newInstance(fm, userId, -1, anchor.voice ?: 0)
                            .setListener(object : CallMenuDialogFragment.Listener {

                            })

                    }

                } else {
                    ToastHelper.showShortToastRes(R.string.home_call_notice2)
                }
            }

            tvReport.setOnThrottledClickListener {
                if (anchor == null) return@setOnThrottledClickListener
                val userId = anchor?.userId ?: return@setOnThrottledClickListener
                ReportHostDialogFragment.newInstance(
                    (context as FragmentActivity).supportFragmentManager,
                    userId,
                    null
                ).setListener(object : ReportHostDialogFragment.Listener {
                    // Banning shows a loading dialog and asks the view model for rotationChat(4,
                    // 0).
                    override fun onBanHost() {
                        LoadingDialogFragment.show(fragmentManager)
                        homeViewModel.rotationChat(4, 0)
                    }
                })
            }

        }

    }

    /**
     * Needs a source from playUrl, which only happens for a live anchor with roomType 2 and a
     * non-empty url.
     */
    fun playVideo() {
        // playerStarted makes this start at most once per source; playUrl and the non-live states
        // clear it.
        if (videoUrl.isNullOrEmpty() == false && !playerStarted) {
            liveBinding.playerView.play()
            playerStarted = true
        }
    }

    /**
     * Clearing videoPlaying lets the next live bindRoomState set up the preview again;
     * playerStarted and videoUrl are left as they are.
     */
    fun resetVideo() {
        liveBinding.playerView.release()
        videoPlaying = false
        cardBinding?.radarView?.reset()
        cardBinding?.radarView?.visibility = View.GONE
    }

    /**
     * Safe to call with no job running; the job is dropped either way.
     */
    fun cancelSlideshow() {
        sliderJob?.apply {
            if (isActive) cancel()
        }
        sliderJob = null
    }

    /**
     * ivAudio's drawable must be an AnimationDrawable or the cast throws. The container click
     * listener is set on every call, whether or not isAudio is true.
     */
    fun showAudioAnimation(isAudio: Boolean) {
        liveBinding.ivAudio.isVisible = isAudio
        if (isAudio) {
            (liveBinding.ivAudio.drawable as AnimationDrawable).start()
        }
        cardBinding?.videoContainer?.setOnClickListener {
            openRoom(it)
        }
    }

    /**
     * Uses the thumbnail adapter's count as the page count, so it should match the pager's. Trace
     * with 3 items starting at page 0: after 3 s it goes to 1, then 2, then index 2 > 1 wraps to
     * 0. The loop only ends when cancelSlideshow cancels it; with one item no job starts.
     */
    fun startAutoScroll(vp: ViewPager2, adapter: ImgAdapter) {
        if (adapter.itemCount > 1) {
            sliderJob = AppScope.launch {
                var index = vp.currentItem
                delay(3000)
                while (true) {
                    index = if (index > adapter.itemCount - 2) {
                        0
                    } else {
                        index + 1
                    }
                    adapter.selectPosition(index)
                    vp.setCurrentItem(index)
                    // Re-reading the pager means a thumbnail click between ticks makes the next
                    // tick continue from the clicked page.
                    index = vp.currentItem
                    delay(3000)
                }
            }
        }

    }

    /**
     * The flag enables the call button, picks the coloured or grey background and starts or resets
     * the radar; when it is false the grey video icon is shown whatever the host type.
     */
    private fun bindStatus(binding: HomeCardItemBinding, stateDrawable: Int, state: Int, flag: Boolean) {
        binding.apply {
            ivState.setImageDrawable(ResourceUtils.getDrawable(stateDrawable))
            tvState.text = ResourceUtils.getString(state)
            flVideoAudio.background = ResourceUtils.getDrawable(if (flag) R.drawable.home_live_shape else R.drawable.home_live_shape_grey)
            ivVideoAudio.setImageResource(if (!flag) R.drawable.ic_call_video_grey else if (anchor?.containVideoHost == true) R.drawable.ic_call_video else R.drawable.icon_call_audio)
            flVideoAudio.isEnabled = flag
            radarView.isVisible = flag
            if (flag) radarView.startAnimation() else radarView.reset()
        }
    }

    /**
     * Applies one status update. Background and title change only when non-empty values are given,
     * and the state decides the badge and whether the preview and player stay.
     */
    fun bindRoomState(state: Int?, url: String?, roomType: Int? = null, liveBackgrounds: List<AnchorsData.Vo.CoverImage>?, roomTitle: String?, isPk: Boolean = false) {
        if (!liveBackgrounds.isNullOrEmpty()) {
            if (!liveBackgrounds.firstOrNull()?.imageUrl.isNullOrEmpty())
                liveBinding.ivCrop.loadImageSimple(liveBackgrounds.firstOrNull()?.imageUrl, R.drawable.icon_placeholder, ImageSize.L)
        }
        if (!roomTitle.isNullOrEmpty()) {
            liveBinding.tvDesc.text = roomTitle
        }
        // A null roomType leaves the audio animation as it is; 1 shows it and any other value
        // hides it.
        roomType?.apply {
            showAudioAnimation(this == 1)
        }
        // The cover stays hidden only once video frames are rendering.
        if (!videoPlaying) liveBinding.ivCrop.visibility = View.VISIBLE
        cardBinding!!.apply {
            when (state) {
                UserStatus.Offline.status -> {
                    bindStatus(this, R.drawable.home_live_shape_grey, R.string.chat_status_offline, false)
                    liveBinding.playerView.release()
                    videoPlaying = false
                    playerStarted = false
                    videoUrl = null
                }

                UserStatus.Live.status -> {
                    // If video is already rendering the preview is in place, and only the badge
                    // and live or PK rows are updated.
                    if (!videoPlaying) {
                        if (url.isNullOrEmpty()) {
                            videoContainer.isVisible = false
                        } else {
                            // Only roomType 2 gets a player source; other types show the cover
                            // image in the preview.
                            if (roomType == 2) {
                                playUrl(url)
                            } else {
                                liveBinding.ivCrop.visibility = View.VISIBLE
                            }
                            // A View can have only one parent, so the preview is detached before
                            // addView, which would otherwise throw IllegalStateException.
                            if (liveBinding.root.parent != null) {
                                liveBinding.root.removeFromParent()
                            }
                            videoContainer.removeAllViews()
                            videoContainer.addView(liveBinding.root)
                            videoContainer.visibility = View.VISIBLE
                        }
                    }
                    if (isPk) {
                        bindStatus(this, R.drawable.home_live_shape, R.string.chat_status_living, false)
                        liveBinding.llLive.visibility = View.GONE
                        liveBinding.llPk.visibility = View.VISIBLE
                    } else {
                        bindStatus(this, R.drawable.home_live_shape, R.string.chat_status_living, false)
                        liveBinding.llLive.visibility = View.VISIBLE
                        liveBinding.llPk.visibility = View.GONE
                    }

                }

                // Idle is the only state that passes true to bindStatus, enabling the call button
                // and radar.
                UserStatus.Idle.status -> {
                    bindStatus(this, R.drawable.home_online_shape, R.string.chat_status_online, true)
                    playerStarted = false
                    videoUrl = null
                    videoContainer.isVisible = false
                    liveBinding.ivCrop.visibility = View.VISIBLE
                    liveBinding.playerView.release()
                    videoPlaying = false
                }

                UserStatus.Busy.status -> {
                    bindStatus(this, R.drawable.home_calling_shape, R.string.chat_status_busy, false)
                    videoContainer.isVisible = false
                    liveBinding.playerView.release()
                    playerStarted = false
                    videoUrl = null
                    videoPlaying = false

                }

                // any other state, including null, is shown as calling
                else -> {
                    bindStatus(this, R.drawable.home_calling_shape, R.string.chat_status_calling, false)
                    videoContainer.isVisible = false
                    liveBinding.playerView.release()
                    playerStarted = false
                    videoUrl = null
                    videoPlaying = false
                }

            }
        }

    }

    /**
     * Resetting playerStarted lets playVideo start the new source. Playback is muted, and the info
     * listener is set again on each call.
     */
    private fun playUrl(url: String) {

        videoUrl = url
        playerStarted = false

        liveBinding.playerView.setDataSource(url)
        liveBinding.playerView.setVolume(0f, 0f)
        liveBinding.playerView.setOnInfoListener { mp, what, extra ->
            onPlayerInfo(mp, what, extra)
        }

    }


}
