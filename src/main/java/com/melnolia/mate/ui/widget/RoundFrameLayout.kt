/*
 * Rounds the corners of a FrameLayout by clipping it to an outline, with the radius taken from the
 * RoundLayout styleable. Each dispatchDraw turns on outline clipping and installs a provider that
 * builds a rounded rectangle from the current width, height and radius before the children are
 * drawn. The class is open for subclasses.
 */
package com.melnolia.mate.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.melnolia.mate.ui.R

@SuppressLint("CustomViewStyleable")
open class RoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The setter only invalidates; the changed radius is picked up when the next dispatchDraw sets
     * the provider again.
     */
    var radius: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundLayout).apply {
            radius = getDimensionPixelSize(R.styleable.RoundLayout_rl_radius, 0)
            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, width, height, radius.toFloat())
            }

        }
        super.dispatchDraw(canvas)
    }
}
