/*
 * Base for dialog fragments that style the dialog window on every start and can close themselves
 * when their host is destroyed. onAttach registers an observer on a host context that is a
 * LifecycleOwner, and the observer dismisses the dialog on ON_DESTROY. onDetach removes that
 * observer and clears both references, so the two must stay in step. onStart picks the window
 * animation, using the main style the first time and the secondary one afterwards. It then copies
 * size, gravity and margins from windowParams into the window attributes. Subclasses tune this by
 * overriding windowParams, getTheme and the animation getters.
 */
package com.melnolia.mate.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.ui.R

abstract class AbsBaseDialogFragment : DialogFragment() {

    /**
     * Becomes true once the main animation has been set, so later onStart calls use the secondary
     * style. It is protected, so subclasses can reset it.
     */
    protected var windowAnimationApplied = false

    /**
     * The default is a full-width, content-height window anchored to the bottom. It is read on
     * every onStart, so an override with a getter is evaluated each time.
     */
    protected open val windowParams: WindowParams = WindowParams(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.WRAP_CONTENT,
            gravity = Gravity.BOTTOM,
    )

    /**
     * The margins are copied into WindowManager.LayoutParams, where they are fractions of the
     * container size, not pixels.
     */
    class WindowParams(
            val width: Int,
            val height: Int,
            val gravity: Int,
            val horizontalMargin: Float = 0f,
            val verticalMargin: Float = 0f,
    )

    override fun getTheme(): Int {
        return R.style.CommonFullDialog
    }

    private val dismissOnDestroy = true

    /**
     * The private field is always true, so only a subclass override returning false turns off
     * dismissal when the host is destroyed.
     */
    protected open fun shouldDismissOnDestroy() = dismissOnDestroy

    private var hostLifecycle: Lifecycle? = null
    private var hostLifecycleObserver: LifecycleEventObserver? = null

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host context that is itself a LifecycleOwner is observed. Any other context gets
        // no automatic dismissal.
        if (context is LifecycleOwner && shouldDismissOnDestroy()) {
            hostLifecycle = context.lifecycle
            hostLifecycleObserver = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer removes itself before dismissing so it cannot fire again.
                        // dismissAllowingStateLoss avoids an exception when the host's state is
                        // already saved.
                        source.lifecycle.removeObserver(this)
                        dismissAllowingStateLoss()
                    }
                }
            }.also { context.lifecycle.addObserver(it) }
        }
    }

    @CallSuper
    override fun onDetach() {
        // Unregistering here stops a detached fragment from being dismissed by its former host and
        // drops the host's reference to this fragment.
        hostLifecycleObserver?.let { hostLifecycle?.removeObserver(it) }
        hostLifecycleObserver = null
        hostLifecycle = null
        super.onDetach()
    }


    @StyleRes
    open fun getWindowAnimationStyle(): Int = R.style.DialogWindowAnimation

    @StyleRes
    open fun getSecondaryAnimationStyle(): Int? = R.style.DialogWindowAnimation_Secondary

    @CallSuper
    override fun onStart() {
        super.onStart()
        // Without a dialog there is no window to style.
        val dialog = dialog ?: return
        dialog.window?.run {
            // The first start uses the main animation, later starts use the secondary one if present
            getWindowAnimationStyle().takeIf { it != 0 }?.let {
                val secondary = getSecondaryAnimationStyle()
                if (windowAnimationApplied && secondary != null) {
                    setWindowAnimations(secondary)
                } else {
                    setWindowAnimations(it)
                    windowAnimationApplied = true
                }
            }
            val attr = attributes
            attr.width = windowParams.width
            attr.height = windowParams.height
            attr.gravity = windowParams.gravity
            attr.horizontalMargin = windowParams.horizontalMargin
            attr.verticalMargin = windowParams.verticalMargin
            // Reassigning attributes makes the window apply the changed copy.
            attributes = attr
        }
    }
}
