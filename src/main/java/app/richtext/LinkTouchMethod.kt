/*
 * Movement method that fires a ClickableSpan only on a quick tap. A press on a link selects the
 * link's text and records the time, and a release within clickTimeout calls that link's onClick.
 * Touches away from links, and other actions, go to LinkMovementMethod.
 */
package app.richtext

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class LinkTouchMethod : LinkMovementMethod() {
    /**
     * All TextViews that use the getInstance() object share this one timestamp.
     */
    private var lastClickTime: Long = 0
    private val clickTimeout = 500L

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        val action = event!!.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll, before the text offset is looked up.
            x -= widget!!.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout: Layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer!!.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) { // 实现点击
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(
                        buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(
                            links[0]
                        )
                    )
                    lastClickTime = System.currentTimeMillis()
                    return true
                } else if (action == MotionEvent.ACTION_UP) {
                    val now = System.currentTimeMillis()
                    // Example: a press at 1000 ms and a release at 1400 ms clicks; a release at
                    // 1600 ms returns false with no click and does not reach the base class.
                    if (now - lastClickTime < clickTimeout) {
                        links[0].onClick(widget)
                        return true
                    }
                    return false
                } else {
                    Selection.removeSelection(buffer)
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private var instance: LinkTouchMethod? = null

        @Synchronized
        fun getInstance(): LinkTouchMethod? {
            if (instance == null) {
                instance = LinkTouchMethod()
            }
            return instance
        }
    }


}
