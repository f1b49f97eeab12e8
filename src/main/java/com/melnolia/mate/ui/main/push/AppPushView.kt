/*
 * Shows an in-app banner for one PushMessage inside the host Activity's content view. At most one
 * banner is shown at a time, tracked by a view tag on that container. show adds the view,
 * optionally slides it down from above the top edge, and starts an auto-dismiss timer of
 * message.durationMs. hide slides the banner back up or removes it at once. Touches feed a gesture
 * detector: dragging moves the card between its resting spot and fully hidden, an upward fling
 * dismisses it, and a tap dismisses it and navigates. Clears and clicks are logged to
 * StatisticsCenter, and by_user tells user-driven clears from automatic ones.
 */
package com.melnolia.mate.ui.main.push

import app.image.loadImageSimple
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.math.MathUtils
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentActivity
import app.anim.SimpleAnimatorListener
import app.image.ImageSize
import app.push.PushHandler
import app.push.RoutePath
import app.common.ResourceUtils
import app.scope2.viewInflater
import app.scope2.setMargins
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.base.push.PushMessage.Companion.serializeOrEmpty
import com.melnolia.mate.databinding.LayoutAppPushViewBinding
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.ui.R
import com.gyf.immersionbar.ImmersionBar
import com.aldavia.boba.log.statistics.StatisticsCenter
import kotlin.math.abs

/**
 * App 内前台推送提示条：处理滑入、滑出、点击消失与自动隐藏。
 */
