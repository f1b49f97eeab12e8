package com.melnolia.mate.live.view

import android.animation.Animator
import android.view.View

class SlideResetListener constructor(
    private val left: Boolean,
    private val view: View,
    private val progressView: PkProgressView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    /**
     * Puts the view back at its start point, off-screen past the matching edge, so it does not
     * linger at the boundary between loops.
     */
    override fun onAnimationEnd(animator: Animator) {
        if (left)
            view.translationX = -(view.measuredWidth).toFloat()
        else
            view.translationX = progressView.measuredWidth.toFloat() + view.measuredWidth
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

}
