// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGADrawable: draws the dynamic texts of its entity, one under another.
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SVGADrawable(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity) : Drawable() {

    var cleared = true
        set(value) {
            field = value
            invalidateSelf()
        }

    var currentFrame = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * Draws only the dynamic texts, stacked from the top-left, and ignores currentFrame;
     * SVGAPlayer draws the entity's sprites for that frame.
     */
    override fun draw(canvas: Canvas) {
        if (cleared) return
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        dynamicItem.dynamicStaticLayoutText.values.forEach {
            it.draw(canvas)
            canvas.translate(0f, it.height.toFloat())
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
