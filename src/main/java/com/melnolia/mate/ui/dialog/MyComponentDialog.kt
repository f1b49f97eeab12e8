/*
 * Wraps ComponentDialog so callers can observe cancel, dismiss and touch events through optional
 * callbacks, and each callback runs before the base behavior.
 */
package com.melnolia.mate.ui.dialog

import android.content.Context
import android.view.MotionEvent
import androidx.activity.ComponentDialog
import androidx.annotation.StyleRes

class MyComponentDialog(
    context: Context,
    @StyleRes
    themeResId: Int = 0
) :ComponentDialog(context, themeResId){
    var cancelListener: (()->Unit)? = null
    var dismissListener: (()->Unit)? = null
    var touchListener: ((MotionEvent)->Unit)? = null
    /**
     * The listener runs before super.cancel. Dialog.cancel goes on to call dismiss, so
     * dismissListener also fires after it.
     */
    override fun cancel() {
        cancelListener?.invoke()

        super.cancel()
    }

    override fun dismiss() {
        dismissListener?.invoke()

        super.dismiss()
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchListener?.invoke(event)

        return super.onTouchEvent(event)
    }
}
