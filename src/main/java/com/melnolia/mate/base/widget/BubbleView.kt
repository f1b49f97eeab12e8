/*
 * Builds and shows a text tip in a PopupWindow next to an anchor view. attach creates the builder,
 * and the setters either store a setting or apply it to the text view at once. show draws the
 * rounded background from bubbleColor, measures the text, works out the offset and posts the popup
 * to the anchor's queue. Settings changed after show don't reach a popup that is already built.
 */
package com.melnolia.mate.base.widget

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A tip bubble shown beside an anchor view in a PopupWindow; padding is given in dp.
 */
class BubbleView private constructor(private val anchor: View) {

    enum class Direction { TOP, BOTTOM }

    enum class ArrowGravity { START, CENTER, END }

    private var direction = Direction.TOP
    private var arrowGravity = ArrowGravity.CENTER
    private val textView = TextView(anchor.context)
    private var bubbleColor = 0xFFFFFFFF.toInt()
    private var autoDismiss = false
    private var dismissDelayMillis = 0L

    fun setDirection(direction: Direction) = apply { this.direction = direction }

    fun setArrowGravity(gravity: ArrowGravity) = apply { arrowGravity = gravity }

    fun padding(left: Int, top: Int, right: Int, bottom: Int) = apply {
        textView.setPadding(dp(left), dp(top), dp(right), dp(bottom))
    }

    fun text(text: CharSequence) = apply { textView.text = text }

    fun textSize(unit: Int, size: Float) = apply { textView.setTextSize(unit, size) }

    fun textColor(color: Int) = apply { textView.setTextColor(color) }

    fun typeface(typeface: Typeface) = apply { textView.typeface = typeface }

    fun autoDismiss(enabled: Boolean, delayMillis: Long) = apply {
        autoDismiss = enabled
        dismissDelayMillis = delayMillis
    }

    fun bubbleColor(color: Int) = apply { bubbleColor = color }

    fun show(): PopupWindow {
        textView.background = GradientDrawable().apply {
            setColor(bubbleColor)
            cornerRadius = dp(8).toFloat()
        }
        val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val x = when (arrowGravity) {
            ArrowGravity.START -> 0
            // Offsets are measured from the anchor's left edge: an anchor 200 px wide and a bubble
            // 120 px wide give 40 for CENTER and 80 for END.
            ArrowGravity.CENTER -> (anchor.width - textView.measuredWidth) / 2
            ArrowGravity.END -> anchor.width - textView.measuredWidth
        }
        val y = when (direction) {
            // showAsDropDown places the popup under the anchor, so TOP moves it up by both
            // heights, e.g. an anchor of 48 px and a bubble of 30 px give -78.
            Direction.TOP -> -(anchor.height + textView.measuredHeight)
            Direction.BOTTOM -> 0
        }
        anchor.post {
            // If the anchor has left the window by the time the post runs, no popup is shown.
            if (anchor.isAttachedToWindow) {
                popup.showAsDropDown(anchor, x, y, Gravity.START)
            }
        }
        if (autoDismiss) {
            // The dismiss is scheduled even if the popup was never shown.
            anchor.postDelayed({ popup.dismiss() }, dismissDelayMillis)
        }
        return popup
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), anchor.resources.displayMetrics).toInt()

    companion object {
        fun attach(anchor: View): BubbleView = BubbleView(anchor)
    }
}
