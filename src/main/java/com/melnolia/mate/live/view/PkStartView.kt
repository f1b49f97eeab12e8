/*
 * Plays a one-shot versus intro over two player cards: both cards fly in from the screen edges,
 * pause, then fly off while an optional target view pops in. The enter, pause and exit sets are
 * rebuilt on every play and chained in sequence by createAnimatorSet. The result is kept in
 * animatorSet so show() can refuse to restart a run in progress. Durations go through
 * scaleDuration, and onPlayEndClick fires once the whole chain ends.
 */
package com.melnolia.mate.live.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.ScreenUtils
import app.image.ImageSize
import app.image.loadImage
import app.ext.dpToPx
import com.melnolia.mate.live.R
import com.melnolia.mate.res.widget.CircleImageView

class PkStartView @JvmOverloads constructor(context: Context) : FrameLayout(context) {
    /**
     * Holds the most recent chain from playAnimation; show() reads its isRunning to block
     * overlapping plays.
     */
    var animatorSet: AnimatorSet? = null

    private lateinit var leftLayout: RelativeLayout
    private lateinit var rightLayout: RelativeLayout

    private lateinit var leftAvatar: CircleImageView
    private lateinit var rightAvatar: CircleImageView

    private lateinit var leftName: TextView
    private lateinit var rightName: TextView

    /**
     * Read when createExitAnimator builds the exit set, so it must be assigned before the chain is
     * created.
     */
    private var targetView: View? = null

    var onPlayEndClick: (() -> Unit)? = null

    // Only used to read the system animator duration scale
    private val animator: ValueAnimator by lazy { ValueAnimator.ofInt(0, 0) }

    /**
     * Calls getDurationScale by reflection and falls back to 1.0 when the call throws or does not
     * return a Float.
     */
    private fun getAnimatorScale(): Float {
        return try {
            animator.javaClass.getMethod("getDurationScale").invoke(animator) as? Float
        } catch (e: Exception) {
            null
        } ?: 1.0f
    }

    /**
     * Divides by the system duration scale so that, once the framework multiplies by that scale,
     * the real time stays near the requested value: at scale 2, 800 becomes 400 and plays for
     * about 800 ms. At scale 0 the value is returned unchanged, which also avoids dividing by
     * zero.
     */
    fun scaleDuration(duration: Int): Long {
        val scale = (getAnimatorScale() == 0.0f)

        return if (scale) {
            duration.toLong()
        } else {
            (duration / getAnimatorScale()).toLong()
        }
    }

    init {
        // Inflated with attachToRoot true, so the cards are children of this FrameLayout; the !!
        // lookups throw if the layout lacks any of these ids.
        LayoutInflater.from(context).inflate(R.layout.layout_pk_view, this, true)

        leftLayout = findViewById<RelativeLayout>(R.id.rl_left)!!
        rightLayout = findViewById<RelativeLayout>(R.id.rl_right)!!

        leftAvatar = findViewById<CircleImageView>(R.id.ivAvatar_left)!!
        rightAvatar = findViewById<CircleImageView>(R.id.ivAvatar_right)!!

        leftName = findViewById<TextView>(R.id.name_left)!!
        rightName = findViewById<TextView>(R.id.name_right)!!
    }

    fun createEnterAnimator(): AnimatorSet {
        // Card offsets are measured against the full screen width, not this view's width, so
        // -width/2 starts the left card off the left half.
        val width = ScreenUtils.getScreenWidth()

        // Slides the left card from half a screen left to 15dp right of its layout spot,
        // overshooting on arrival; exit later starts from this same 15dp.
        val leftBounceAnimator = ObjectAnimator.ofFloat(
                leftLayout,
                "translationX",
                -width / 2f,
                15f.dpToPx()
        ).apply {
            interpolator = OvershootInterpolator(2f)
        }

        val leftFadeInAnimator = ObjectAnimator.ofFloat(
                leftLayout,
                "alpha",
                0f,
                1f
        )

        // 左侧V形弹起
        val leftJumpAnimator = ObjectAnimator.ofFloat(
                leftLayout,
                "translationY",
                20f.dpToPx(),  // 向下开始
                0f         // 回到原位
        ).apply {
            interpolator = OvershootInterpolator(2f)  // 弹性效果
        }

        // Mirror of the left slide: from half a screen right to 15dp left, which is where the
        // right exit animation starts.
        val rightBounceAnimator = ObjectAnimator.ofFloat(
                rightLayout,
                "translationX",
                width / 2f,         // 起始位置：屏幕右端
                -15f.dpToPx()        // 结束位置：左移15dp
        ).apply {
            interpolator = OvershootInterpolator(2f)
        }

        val rightFadeInAnimator = ObjectAnimator.ofFloat(
                rightLayout,
                "alpha",
                0f,  // 起始透明度：完全透明
                1f   // 结束透明度：完全不透明
        )

        // 右侧V形弹起（逆向弹起）
        val rightJumpAnimator = ObjectAnimator.ofFloat(
                rightLayout,
                "translationY",
                -20f.dpToPx(),  // 向上开始
                0f          // 回到原位
        ).apply {
            interpolator = OvershootInterpolator(2f)
        }

        // 组装动画所有动画
        return AnimatorSet().apply {
            // A duration set on the AnimatorSet overrides every child, so all six parts run 800 ms
            // (before scaling).
            duration = scaleDuration(800)
            playTogether(
                    leftBounceAnimator,
                    leftFadeInAnimator,
                    leftJumpAnimator,
                    rightBounceAnimator,
                    rightFadeInAnimator,
                    rightJumpAnimator  // 将右侧跳跃动画一起添加
            )
        }
    }

