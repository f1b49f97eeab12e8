/*
 * Draws one seat of a room and runs three separate pieces on it: the seat look, the mic SVGA and a
 * queue of emoji animations. Every assignment to seatState goes through refreshSeatUi, which
 * renders that state from seatUser and isBossSeat and then notifies each registered SeatListener;
 * for that reason the seat methods set seatUser before seatState. The mic SVGA is loaded on attach
 * and shown or hidden by refreshMicSvga according to micSvgaActive, which updateMicState sets
 * either at once or after 500ms. Emojis play one at a time: Lottie playback, then a 500ms alpha
 * fade, then the next queued emoji.
 */
package com.melnolia.channel.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.anim.SimpleAnimatorListener
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.clearImage
import app.image.loadImageSimple
import app.logging.Logger
import app.scope2.isActivityDestroyed
import app.scope2.isViewActivityCreated
import app.scope2.setHeight
import app.scope2.setSize
import app.scope2.setWidth
import app.scope2.viewInflater
import app.user.RoomRole
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomSeatViewBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.channel.model.data.SeatEmoji
import com.opensource.svgaplayer.SVGAImageView
import java.util.LinkedList
import kotlin.jvm.JvmOverloads
import room.RoomManager
import app.anim.playSvgaOnLifecycle

/**
 * 房间麦位视图：
 * - 根据 [SeatState] 渲染空位、已占用、锁定状态，并通过 [SeatListener] 向外通知状态变化。
 * - 内部包含麦位头像、麦克风 SVGA 与表情 Lottie 动画，通过 [refreshMicSvga] 切换麦克风动画开关。
 */
class RoomSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding = ChannelLayoutRoomSeatViewBinding.inflate(viewInflater, this)

    var seatIndex = 0

    var isBossSeat = false

    /**
     * occupySeat is the only method that sets a user; resetSeat, clearSeat and lockSeat set it
     * back to null.
     */
    var seatUser: RoomUser? = null
        private set

    private val lottieAnimationView: LottieAnimationView get() = binding.lottieAnimationView
    private val sivMic: SVGAImageView get() = binding.sivMic

    /** 麦克风 SVGA 是否应播放。 */
    private var micSvgaActive = false

    /** 延迟停止麦克风 SVGA 的任务。 */
    private var delayedHideTask: Runnable? = null

    /**
     * Holds emojis that arrive while another one is loading, playing or fading, in arrival order;
     * emojiPlaying stays true for that whole span.
     */
    private val emojiQueue = LinkedList<SeatEmoji>()
    private var emojiPlaying = false

    /**
     * Created on first use. It animates the Lottie view's alpha over 500ms, and its end is routed
     * to playNextEmoji through EmojiAnimatorEndListener. On Android, calling cancel() on a running
     * animator also delivers onAnimationEnd.
     */
    private val seatEmojiDelayAnimator: ValueAnimator by lazy {
        ValueAnimator().apply {
            duration = 500
            addUpdateListener { lottieAnimationView.alpha = it.animatedValue as Float }
            addListener(EmojiAnimatorEndListener(this@RoomSeatView))
        }
    }

    var seatState: SeatState = SeatState.Empty
        /**
         * The setter re-renders and notifies listeners even when the new value equals the old one;
         * updateSeatUser relies on this to redraw a changed user.
         */
        private set(value) {
            field = value
            refreshSeatUi()
        }

    /**
     * Must stay declared above the init block, because init's seatState assignment already
     * iterates this list.
     */
    private val seatListeners = mutableListOf<SeatListener>()

    fun addSeatListener(listener: SeatListener) {
        // Adding the same listener twice is ignored, so each listener is called once per change.
        if (!seatListeners.contains(listener)) {
            seatListeners.add(listener)
        }
    }

    fun removeSeatListener(listener: SeatListener) {
        seatListeners.remove(listener)
    }

    fun getSeatInfo(): String {
        return "RoomSeatView: seatIndex=$seatIndex, isBossSeat=$isBossSeat, seatUser=$seatUser, seatState=$seatState"
    }

    init {
        // The index and boss flag are read before the first seatState assignment so the empty-seat
        // render uses them; without these attributes they keep 0 and false.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomSeatView)
        seatIndex = typedArray.getInt(R.styleable.RoomSeatView_rsv_seatIndex, 0)
        isBossSeat = typedArray.getBoolean(R.styleable.RoomSeatView_rsv_isBossSeat, false)
        typedArray.recycle()
        seatState = SeatState.Empty
        // 创建时立即停止麦克风动画
        updateMicState(false, true)
        setupLottieAnimationListener()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with hideMicSvga in onDetachedFromWindow, which stops and clears the SVGA, so the
        // SVGA is loaded again on each attach.
        loadMicSvga()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideMicSvga()
        resetEmojiView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            // 布局编辑预览时显示的宽高
            setSize(ResourceUtils.getDimensionPixelSize(R.dimen.dp_76, context), ResourceUtils.getDimensionPixelSize(R.dimen.dp_86, context))
        } else {
            // 固定宽高为76dp，86dp
            if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
                setWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_76, context))
            }
            if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
                setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_86, context))
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /** 隐藏并停止麦克风 SVGA。 */
    fun hideMicSvga() {
        sivMic.visibility = View.INVISIBLE
        sivMic.stopAnimation(true)
        sivMic.clear()
    }

    /**
     * 加载麦克风 SVGA，加载完成后按当前状态刷新。
     */
    fun loadMicSvga() {
        // A FragmentActivity is required as the lifecycle owner. In any other context, or once the
        // activity is destroyed, nothing loads, and refreshMicSvga keeps the mic hidden because
        // sivMic has no drawable.
        val owner = context as? FragmentActivity ?: return
        if (owner.isActivityDestroyed) return
        sivMic.visibility = INVISIBLE
        // Stopping must keep the loaded drawable, because refreshMicSvga only plays while
        // sivMic.drawable is non-null.
        sivMic.clearsAfterStop = false
        sivMic.clearsAfterDetached = false
        sivMic.loops = 0
        // The callback applies whatever micSvgaActive was set during loading, so an
        // updateMicState(true) made before the file finished still starts the SVGA.
        sivMic.playSvgaOnLifecycle(owner, "room_header_mic.svga", false) { refreshMicSvga() }
    }

    /** 根据 [micSvgaActive] 启停麦克风 SVGA。 */
    fun refreshMicSvga() {
        // A null drawable means the SVGA is not loaded yet. The mic stays hidden until
        // loadMicSvga's callback calls this method again.
        if (sivMic.drawable != null) {
            if (micSvgaActive) {
                Logger.debug("tag_room", "micSvgaStateChanged svga start, seatInfo=${getSeatInfo()}")
                sivMic.visibility = VISIBLE
                // Leaves an animation that is already running alone when active updates repeat.
                if (!sivMic.isAnimating) {
                    sivMic.startAnimation()
                }
            } else {
                Logger.debug("tag_room", "micSvgaStateChanged svga stop, seatInfo=${getSeatInfo()}")
                sivMic.stopAnimation()
                sivMic.visibility = INVISIBLE
            }
        } else {
            sivMic.visibility = INVISIBLE
            Logger.debug("tag_room", "micSvgaStateChanged svga not loaded, seatInfo=${getSeatInfo()}")
        }
    }

    /**
     * 更新麦克风 SVGA 的播放状态。
     *
     * 停止且非立即生效时，延迟 500ms 再刷新；已有待执行的延迟任务时不再重复提交。
     */
    fun updateMicState(active: Boolean, immediate: Boolean = true) {
        micSvgaActive = active
        // Starting the mic, or stopping it immediately, first drops any pending delayed stop.
        // Example: updateMicState(false, false) at 0ms followed by updateMicState(true) at 200ms
        // removes the 500ms task, and the SVGA keeps playing.
        if (active || immediate) {
            cancelDelayedHide()
            refreshMicSvga()
            return
        }
        // A task is only posted while the field is null; the field returns to null only in
        // cancelDelayedHide, not when the task runs.
        if (delayedHideTask == null) {
            delayedHideTask = object : Runnable {
                override fun run() {
                    removeCallbacks(this)
                    // micSvgaActive is read when the task runs, not when it was posted.
                    refreshMicSvga()
                }
            }.also { postDelayed(it, 500L) }
        }
    }

    /** 取消尚未执行的延迟刷新任务。 */
    fun cancelDelayedHide() {
        delayedHideTask?.let {
            removeCallbacks(it)
            delayedHideTask = null
        }
    }

    /** 播放表情；正在播放时按到达顺序追加到队列。 */
    fun playEmoji(emoji: SeatEmoji) {
        // Later emojis wait in the queue rather than being dropped; the queue has no size limit.
        if (emojiPlaying) {
            emojiQueue.addLast(emoji)
            return
        }
        emojiPlaying = true
        // The composition loads asynchronously, and the view may be detached or fail
        // isViewActivityCreated before it arrives. In that case the emoji is skipped and
        // emojiPlaying is cleared.
        LottieCompositionFactory.fromAsset(context, emoji.lottiePath).addListener { composition ->
            if (isAttachedToWindow && isViewActivityCreated) {
                lottieAnimationView.visibility = VISIBLE
                lottieAnimationView.alpha = 1F
                lottieAnimationView.setComposition(composition)
                lottieAnimationView.playAnimation()
            } else {
                resetEmojiView()
            }
        }.addFailureListener { throwable ->
            Logger.error("tag_room", "lottie from asset fail", throwable)
            // A failed load moves on to the next queued emoji so the queue does not stall.
            playNextEmoji()
        }
    }

    /**
     * Clears emojiPlaying but leaves emojiQueue untouched; resetSeat and occupySeat clear the
     * queue before calling this.
     */
    fun resetEmojiView() {
        cancelEmojiAnimation()
        emojiPlaying = false
        if (lottieAnimationView.isAnimating) {
            lottieAnimationView.cancelAnimation()
        }
        lottieAnimationView.visibility = INVISIBLE
    }

    fun playNextEmoji() {
        // emojiPlaying is cleared before playEmoji runs, otherwise playEmoji would push the emoji
        // straight back into the queue. An empty queue ends the sequence through resetEmojiView.
        emojiQueue.removeFirstOrNull()?.also { emoji ->
            emojiPlaying = false
            playEmoji(emoji)
        } ?: resetEmojiView()
    }

    /** Lottie 播放结束后通过透明度动画淡出表情。 */
    fun fadeOutEmoji() {
        cancelEmojiAnimation()
        // The fade starts from the current alpha, which is 1 after a normal playback, and runs to
        // 0 over the animator's 500ms.
        seatEmojiDelayAnimator.setFloatValues(lottieAnimationView.alpha, 0F)
        seatEmojiDelayAnimator.start()
    }

    fun cancelEmojiAnimation() {
        seatEmojiDelayAnimator.cancel()
    }

    /** 初始化表情 Lottie，播放结束后开始淡出。 */
    fun setupLottieAnimationListener() {
        lottieAnimationView.visibility = INVISIBLE
        // With no repeats, onAnimationEnd fires once per emoji and hands over to the fade.
        lottieAnimationView.repeatCount = 0
        lottieAnimationView.addAnimatorListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                fadeOutEmoji()
            }
        })
    }

    fun updateSeatUser(newSeatUser: RoomUser) {
        // Does nothing unless the seat is Used and the new data has the current user's userId.
        // Example: if the seat holds user 7, an update for user 7 with a new nickname is redrawn,
        // while one for user 8 is ignored.
        if (this.seatState != SeatState.Used) {
            return
        }
        if (this.seatUser?.userId == newSeatUser.userId) {
            this.seatUser = newSeatUser
            seatState = SeatState.Used
        }
    }

    fun resetSeat() {
        // The queue is cleared before resetEmojiView. If cancelling a running fade delivers
        // onAnimationEnd, playNextEmoji then finds nothing and only resets.
        emojiQueue.clear()
        resetEmojiView()
        updateMicState(false, immediate = true)
        this.seatUser = null
        seatState = SeatState.Empty
    }

    fun clearSeat() {
        // Unlike resetSeat, this leaves emojiQueue and any emoji on screen alone.
        updateMicState(false, immediate = true)
        this.seatUser = null
        seatState = SeatState.Empty
    }

    fun occupySeat(roomUser: RoomUser) {
        // Mic state is not touched here, unlike in the other seat changes.
        emojiQueue.clear()
        resetEmojiView()
        this.seatUser = roomUser
        seatState = SeatState.Used
    }

    fun lockSeat() {
        updateMicState(false, immediate = true)
        this.seatUser = null
        seatState = SeatState.Locked
    }

    override fun toString(): String {
        return "RoomSeatView={seatIndex=$seatIndex, isBossSeat=$isBossSeat, seatState=$seatState, roomUser=$seatUser"
    }

    private fun setupSeatUserView(user: RoomUser) {
        binding.rivHeader.loadImageSimple(
            user.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M
        )
        binding.rivHeaderBorder.visibility = View.VISIBLE
        // An occupied seat always shows the border; its selected state marks the boss seat.
        binding.rivHeaderBorder.isSelected = isBossSeat

        binding.ivIcon.visibility = View.GONE
        // The owner gets the owner tag and never the mic badge. Others show flMic only when
        // isAllowSpeak is false, and micIcon is selected only when isAllowSpeak and isAllowMic are
        // both true.
        if (user.role == RoomRole.Owner) {
            binding.tvOwnerTag.visibility = View.VISIBLE
            binding.flMic.visibility = View.GONE
        } else {
            binding.tvOwnerTag.visibility = View.GONE
            binding.flMic.visibility = if (!user.isAllowSpeak) View.VISIBLE else View.GONE
            binding.micIcon.isSelected = user.isAllowSpeak && user.isAllowMic
        }
        binding.seatNameText.text = user.nickName
        binding.seatNameText.setTextColor(Color.parseColor("#FFFFFF"))
    }

    fun renderEmptySeat() {
        clearImage(binding.rivHeader)
        binding.rivHeader.setImageDrawable(null)
        // On empty and locked seats the border shows only for the boss seat.
        binding.rivHeaderBorder.visibility = if (isBossSeat) View.VISIBLE else View.GONE
        binding.rivHeaderBorder.isSelected = isBossSeat

        binding.ivIcon.visibility = View.VISIBLE

        // The seat title comes from RoomManager by index; a boss seat differs only in its icon and
        // text color.
        val seatText = RoomManager.getSeatName(seatIndex)
        if (isBossSeat) {
            binding.ivIcon.setImageResource(R.drawable.channel_icon_soft)
            binding.seatNameText.setTextColor(Color.parseColor("#FFF157"))
        } else {
            binding.ivIcon.setImageResource(R.drawable.channel_icon_plus)
            binding.seatNameText.setTextColor(Color.parseColor("#FFFFFF"))
        }
        binding.tvOwnerTag.visibility = View.GONE
        binding.flMic.visibility = View.GONE
        binding.seatNameText.text = seatText
    }

    fun renderLockedSeat() {
        clearImage(binding.rivHeader)
        binding.rivHeader.setImageDrawable(null)
        binding.rivHeaderBorder.visibility = if (isBossSeat) View.VISIBLE else View.GONE
        binding.rivHeaderBorder.isSelected = isBossSeat

        binding.ivIcon.visibility = View.VISIBLE
        binding.ivIcon.setImageResource(R.drawable.channel_icon_lock)
        binding.tvOwnerTag.visibility = View.GONE
        binding.flMic.visibility = View.GONE
        binding.seatNameText.text = ResourceUtils.getString(R.string.channel_text_seat_locked, context)
        binding.seatNameText.setTextColor(Color.parseColor("#FFFFFF"))
    }

    fun notifySeatListeners(newState: SeatState) {
        // Iterates the live list, so listeners must not add or remove listeners inside
        // onSeatStateChanged.
        seatListeners.forEach { it.onSeatStateChanged(this, newState) }
    }

    fun refreshSeatUi() {
        val state = this.seatState
        val seatIdx = this.seatIndex
        when (state) {
            SeatState.Empty -> renderEmptySeat()
            SeatState.Locked -> renderLockedSeat()
            SeatState.Used -> {
                val seatUser = this.seatUser
                // A Used state without a user only logs a warning. The previous content stays on
                // screen, but listeners are still notified below.
                if (seatUser != null) {
                    setupSeatUserView(seatUser)
                } else {
                    Logger.warn("tag_room", "seatUser is null: seatIndex=$seatIdx, isBossSeat=$isBossSeat")
                }
            }
        }
        notifySeatListeners(state)
    }

    enum class SeatState {
        Empty, Locked, Used,
    }

    interface SeatListener {
        /**
         * Called after every seatState assignment, with the view already rendered for the new
         * state.
         */
        fun onSeatStateChanged(seat: RoomSeatView, state: SeatState)
    }
}
