package app.anim

import android.view.animation.Animation

/** View-animation listener whose callbacks do nothing unless a subclass overrides them. */
open class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
