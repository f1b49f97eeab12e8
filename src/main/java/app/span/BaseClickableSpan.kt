package app.span

import android.graphics.Color
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * A clickable span whose click leaves no selection highlight on the text view.
 */
open class BaseClickableSpan : ClickableSpan() {

    override fun onClick(v: View) {
        (v as? TextView)?.highlightColor = Color.TRANSPARENT
    }
}
