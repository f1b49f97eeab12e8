package app.span

import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

/**
 * Shows [drawable] at [width] by [height] pixels, centred on the text line.
 */
class IconSpan(drawable: Drawable, width: Int, height: Int) :
    ImageSpan(drawable.apply { setBounds(0, 0, width, height) }, DynamicDrawableSpan.ALIGN_CENTER)
