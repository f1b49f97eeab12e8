/*
 * Clickable span that paints its text in one fixed color and hands taps to an optional callback;
 * with a null callback, taps do nothing.
 */
package app.richtext

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickSpan(val textColor: Int, val onClickListener: ((View) -> Unit)? = null) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClickListener?.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
    }
}
