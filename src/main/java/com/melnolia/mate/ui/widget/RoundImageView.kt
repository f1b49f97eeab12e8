/*
 * Shows an image clipped to rounded corners, with the radius read from the RoundLayout styleable.
 * It overrides draw rather than dispatchDraw. Each draw enables outline clipping and installs a
 * rounded-rectangle outline from the current size and radius. Then super.draw paints the
 * background and drawable.
 */
package com.melnolia.mate.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.melnolia.mate.ui.R

@SuppressLint("CustomViewStyleable")
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The setter only invalidates; the new corner radius takes effect through the provider
     * installed at the next draw.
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

    override fun draw(canvas: Canvas) {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, width, height, radius.toFloat())
            }

        }
        super.draw(canvas)
    }
}
