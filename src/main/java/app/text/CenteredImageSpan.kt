/*
 * ImageSpan that resizes the line's font metrics around its drawable and draws it vertically
 * centered between the line's top and bottom. Both overrides read drawable.bounds for size and
 * placement. If either override throws, getSize falls back to ImageSpan's default and draw draws
 * nothing.
 */
package app.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan : ImageSpan {
    constructor(context: Context, bitmap: Bitmap) : super(context, bitmap)
    constructor(drawable: Drawable, verticalAlignment: Int) : super(drawable, verticalAlignment)

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        try {
            val drawable = drawable
            val bounds = drawable.bounds
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.bottom - fmPaint.top
                val drHeight = bounds.bottom - bounds.top
                // A quarter of the font height shifts the image upward. Example: font height 40
                // and drawable height 60 give centerY 10, so ascent and top become -40 and descent
                // and bottom become 20.
                val centerY = fontHeight / 4
                val above = drHeight / 2 + centerY
                val ascent = -above
                fm.ascent = ascent
                fm.top = ascent
                val descent = drHeight / 2 - centerY
                fm.bottom = descent
                fm.descent = descent
            }
            // The width reported to layout is bounds.right.
            return bounds.right
        } catch (e: Exception) {
            return super.getSize(paint, text, start, end, fm)
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        try {
            val drawable = drawable
            val saveCount = canvas.save()
            try {
                // The image is centered in the line box. Example: top 0, bottom 80 and
                // bounds.bottom 60 give transY 10. The halving uses integer division before top is
                // added.
                var transY = (bottom - top - drawable.bounds.bottom) / 2 + top.toFloat()
                canvas.translate(x, transY)
                drawable.draw(canvas)
            } finally {
                // Restoring to the saved count undoes the translation even if drawing throws.
                canvas.restoreToCount(saveCount)
            }
        } catch (e: Exception) {

        }
    }
}
