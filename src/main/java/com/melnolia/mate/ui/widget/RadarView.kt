/*
 * Draws concentric ripples that grow from minRadius toward the view's edge while their stroke and
 * fill colours blend from start to end colours. A repeating ValueAnimator is used only as a frame
 * clock. Each update may spawn a Circle and recomputes every circle from uptime, then requests a
 * redraw. onDraw paints the circles and drops finished ones. Attach, detach and visibility changes
 * restart, reset, pause or resume the animator.
 */
package com.melnolia.mate.ui.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.core.math.MathUtils
import com.melnolia.mate.ui.R
import app.common.ResourceUtils

class RadarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {
    //波纹数量
    var circleCount = 3
    //波纹扩散所需时间
    var radiationDuration = 3000L

    /**
     * Per-ripple state: createTimeMillis is the uptime at spawn, the other fields are rewritten on
     * each update, and isEnd marks it for removal after the next draw.
     */
    class Circle(
        val createTimeMillis: Long,
        @ColorInt var strokeColor: Int = 0,
        @ColorInt var fillColor: Int = 0,
        var radius: Float = 0f,
        var isEnd: Boolean = false
    )

    private val circles = mutableListOf<Circle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val argbEvaluator = ArgbEvaluator()
    //波纹最小半径
    var minRadius = 0f
    @ColorInt var startStrokeColor = Color.BLACK
    @ColorInt var endStrokeColor = Color.TRANSPARENT
    @ColorInt var startFillColor = Color.TRANSPARENT
    @ColorInt var endFillColor = Color.TRANSPARENT
    //波纹宽度
    var circleStrokeWidth = 0f
        set(value) {
            paint.strokeWidth = value
            field = value
        }
    //始终保持最小波纹，即使圈中没有波纹
    var alwaysShowMinCircle = false

    private var lastSpawnTime = 0L
    private var animator: ValueAnimator? = null

