/*
 * Clips this LinearLayout and its drawn children to a rounded rectangle, taking the corner radius
 * from the rl_radius attribute or from the radius property.
 */
package com.melnolia.mate.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import com.melnolia.mate.ui.R

@SuppressLint("CustomViewStyleable")
class RoundLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Radius in pixels; 0, the default when the attribute is missing, leaves the corners square.
     * Setting it requests a redraw.
     */
    var radius = 0
        set(value) {
            field = value
            invalidate()
        }

    init {
        val m = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout)
        radius = m.getDimensionPixelSize(R.styleable.RoundLayout_rl_radius, 0)
        m.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        clipToOutline = true
        // A provider is installed on every draw; it reads width, height and radius when queried,
        // so the outline follows the size and radius.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, width, height, radius.toFloat())
            }
        }
        super.dispatchDraw(canvas)
    }
}