@SuppressLint("ViewConstructor")
class AppPushView(
    context: Context,
    val message: PushMessage
) : FrameLayout(context) {

    /**
     * Inflated directly into this FrameLayout; binding.root is the card that every translation and
     * visibility change acts on.
     */
    private val binding = LayoutAppPushViewBinding.inflate(viewInflater, this, true)
    private val gestureDetector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // A negative velocityY is an upward fling, and only one at least as fast as the
                // system minimum dismisses the banner, logged with by_user 1. A slower or downward
                // fling keeps the banner and restarts its timer.
                return if (velocityY < 0 && abs(velocityY) >= minFlingVelocity) {
                    hide(animated = true)
                    StatisticsCenter.addEvent(
                        "notify_rtm_clear",
                        mapOf(
                            "by_user" to 1,
                            "message_id" to message.id.toString(),
                            "push_message" to message.serializeOrEmpty(),
                            "scene" to message.scene.toString()
                        ),
                        true
                    )
                    true
                } else {
                    scheduleAutoDismiss()
                    true
                }
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                stopAnimation()
                // The clamp keeps the card between fully hidden above (minus this view's height)
                // and its resting position. Example: with height 200 and translation -50, an
                // upward drag with distanceY 30 gives -80; a distanceY of -100 would give 50,
                // which is clamped to 0.
                val minTranslation = -measuredHeight.toFloat()
                binding.root.translationY = MathUtils.clamp(
                    binding.root.translationY - distanceY,
                    minTranslation,
                    0f
                )
                // Restarting the timer on every move keeps the banner from auto-hiding in the
                // middle of a drag.
                scheduleAutoDismiss()
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                handleClick()
                return true
            }
        })
    private var animator: ValueAnimator? = null
    /**
     * Threshold in pixels per second, already scaled for screen density.
     */
    private var minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity.toFloat()

    init {
        clipToPadding = false
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // 顶部留出状态栏高度
        val statusBarHeight = ImmersionBar.getStatusBarHeight(context)
        binding.root.setMargins(
            (ResourceUtils.getDimensionPixelOffset(R.dimen.dp_16)),
            statusBarHeight,
            (ResourceUtils.getDimensionPixelOffset(R.dimen.dp_16)),
            (ResourceUtils.getDimensionPixelOffset(R.dimen.dp_16))
        )
        bindMessage()
    }

    /**
     * 把提示条显示到 Activity 的内容区域，并根据动画标记安排滑入或即时显示。
     */
    fun show(activity: Activity, animated: Boolean = false) {
        stopAnimation()
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val previous = contentView.getTag(com.melnolia.mate.R.id.tag_app_push_view) as? AppPushView
        // A banner that is already showing is removed at once and logged as a non-user clear
        // before this one takes its place.
        if (previous != null) {
            previous.hide(animated = false)
            StatisticsCenter.addEvent(
                "notify_rtm_clear",
                mapOf(
                    "by_user" to 0,
                    "message_id" to previous.message.id.toString(),
                    "push_message" to previous.message.serializeOrEmpty(),
                    "scene" to previous.message.scene.toString()
                ),
                true
            )
        }
        // Laid out but not drawn, so the card does not flash at its resting spot before the
        // slide-in offset is applied.
        binding.root.visibility = INVISIBLE
        contentView.addView(this)
        contentView.setTag(com.melnolia.mate.R.id.tag_app_push_view, this)
        if (animated) {
            // Measured before layout so that the height is known; a startY of minus that height
            // puts the card just above the top edge. Example: a height of 180 slides from -180 to
            // 0 over 250 ms.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            val startY = -measuredHeight.toFloat()
            binding.root.translationY = startY
            animator = ValueAnimator.ofFloat(startY, 0f).apply {
                duration = 250L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    binding.root.translationY = animation.animatedValue as Float
                }
                addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationStart(animation: Animator) {
                        binding.root.visibility = View.VISIBLE
                    }
                })
            }
            animator?.start()
        } else {
            binding.root.visibility = VISIBLE
        }
        // The timer starts here in both paths, not when the slide-in ends.
        scheduleAutoDismiss()
    }

    /**
     * 隐藏当前提示条，并在动画结束后把自身从 Activity 内容区移除。
     */
    fun hide(animated: Boolean = false) {
        stopAnimation()
        // Drops any pending auto-dismiss so it cannot start a second hide.
        removeCallbacks(hideRunnable)
        if (animated) {
            binding.root.visibility = VISIBLE
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            val startY = binding.root.translationY
            val endY = -measuredHeight.toFloat()
            // The card is already fully off screen, for example after a drag all the way up, so it
            // is removed without animating.
            if (startY == endY) {
                removeFromParent()
                return
            }
            animator = ValueAnimator.ofFloat(startY, endY).apply {
                duration = 250L
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    binding.root.translationY = animation.animatedValue as Float
                }
                addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.root.visibility = INVISIBLE
                        // stopAnimation strips the listeners before cancelling, so a cancelled
                        // exit animation never reaches this removal.
                        this@AppPushView.removeFromParent()
                    }
                })
            }
            animator?.start()
        } else {
            removeFromParent()
        }
    }

    /**
     * 将提示条从宿主容器中移除，并清理存储的引用标记。
     */
    private fun removeFromParent() {
        // Returns without doing anything when the view is not attached, so repeated hide calls
        // have no further effect.
        val parent = parent as? ViewGroup ?: return
        parent.removeView(this)
        // Clearing the tag keeps the next show from treating this removed view as the previous
        // banner.
        parent.setTag(com.melnolia.mate.R.id.tag_app_push_view, null)
    }

    /**
     * 按消息定义的展示时长安排自动隐藏任务。
     */
    private fun scheduleAutoDismiss() {
        removeCallbacks(hideRunnable)
        // Each call replaces any pending dismissal, so the delay counts from the latest call.
        postDelayed(hideRunnable, message.durationMs)
    }

    /**
     * 将推送消息的文案、配图与正文行数绑定到视图控件上。
     */
    private fun bindMessage() {
        binding.apply {
            rivImage.loadImageSimple(
                                url = message.largeImageUrl,
                                placeholder = com.melnolia.mate.R.drawable.icon_placeholder,
                                ImageSize.M,
                            )
            tvTitle.text = message.title
            tvBody.text = message.body
            // A bodyStyle of "1" allows a two-line body; any other value gives a single line.
            if (message.bodyStyle == "1") {
                tvBody.isSingleLine = false
                tvBody.maxLines = 2
            } else {
                tvBody.isSingleLine = true
                tvBody.maxLines = 1
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending dismissal from running after the view leaves the window.
        removeCallbacks(hideRunnable)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Always consumes the event, ACTION_DOWN included, so the detector keeps receiving the
        // rest of the gesture.
        return true
    }

    /**
     * 点击时隐藏提示条，并按 clickAction 打开聊天弹窗或交给深链处理。
     */
    private fun handleClick() {
        // Removes the banner at once, without the exit slide, before navigation starts.
        hide()
        val pushHandler = appPushHandler
        // With no clickAction nothing opens, but the click is still logged below.
        message.clickAction?.let { clickAction ->
            val clickUri = clickAction.toUri()
            if (clickUri != null) {
                if (clickUri?.path==RoutePath.CHAT_DETAIL.path){
                    // A chat link opens as a dialog only when the host is a FragmentActivity that
                    // is also a PushHandler and asks to intercept. userId is passed on as read,
                    // and is null if the query lacks it. Other hosts and other paths go through
                    // DeepLinkHelper with the source "push".
                    if (pushHandler != null && pushHandler is FragmentActivity && pushHandler.needIntercept()){
                        val userId = clickUri.getQueryParameter("userId")
                        ChatDialogFragment.show(pushHandler.supportFragmentManager,bundleOf("target_uid" to userId,"is_dialog" to true))
                    }else{
                        DeepLinkHelper.handleDeepLink(clickUri,"push")
                    }
                }else{
                    DeepLinkHelper.handleDeepLink(clickUri,"push")
                }
            }
        }
        StatisticsCenter.addEvent(
            "notify_rtm_click",
            mapOf(
                "message_id" to message.id.toString(),
                "push_message" to message.serializeOrEmpty(),
                "scene" to message.scene.toString()
            ),
            true
        )
    }

    /**
     * 停止当前的入场或退场动画。
     */
    private fun stopAnimation() {
        animator?.apply {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        animator = null
    }

    /**
     * The auto-dismiss path, logged with by_user 0. It is declared after init, so it must not be
     * posted from init, where it is still unset.
     */
    private val hideRunnable: Runnable = Runnable {
        removeCallbacks(hideRunnable)
        hide(animated = true)
        StatisticsCenter.addEvent(
            "notify_rtm_clear",
            mapOf(
                "by_user" to 0,
                "message_id" to message.id.toString(),
                "push_message" to message.serializeOrEmpty(),
                "scene" to message.scene.toString()
            ),
            true
        )
    }

    /**
     * 获取当前 View 所在 Context 托管的 PushHandler。
     */
    private val appPushHandler: PushHandler?
        get() = context as? PushHandler
}