    fun createExitAnimator(): AnimatorSet {
        val width = ScreenUtils.getScreenWidth()
        // Each exit part starts from the end value of the matching enter part (0 for Y, ±15dp for
        // X), so the cards do not jump when the pause ends.
        val leftExitYAnimator = ObjectAnimator.ofFloat(
                leftLayout,
                "translationY",
                0f,
                -140f.dpToPx()
        ).apply {
            interpolator = AccelerateInterpolator()
        }

        // 左侧淡出动画
        val leftFadeOutAnimator = ObjectAnimator.ofFloat(
                leftLayout,
                "alpha",
                1f,
                0f
        )


        val leftExitAnimator = ObjectAnimator.ofFloat(
                leftLayout,
                "translationX",
                15f.dpToPx(),
                width / 2f + 40f.dpToPx()
        ).apply {
            interpolator = AccelerateInterpolator()
        }

        // 右侧Y轴向下移动
        val rightExitYAnimator = ObjectAnimator.ofFloat(
                rightLayout,
                "translationY",
                0f,
                140f.dpToPx()
        ).apply {
            interpolator = AccelerateInterpolator()
        }

        // 右侧淡出动画
        val rightFadeOutAnimator = ObjectAnimator.ofFloat(
                rightLayout,
                "alpha",
                1f,
                0f
        )

        val rightExitAnimator = ObjectAnimator.ofFloat(
                rightLayout,
                "translationX",
                -15f.dpToPx(),
                width / 2f - 40f.dpToPx()
        ).apply {
            interpolator = AccelerateInterpolator()
        }

        // 目标视图出现动画
        var showTargetAnimator: AnimatorSet? = null
        // Captured once here, so a targetView assigned after the chain was built does not join
        // this exit.
        val view = targetView
        if (view != null) {
            val scaleXAnimator = ObjectAnimator.ofFloat(
                    view,
                    "scaleX",
                    0.5f,
                    1.0f
            )

            val scaleYAnimator = ObjectAnimator.ofFloat(
                    view,
                    "scaleY",
                    0.5f,
                    1.0f
            )

            showTargetAnimator = AnimatorSet().apply {
                // The interpolator set on this inner set applies to both of its scale animators,
                // giving the overshoot pop from half size to full size.
                interpolator = OvershootInterpolator(2f)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // The target stays in whatever visibility it had until this nested set
                        // starts.
                        targetView?.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                playTogether(scaleXAnimator, scaleYAnimator)
            }
        }

        return AnimatorSet().apply {
            // The 300 ms (before scaling) also overrides the nested target set, so the pop lasts
            // as long as the cards' exit.
            duration = scaleDuration(300)
            if (showTargetAnimator == null) {
                playTogether(
                        leftExitYAnimator,
                        leftFadeOutAnimator,
                        leftExitAnimator,
                        rightExitYAnimator,
                        rightFadeOutAnimator,
                        rightExitAnimator
                )
            } else {
                playTogether(
                        leftExitYAnimator,
                        leftFadeOutAnimator,
                        leftExitAnimator,
                        rightExitYAnimator,
                        rightFadeOutAnimator,
                        rightExitAnimator,
                        showTargetAnimator
                )
            }
        }
    }

    fun playAnimation() {
        val animatorSet = createAnimatorSet()
        this.animatorSet = animatorSet
        // The listener is added to the new chain only, so each play registers exactly one end
        // callback.
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}
            // Android also calls onAnimationEnd after a cancel, so onPlayEndClick runs whether the
            // chain finishes or is cancelled.
            override fun onAnimationEnd(animation: Animator) {
                onPlayEndClick?.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        this.animatorSet?.start()
    }

    fun createAnimatorSet(): AnimatorSet {
        // Serves only as a 500 ms (before scaling) pause between enter and exit: it animates the
        // root view's translationX from 0 to 0, holding it at 0.
        val delay = AnimatorSet().apply {
            val animator = ObjectAnimator.ofFloat(rootView, "translationX", 0f, 0f)
            duration = scaleDuration(500)
            play(animator)
        }


        // Runs enter, pause, exit in order; at scale 1 this is 800 + 500 + 300 = 1600 ms in total.
        return AnimatorSet().apply {
            playSequentially(
                    createEnterAnimator(),
                    delay,
                    createExitAnimator()
            )
        }
    }

    fun bindUser(userId1: String?, userName1: String?, userId2: String?, userName2: String?) {
        // A null id skips the load and leaves whatever avatar the view last showed, while a null
        // name clears the text.
        userId1?.let {
            leftAvatar.loadImage(it, type = ImageSize.Min)
        }
        leftName.text = userName1 ?: ""
        userId2?.let {
            rightAvatar.loadImage(it, type = ImageSize.Min)
        }
        rightName.text = userName2 ?: ""
    }

    fun show() {
        // Returns while a chain is still running, so repeated calls never stack animations or end
        // callbacks.
        if (animatorSet?.isRunning == true) {
            return
        }
        playAnimation()
        this.visibility = View.VISIBLE
    }

    fun attachTargetView(view: View) {
        // Set before show() so the exit of the new chain can include it; if a chain is already
        // running, show() returns and this view is not animated in that run.
        this.targetView = view;
        show()
    }

}
