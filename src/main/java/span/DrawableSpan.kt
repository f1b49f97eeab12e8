package span

import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

/**
 * Shows [drawable] (with its own bounds) in place of the characters it spans, on the text baseline.
 */
class DrawableSpan(drawable: Drawable) : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
