package app.anim

import android.animation.AnimatorListenerAdapter

/** Animator listener whose callbacks do nothing unless a subclass overrides them. */
open class SimpleAnimatorListener : AnimatorListenerAdapter()
