/*
 * A thin horizontal seek bar whose progress is a fraction from 0 to 1. It draws a background bar,
 * a progress bar sized to that fraction and a thumb placed by its left margin. Touch events go to
 * a gesture detector whose scroll callback moves progress. Down, move, up and cancel switch the
 * bars between a tall shown state and a thin hidden state chosen by the thumb mode. Layout passes
 * recompute sizes from the current progress, listeners hear of progress and tracking changes, and
 * a loading state hides the bars and plays an animation instead.
 */
package com.melnolia.mate.home.ui.feed.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.core.math.MathUtils
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentActivity
import app.anim.playSvgaOnLifecycle
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutSimpleSeekBarBinding
import com.hjq.shape.view.ShapeView
import app.common.ResourceUtils
import kotlin.jvm.JvmOverloads
import app.logging.Logger
import app.scope2.viewInflater
import app.scope2.setHeight
import app.scope2.setHeightIfChanged
import app.scope2.setLeftMargin
import app.scope2.setSize
import app.scope2.setWidth

class SimpleSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Length in milliseconds of the thumb fade started by fadeOutThumb.
         */
        const val AUTO_HIDE_DURATION = 500L
    }

    /**
     * value matches the integer read from the ssb_thumbMode attribute in init; a number matching
     * no entry falls back to AlwaysVisible.
     */
    enum class ThumbMode(val value: Int) {
        AlwaysVisible(0),
        AutoHide(1)
    }

    /**
     * Every callback has an empty default, so an implementer overrides only what it needs;
     * progress is the 0 to 1 fraction and max is passed alongside without scaling it.
     */
    interface SeekBarListener {
        fun onProgressChanged(fromUser: Boolean, max: Int, progress: Float) {}

        fun onStartTracking() {}

        fun onStopTracking() {}
    }

    private val binding =
        LayoutSimpleSeekBarBinding.inflate(viewInflater, this)

    private val backgroundBar: ShapeView get() = binding.backgroundBar
    private val progressBar: ShapeView get() = binding.progressBar
    private val thumb: ShapeView get() = binding.thumb

    /**
     * Applied as bar heights: visibleBarWidth while the bar is shown by showBars, hiddenBarWidth
     * after updateBarState.
     */
    private val visibleBarWidth = ResourceUtils.getDimensionPixelSize(R.dimen.dp_2, context)
    private val hiddenBarWidth = ResourceUtils.getDimensionPixelSize(R.dimen.dp_1, context)
    private val listeners = mutableListOf<SeekBarListener>()
    /**
     * Duplicates are ignored, so each listener is called once per notification, in the order it
     * was added.
     */
    fun addListener(listener: SeekBarListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: SeekBarListener) {
        listeners.remove(listener)
    }

    /**
     * Only scrolls change progress; other gestures keep the SimpleOnGestureListener defaults.
     */
    val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            val w = width
            if (w != 0 && distanceX != 0f) {
                // distanceX is the previous x minus the current x, so subtracting it moves
                // progress with the finger: on a 400 px wide view a 40 px drag to the right gives
                // distanceX -40 and adds 0.1. Writing the backing field skips the setter's
                // requestLayout, and the next line clamps the result.
                currentProgress = progress - distanceX / w
                currentProgress = MathUtils.clamp(progress, 0f, 1f)
                // Positions are applied at once instead of waiting for a layout pass, and
                // listeners are told the change came from the user.
                updateLayout(w)
                notifyProgressChanged(true)
            }
            return true
        }

    }

    private val gestureDetector = GestureDetectorCompat(context, gestureListener)

    // Backing values written directly where no relayout or notification is wanted
    private var currentMax = 100

    /**
     * Only stored and passed to listeners; layout uses progress alone.
     */
    var max: Int
        get() = currentMax
        set(value) {
            currentMax = value
            requestLayout()
            notifyProgressChanged(false)
        }

    private var currentProgress = 0f

    /**
     * Values outside 0..1 are clamped, so 1.5 becomes 1; a change made here is reported with
     * fromUser false.
     */
    var progress: Float
        get() = currentProgress
        set(value) {
            currentProgress = MathUtils.clamp(value, 0f, 1f)
            requestLayout()
            notifyProgressChanged(false)
        }

    /**
     * Assigned in init from attributes: progressColor fills the progress bar in the shown state,
     * progressSecondColor in the thin state.
     */
    private var progressColor: Int
    private var progressSecondColor: Int

    private var currentThumbMode = ThumbMode.AlwaysVisible

    var thumbMode: ThumbMode
        get() = currentThumbMode
        set(value) {
            currentThumbMode = value
            applyThumbMode(true)
        }

    /**
     * fadeOutThumb keeps its running animator in thumb.tag, and this is where it is cancelled;
     * clearing the tag first means a second call finds nothing to cancel.
     */
    fun cancelThumbAnimation() {
        val tag = thumb.tag
        if (tag is ViewPropertyAnimator) {
            thumb.tag = null
            tag.cancel()
            tag.setListener(null)
        }
    }


    /**
     * shouldShow true hides the thumb at once and false fades it out; either way both bars shrink
     * and the progress bar takes the second color. applyThumbMode passes its force flag here, so a
     * forced change hides instantly and a touch release fades.
     */
    fun updateBarState(shouldShow: Boolean = false) {
        if (shouldShow) {
            cancelThumbAnimation()
            thumb.visibility = INVISIBLE
        } else {
            fadeOutThumb()
        }
        backgroundBar.setHeightIfChanged(hiddenBarWidth)
        progressBar.setHeightIfChanged(hiddenBarWidth)
        progressBar.shapeDrawableBuilder.setSolidColor(progressSecondColor).intoBackground()
    }

    fun notifyStopTracking() {
        listeners.forEach {
            it.onStopTracking()
        }
    }

    fun notifyProgressChanged(fromUser: Boolean) {
        listeners.forEach {
            it.onProgressChanged(fromUser, max, progress)
        }
    }

    fun notifyStartTracking() {
        listeners.forEach {
            it.onStartTracking()
        }
    }

    /**
     * Visibility and alpha are set after the cancel so a fade stopped midway leaves the thumb
     * fully shown.
     */
    fun showBars() {
        cancelThumbAnimation()
        thumb.visibility = VISIBLE
        thumb.alpha = 1f
        backgroundBar.setHeightIfChanged(visibleBarWidth)
        progressBar.setHeightIfChanged(visibleBarWidth)
        progressBar.shapeDrawableBuilder.setSolidColor(progressColor).intoBackground()
    }


    fun fadeOutThumb() {
        cancelThumbAnimation()
        thumb.animate()
            .alpha(0f)
            .setDuration(AUTO_HIDE_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    thumb.visibility = INVISIBLE
                }
            }).apply {
                start()
                thumb.tag = this
            }
    }

    /**
     * Re-places bars and thumb after every layout, which is how a requestLayout from the progress
     * or max setter reaches the screen.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateLayout(width)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            setSize(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize(R.dimen.dp_40, context)
            )
        } else {
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // 没有显式指定尺寸，设置默认高度
                // 将 dp 转换为 px
                setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_40, context))
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isInEditMode) {
            // In edit mode positions are also computed from the measured width right after
            // measuring.
            updateLayout(measuredWidth)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = true.apply {
        if (!isEnabled) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                true.let {
                    // Stops parent views from intercepting the drag once it starts here.
                    parent?.requestDisallowInterceptTouchEvent(it)
                    showBars()
                    notifyStartTracking()
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Without force, AutoHide fades the thumb over AUTO_HIDE_DURATION rather than
                // hiding it instantly.
                applyThumbMode()
                notifyStopTracking()
            }

            MotionEvent.ACTION_MOVE -> {
                true.let {
                    parent?.requestDisallowInterceptTouchEvent(it)
                    showBars()
                }
            }
        }
        // Each enabled event also reaches the detector, which calls onScroll during drags.
        gestureDetector.onTouchEvent(event)
    }

    fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            binding.backgroundBar.visibility = View.INVISIBLE
            binding.progressBar.visibility = View.INVISIBLE
            // Passing true hides the thumb immediately rather than fading it.
            updateBarState(true)
            binding.svgaLoading.visibility = View.VISIBLE
            binding.svgaLoading.loops = 0
            binding.svgaLoading.playSvgaOnLifecycle(
                context as? FragmentActivity,
                "media_loading.svga",
                true
            )
        } else {
            binding.backgroundBar.visibility = View.VISIBLE
            binding.progressBar.visibility = View.VISIBLE
            // Restores the look for the current mode, with an immediate hide in AutoHide.
            applyThumbMode(true)
            binding.svgaLoading.stopAnimation(true)
            binding.svgaLoading.visibility = View.GONE
        }
    }

    /**
     * Widths exclude padding, and the thumb travel also subtracts the thumb's own width so at
     * progress 1 its right edge meets the bar's end. With 300 px inner width, an 8 px thumb and
     * progress 0.5, the progress bar is 150 px and the thumb margin 146 px. Each is written only
     * when it differs from the current value.
     */
    fun updateLayout(contentWidth: Int) {
        val progressBarWidth =
            ((contentWidth - paddingStart - paddingEnd) * progress).toInt()
        if (progressBar.width != progressBarWidth) {
            progressBar.setWidth(progressBarWidth)
        }

        val thumbPos =
            (
                    (contentWidth - paddingStart - paddingEnd - thumb.width)
                            * progress).toInt()

        val params = thumb.layoutParams as? MarginLayoutParams
        if ((params?.leftMargin ?: 0) != thumbPos) {
            thumb.setLeftMargin(thumbPos)
        }
    }

    /**
     * force only matters in AutoHide, where it chooses an immediate hide over a fade.
     */
    fun applyThumbMode(force: Boolean = false) {
        when (thumbMode) {
            ThumbMode.AlwaysVisible -> showBars()
            ThumbMode.AutoHide -> updateBarState(force)
        }
    }

    /**
     * Every assignment, even of the same value, reruns setLoadingState.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            Logger.e("tag", "SimpleSeekBar isLoading=$value")
            setLoadingState(value)
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SimpleSeekBar)
        // The default is the initial max of 100; negative values become 0.
        currentMax = array.getInt(R.styleable.SimpleSeekBar_ssb_max, max).coerceAtLeast(0)
        currentProgress = MathUtils.clamp(
            array.getFloat(R.styleable.SimpleSeekBar_ssb_progress, 0f),
            0f,
            1f
        )

        val backgroundColor = array.getColor(
            R.styleable.SimpleSeekBar_ssb_backgroundColor,
            Color.parseColor("#33FFFFFF")
        )

        progressColor = array.getColor(
            R.styleable.SimpleSeekBar_ssb_progressColor,
            Color.parseColor("#FFFFFF")
        )

        progressSecondColor = array.getColor(
            R.styleable.SimpleSeekBar_ssb_progressSecondColor,
            Color.parseColor("#66FFFFFF")
        )

        val thumbColor = array.getColor(
            R.styleable.SimpleSeekBar_ssb_thumbColor,
            Color.parseColor("#FFFFFF")
        )

        val thumbSize =
            array.getDimensionPixelSize(
                R.styleable.SimpleSeekBar_ssb_thumbSize,
                ResourceUtils.getDimensionPixelSize(R.dimen.dp_8, context)
            )

        val modeValue = array.getInt(R.styleable.SimpleSeekBar_ssb_thumbMode, 0)
        currentThumbMode = ThumbMode.values().firstOrNull { it.value == modeValue }
            ?: ThumbMode.AlwaysVisible
        array.recycle()

        backgroundBar.shapeDrawableBuilder
            .setSolidColor(backgroundColor)
            .intoBackground()
        progressBar.shapeDrawableBuilder
            .setSolidColor(progressColor)
            .intoBackground()
        thumb.shapeDrawableBuilder
            .setSolidColor(thumbColor)
            .intoBackground()
        thumb.setSize(thumbSize, thumbSize)
        // Runs setLoadingState(false), which stops and removes the loading animation and applies
        // the thumb mode; the next line applies it once more.
        isLoading = false

        applyThumbMode(true)
    }
}
