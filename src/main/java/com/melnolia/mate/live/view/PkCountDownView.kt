/*
 * Plays a countdown overlay in which each second's number pops in large, holds, then shrinks away.
 * show starts a java.util.Timer that ticks every second on a background thread and posts each tick
 * to the main thread. There, the current value of time is written into one of two TextViews,
 * chosen by parity, and animated; then time is decremented. Every tick replaces animatorSet, and
 * each set's listener calls onPlayEndClick once and hides the view when an animation ends after
 * time has fallen below -1. hide and detachAllViewsFromParent cancel the timer and the current
 * animation.
 */
package com.melnolia.mate.live.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.melnolia.mate.live.R
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PkCountDownView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var time: Int = 10
    var timer: Timer? = null
    var animatorSet: AnimatorSet? = null

    var onPlayEndClick: (() -> Unit)? = null
    /**
     * Ensures onPlayEndClick runs only once per countdown; show resets it at the start.
     */
    var onAnimationEnd = false

    private val firstCountText: TextView
    private val secondCountText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_textview_count_down, this, true)
        // Two views are needed because each number's animation lasts 1500 ms while a new number
        // arrives every 1000 ms, so consecutive numbers overlap and cannot share a view.
        firstCountText = findViewById<TextView>(R.id.tv1)!!
        secondCountText = findViewById<TextView>(R.id.tv2)!!
    }

    /**
     * Never started; it exists only as the instance used for the reflective getDurationScale call.
     */
    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, 0)
    }

    /**
     * 通过反射读取系统动画时长缩放比例，失败时为 1。
     */
    private val animatorScale: Float
        get() {
            var result = 1.0f
            try {
                // If the method is missing or the call throws, the result stays at 1.
                val invoke = animator.javaClass.getMethod("getDurationScale").invoke(animator)

                if (invoke is Float) {
                    result = invoke
                }
            } catch (ignored: Exception) {
            }
            return result
        }

    fun hide() {
        this.visibility = GONE
        timer?.cancel()
        timer = null
        animatorSet?.cancel()
    }

    /**
     * 分离所有子视图时，清理定时器、动画等资源
     */
    override fun detachAllViewsFromParent() {
        super.detachAllViewsFromParent()
        timer?.cancel()
        timer = null
        animatorSet?.cancel()
    }

    /**
     * 创建从放大到正常大小的动画效果，同时包含透明度变化
     */
    private fun createEnterAnimator(targetView: View): AnimatorSet {
        val scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 2f, 1f)
        val alpha = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f)

        return AnimatorSet().apply {
            duration = scaleDuration(500)
            playTogether(scaleX, scaleY, alpha)
        }
    }

    /**
     * 创建从正常大小缩小到更小的动画效果，同时包含透明度变化
     */
    private fun createExitAnimator(targetView: View): AnimatorSet {
        val scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 0.5f)
        val scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 0.5f)
        val alpha = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f)

        return AnimatorSet().apply {
            duration = scaleDuration(500)
            playTogether(scaleX, scaleY, alpha)
        }
    }

    /**
     * 播放倒计时数字的切换动画效果
     */
    private fun playCountAnimation(targetView: View) {
        val animatorSet = this.createCombinedAnimation(targetView)
        this.animatorSet = animatorSet
        this.animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Trace with show(10): the ticks at 0 to 10 s display 10 down to 0, leaving time
                // at -1. The tick at 11 s displays nothing and sets time to -2, so when the
                // animation of 0 that started at 10 s ends around 11.5 s, this check passes.
                if (time < -1 && !onAnimationEnd) {
                    onPlayEndClick?.invoke()
                    onAnimationEnd = true
                    visibility = GONE
                }
            }

            override fun onAnimationStart(animation: Animator) {
                targetView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        this.animatorSet?.start()
    }

    private fun createCombinedAnimation(targetView: View): AnimatorSet {
        val moveAnimator = AnimatorSet()
        // A translation from 0 to 0 acts as a 500 ms hold between the enter and exit phases.
        moveAnimator.play(ObjectAnimator.ofFloat(targetView, "translationX", 0f, 0f))
        moveAnimator.duration = scaleDuration(500)
        val enterExitAnimator = AnimatorSet().apply {
            // The interpolator set on the outer set is applied to its child animations, which
            // gives the enter scale its overshoot.
            interpolator = OvershootInterpolator(1.0f)
            playSequentially(
                    this@PkCountDownView.createEnterAnimator(targetView),
                    moveAnimator,
                    this@PkCountDownView.createExitAnimator(targetView)
            )
        }
        return enterExitAnimator
    }

    /**
     * 根据系统动画缩放比例调整动画持续时间
     */
    private fun scaleDuration(value: Int): Long {
        // ValueAnimator multiplies durations by the system scale, so dividing here keeps real play
        // time near the given value. With a scale of 2, 500 becomes 250, which plays for about 500
        // ms. A scale of 0 skips the division, which would otherwise produce infinity.
        if (animatorScale == 0f) {
            return value.toLong()
        } else {
            return (value / this.animatorScale).toLong()
        }
    }

    /**
     * 开始倒计时，显示数字并执行相应的动画
     */
    fun show(second: Int = 10) {
        visibility = VISIBLE
        // A running animation means a countdown is already in progress; only visibility is reset
        // then, and time is left unchanged.
        if (animatorSet?.isRunning == true) {
            return
        }
        onAnimationEnd = false
        time = second
        timer?.cancel()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // This read happens on the timer thread. Once time is below -1 or the view is
                    // not visible, the timer is cancelled, so no further ticks follow this one.
                    if (time < -1 || visibility != VISIBLE) {
                        this@apply.cancel()
                    }
                    // Views may only be touched on the main thread, so each tick posts its update
                    // there; the decrement also happens there, after the number is displayed.
                    CoroutineScope(Dispatchers.Main).launch {
                        if (time >= 0) {
                            if (time.mod(2) == 0) {
                                firstCountText.text = time.toString()
                                playCountAnimation(firstCountText)
                            } else {
                                secondCountText.text = time.toString()
                                playCountAnimation(secondCountText)
                            }
                        }
                        time -= 1
                    }
                }
            }, 0, 1000)
        }
    }
}