    private var paused = false
    private var restartOnAttach = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RadarView)
        circleCount = a.getInt(R.styleable.RadarView_rv_circleCount, 3)
        // init always runs, so these defaults of 3 and 2000 ms replace the field initializers
        // whenever the attributes are absent.
        radiationDuration = a.getInt(R.styleable.RadarView_rv_radiationDuration, 2000).toLong()
        minRadius = a.getDimensionPixelSize(
            R.styleable.RadarView_rv_minRadius,
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_40, context)
        ).toFloat()
        circleStrokeWidth = a.getDimensionPixelSize(
            R.styleable.RadarView_rv_circleStrokeWidth,
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_1, context)
        ).toFloat()
        startStrokeColor = a.getColor(R.styleable.RadarView_rv_startStrokeColor, Color.BLACK)
        endStrokeColor = a.getColor(R.styleable.RadarView_rv_endStrokeColor, Color.TRANSPARENT)
        startFillColor = a.getColor(R.styleable.RadarView_rv_startFillColor, Color.TRANSPARENT)
        endFillColor = a.getColor(R.styleable.RadarView_rv_endFillColor, Color.TRANSPARENT)
        alwaysShowMinCircle = a.getBoolean(R.styleable.RadarView_rv_alwaysShowMinCircle, false)
        a.recycle()
    }

    /**
     * Progress 0 gives minRadius and 1 gives half the width minus two stroke widths, e.g. width
     * 200, stroke 2, minRadius 40 and progress 0.5 give 68.
     */
    private fun interpolateRadius(progress: Float) = minRadius + progress * (width * .5f - circleStrokeWidth * 2 - minRadius)
    private fun evaluateColor(progress: Float, @ColorInt start: Int, @ColorInt end: Int) = argbEvaluator.evaluate(progress, start, end) as Int

    /**
     * Also clears paused so a later animator starts unpaused; does nothing when no animator
     * exists.
     */
    private fun cancelAnimator() {
        animator?.apply {
            cancel()
            removeAllUpdateListeners()
            animator = null
            paused = false
        }
    }

    private fun drawCircles(canvas: Canvas) {
        val centerX = width * .5f
        val centerY = height * .5f

        // draw min radius
        if (alwaysShowMinCircle) {
            paint.style = Paint.Style.STROKE
            paint.color = startStrokeColor
            canvas.drawCircle(centerX, centerY, minRadius, paint)
        }

        // Fill is drawn before stroke so the ring stays on top.
        for (c in circles) {
            paint.style = Paint.Style.FILL
            paint.color = c.fillColor
            canvas.drawCircle(centerX, centerY, c.radius, paint)

            paint.style = Paint.Style.STROKE
            paint.color = c.strokeColor
            canvas.drawCircle(centerX, centerY, c.radius, paint)
        }
    }

    //返回是否已经启动或正在执行动画
    fun isAnimating(): Boolean {
        // A paused animator reports false.
        return animator?.let {
            it.isStarted && !it.isPaused
        } ?: false
    }

    fun pauseAnimation() {
        animator?.let {
            // The paused flag stops repeated pause or resume calls; both do nothing without an
            // animator.
            if (!paused) {
                paused = true
                it.pause()
            }
        }
    }

    fun resumeAnimation() {
        animator?.let {
            if (paused) {
                paused = false
                it.resume()
            }
        }
    }

    fun startAnimation() {
        val current = animator
        // An already started animator gets start() again and keeps its circles; otherwise reset
        // clears everything and an infinite linear animator is built, reading radiationDuration at
        // that moment.
        if (current != null && current.isStarted) {
            current.start()
        } else {
            reset()
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = radiationDuration
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(this@RadarView)
                start()
            }
        }
    }

    //重置
    fun reset() {
        cancelAnimator()
        circles.clear()
    }

    private fun updateCircle(circle: Circle, elapseTime: Long) {
        // Age divided by duration, clamped to 0..1, e.g. age 500 ms of 2000 gives 0.25.
        val progress = MathUtils.clamp((elapseTime - circle.createTimeMillis) * 1f / radiationDuration, 0f, 1f)

        circle.strokeColor = evaluateColor(progress, startStrokeColor, endStrokeColor)
        circle.fillColor = evaluateColor(progress, startFillColor, endFillColor)
        circle.radius = interpolateRadius(progress)
        circle.isEnd = progress == 1f
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // E.g. 2000 ms and 3 circles spawn at most every ~667 ms, so at most three ripples are
        // alive and ended ones free their slots.
        val spawnInterval = radiationDuration * 1f / circleCount
        // Uptime is used instead of the animator's value, so while paused, time still advances; on
        // resume, circles older than the duration end at once.
        val elapseTime = SystemClock.uptimeMillis()

        if ((circles.size < circleCount) && (elapseTime - lastSpawnTime >= spawnInterval)) {
            lastSpawnTime = elapseTime
            circles.add(Circle(elapseTime))
        }

        for (c in circles) {
            updateCircle(c, elapseTime)
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawCircles(canvas)
        // Removal after drawing means each circle's final frame, at full radius with end colours,
        // is painted once.
        removeEndedCircles()
    }

    private fun removeEndedCircles() {
        circles.removeAll { it.isEnd }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        var wSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        var hSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        //单位是px
        if (wMode != MeasureSpec.EXACTLY) {
            wSpecSize = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_100, context)
        }
        if (hMode != MeasureSpec.EXACTLY) {
            hSpecSize = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_100, context)
        }

        setMeasuredDimension(wSpecSize, hSpecSize)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (restartOnAttach) {
            restartOnAttach = false
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        // Remembers whether an animator existed, since reset clears it, so reattaching starts a
        // fresh animation.
        restartOnAttach = animator != null
        reset()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility != VISIBLE) {
            pauseAnimation()
        } else {
            resumeAnimation()
        }
    }
}
