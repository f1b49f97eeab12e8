/*
 * Plays an enter animation when a fragment's view is created and an exit animation before the
 * fragment removes itself. Subclasses supply the animated view through getContentView and the
 * animation resources through getCustomAnimations. startEnterAnimation and dismissWithAnimation
 * both start by cancelling the previous animation, so only one animation and its listener is held
 * in currentAnimation at a time. The system back key is intercepted and routed to handleBackPress,
 * which by default plays the exit animation. The exit animation's end callback is what removes the
 * fragment.
 */
package com.melnolia.mate.live.wish.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.annotation.AnimRes
import androidx.annotation.CallSuper
import app.anim.SimpleAnimationListener
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.live.R
import app.scope2.awaitPost
import app.scope2.viewLifecycleScope
import app.scope2.removeIfAdded
import kotlinx.coroutines.launch
import app.logging.Logger

/**
 * 定制 Fragment 的进出场动画, 动画资源由 [getCustomAnimations] 指定
 */
abstract class CustomAnimationFragment : AbsBaseFragment() {
    //当前执行的动画, 离开页面或重新开始动画时手动 cancel
    private var currentAnimation: Animation? = null
    open fun getContentView(): View? {
        return null
    }

    /**
     * With no content view there is nothing to animate, so the enter step is only logged and
     * skipped.
     */
    private fun startEnterAnimation() {
        val contentView = getContentView()
        if (contentView == null) {
            Logger.e("tag", "startEnterAnimation cancel: contentView is null")
            return
        }
        viewLifecycleScope.launch {
            // Clears the previous animation and its listener first, so an earlier exit listener
            // cannot later hide the view or remove the fragment.
            cancelAnimations()
            // Stays hidden until onAnimationStart makes it visible, so the view is not drawn in
            // its final position before the animation begins.
            contentView.visibility = View.INVISIBLE
            contentView.awaitPost()
            val animation: Animation = AnimationUtils.loadAnimation(
                requireContext(),
                getCustomAnimations().getEnterRes()
            )
            currentAnimation = animation
            animation.setAnimationListener(
                object : SimpleAnimationListener() {
                    override fun onAnimationStart(animation: Animation) {
                        contentView.visibility = View.VISIBLE
                    }
                }
            )
            contentView.startAnimation(animation)
        }
    }

    /**
     * Plays the exit animation, then removes the fragment when it ends; with no content view the
     * fragment is removed at once.
     */
    fun dismissWithAnimation() {
        val contentView = getContentView()
        if (contentView == null) {
            Logger.e("tag", "dismissWithAnimation cancel: contentView is null")
            this@CustomAnimationFragment.removeIfAdded()
            return
        }
        viewLifecycleScope.launch {
            cancelAnimations()
            // Forced visible in case an enter animation was cancelled before its onAnimationStart
            // ran.
            contentView.visibility = View.VISIBLE
            contentView.awaitPost()
            //使用自定义执行动画, 通过动画回调, 完成动画之后再移除
            val animation: Animation = AnimationUtils.loadAnimation(
                requireContext(),
                getCustomAnimations().getExitRes()
            )
            currentAnimation = animation
            animation.setAnimationListener(
                object : SimpleAnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        contentView.visibility = View.INVISIBLE
                        this@CustomAnimationFragment.removeIfAdded()
                    }
                }
            )
            contentView.startAnimation(animation)
        }
    }

    /**
     * The fragment is the lifecycle owner here, so the dispatcher calls this callback only while
     * the fragment is started and drops it when the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //拦截返回键, 自定义退出动画
        this.requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            })
    }

    /**
     * Override to change what the back key does; the default plays the exit animation.
     */
    open fun handleBackPress() {
        dismissWithAnimation()
    }

    @CallSuper
    override fun onDestroyView() {
        super<AbsBaseFragment>.onDestroyView()
        // Runs after the view is destroyed, so a pending exit listener can no longer touch the old
        // view or remove the fragment.
        cancelAnimations()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<AbsBaseFragment>.onViewCreated(view, savedInstanceState)
        // Subclasses must call super here, because this call is what starts the enter animation.
        startEnterAnimation()
    }

    /**
     * 清除 contentView 上的动画, 并取消当前动画
     */
    private fun cancelAnimations() {
        getContentView()?.clearAnimation()
        // Cancels the animation and also detaches its listener, so neither callback runs for an
        // animation that was replaced.
        currentAnimation?.run {
            cancel()
            setAnimationListener(null)
            currentAnimation = null
        }
    }

    open fun getCustomAnimations(): CustomAnimations {
        return CustomAnimations()
    }

    /**
     * Holds the enter and exit animation resources; both default to the dialog in and out
     * animations.
     */
    data class CustomAnimations(
        @AnimRes private val enterAnim: Int = R.anim.dialog_in_animation,
        @AnimRes private val exitAnim: Int = R.anim.dialog_out_animation
    ) {
        @AnimRes
        fun getEnterRes(): Int = enterAnim

        @AnimRes
        fun getExitRes(): Int = exitAnim
    }
}
