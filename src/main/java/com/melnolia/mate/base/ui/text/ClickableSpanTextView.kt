/*
 * Routes touches on a TextView's clickable spans. ACTION_DOWN on a span records it and schedules
 * the long-press runnable after the system long-press timeout. ACTION_UP cancels that runnable and
 * clicks the span only if no long press fired and the finger is still on the same span.
 * ACTION_CANCEL clears the state. Text that isn't Spanned, and touches that miss every span, fall
 * through to the normal TextView handling.
 */
package com.melnolia.mate.base.ui.text

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatTextView
import span.ClickableColorSpan

/**
 * A TextView whose ClickableSpans answer taps (onClick) and, for a long-clickable
 * [ClickableColorSpan], long presses (onLongClick). Touches outside a span go to the view itself.
 */
class ClickableSpanTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var pressedSpan: ClickableSpan? = null
    /**
     * Set by the long-press runnable so that the following ACTION_UP doesn't also fire onClick.
     */
    private var longPressed = false
    private val longPress = Runnable {
        val span = pressedSpan
        if (span is ClickableColorSpan && span.longClickable) {
            longPressed = true
            span.onLongClick(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val spanned = text as? Spanned ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = findSpan(spanned, event)
                longPressed = false
                if (pressedSpan != null) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                removeCallbacks(longPress)
                val span = pressedSpan
                pressedSpan = null
                if (span != null) {
                    if (!longPressed && findSpan(spanned, event) === span) {
                        span.onClick(this)
                    }
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(longPress)
                pressedSpan = null
            }
        }
        return super.onTouchEvent(event)
    }

    private fun findSpan(spanned: Spanned, event: MotionEvent): ClickableSpan? {
        val layout = layout ?: return null
        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // scroll. For example, a touch at x 50 with 20 px of left padding and no scroll is x 30 in
        // the layout.
        val x = event.x.toInt() - totalPaddingLeft + scrollX
        val y = event.y.toInt() - totalPaddingTop + scrollY
        val line = layout.getLineForVertical(y)
        // Rejects touches left or right of the line's text, so a tap in the blank space after a
        // short line doesn't hit the span nearest the line's end.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return spanned.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }
}
