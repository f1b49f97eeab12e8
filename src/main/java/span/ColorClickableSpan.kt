package span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn in [color] without the default underline. Subclasses add the click action.
 */
open class ColorClickableSpan(private val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
    }
}
