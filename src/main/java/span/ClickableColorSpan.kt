package span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span without the default underline, drawn in [color] when one is given (otherwise in
 * the text's own colour). A span made with [longClickable] also gets [onLongClick] from
 * ClickableSpanTextView. Subclasses add the actions.
 */
open class ClickableColorSpan(
    private val color: Int? = null,
    val longClickable: Boolean = false,
) : ClickableSpan() {

    override fun onClick(widget: View) {
    }

    open fun onLongClick(widget: View) {
    }

    override fun updateDrawState(ds: TextPaint) {
        color?.let { ds.color = it }
    }
}
