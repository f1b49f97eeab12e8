/*
 * Draws a text badge: a filled rounded rectangle sized to the text plus padding, with the text
 * drawn on top. The intrinsic size comes from measuring the text with the configured paint. draw()
 * paints from the canvas origin at that intrinsic size, whatever getBounds() holds. One Paint is
 * reused for the background and then the text, with its color and alpha set before each draw.
 */
package app.richtext

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import app.ext.dpToPx
import app.scope2.fontBottom
import app.scope2.fontHeight

class BadgeDrawable(
    val text:String="",
    val paddingStart:Int = 0,
    val paddingTop:Int = 0,
    val paddingEnd:Int = 0,
    val paddingBottom:Int = 0,
    val textSizePx: Float = 13f.dpToPx().toFloat(),
    val textColor: Int = Color.BLACK,
    val textStyle: Typeface = Typeface.DEFAULT,
    val backgroundColor: Int = Color.TRANSPARENT,
    val radius:Float = 0F
):Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fontMetrics = paint.fontMetrics
    /**
     * Scales the alpha of both colors; 255 leaves them as set.
     */
    private var drawAlpha = 255

    init {
        paint.style = Paint.Style.FILL
        paint.typeface = textStyle
        paint.textSize = textSizePx
    }

    override fun draw(canvas: Canvas) {
        // A negative radius means half the height, which gives fully rounded ends.
        val realRadius = if(radius<0.0F) intrinsicHeight*0.5F else radius
        paint.color = backgroundColor
        // Example: a background alpha of 128 with drawAlpha 128 gives 128*128/255 = 64 in integer
        // math.
        paint.alpha = Color.alpha(backgroundColor) * drawAlpha / 255
        canvas.drawRoundRect(0.0F,0.0F,intrinsicWidth.toFloat(),intrinsicHeight.toFloat(),realRadius,realRadius,paint)

        val fontHeight = paint.fontHeight(fontMetrics)
        // Centers the text horizontally; for example, a width of 57 and text 40.3 wide gives x =
        // 8.35.
        val textX = (intrinsicWidth-paint.measureText(text))*0.5F
        val textY = intrinsicHeight*0.5F+fontHeight*0.5F-paint.fontBottom(fontMetrics)
        paint.color = textColor
        paint.alpha = Color.alpha(textColor) * drawAlpha / 255
        canvas.drawText(text,textX,textY,paint)
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        // Example: text 40.3 wide with padding of 8 and 8 gives ceil(56.3) = 57.
        return Math.ceil((paint.measureText(text)+paddingStart+paddingEnd).toDouble()).toFloat().toInt()
    }

    override fun getIntrinsicHeight(): Int {
        return Math.ceil((paint.fontHeight(fontMetrics)+paddingTop+paddingBottom).toDouble()).toFloat().toInt()
    }
}
