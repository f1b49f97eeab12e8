/*
 * A rounded container with an 8dp corner radius in which one touch listener sees every motion
 * event before the normal dispatch to children, and can consume it by returning true.
 */
package com.melnolia.fwindow

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.melnolia.mate.ui.widget.RoundFrameLayout

class WindowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundFrameLayout(context, attrs, defStyleAttr) {

    init {
        radius = resources.getDimensionPixelOffset(R.dimen.dp_8)
    }

    private var touchListener: OnTouchListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touchListener?.let {
            if (it.onTouch(this, ev)) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * The listener is kept here instead of being passed to the base View, so dispatchTouchEvent
     * consults it even for events headed to child views. A later call replaces the earlier
     * listener.
     */
    override fun setOnTouchListener(l: OnTouchListener) {
        touchListener = l
    }
}
