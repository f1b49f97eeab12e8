package com.melnolia.mate.me.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.core.content.ContextCompat
import app.scope2.intDpToPx
import app.scope2.setMargins
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.me.R
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.hjq.shape.view.ShapeTextView

/**
 * Tags flow left to right and wrap onto new rows, each pill vertically centred in its row.
 */
class UserTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {
    private val textColor = ContextCompat.getColor(context, R.color.text3)
    private val backgroundColor = ContextCompat.getColor(context, R.color.color_b2)
    private val paddingPx = 8.intDpToPx.toInt()

    init {
        flexWrap = FlexWrap.WRAP
        alignItems = AlignItems.CENTER
    }

    private fun addTagView(tag: ChildTag, isLast: Boolean) {
        val textView = ShapeTextView(context)
        textView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, 24.intDpToPx.toInt())
        textView.textSize = 12f
        textView.setTextColor(textColor)
        textView.text = tag.tagI18NExt
        textView.shapeDrawableBuilder.apply {
            setSolidColor(backgroundColor)
            setRadius(2.intDpToPx)
        }.intoBackground()
        textView.setPadding(paddingPx, 0, paddingPx, 0)
        // Every tag gets an 8dp top gap so wrapped rows stay apart. Only the last tag drops its
        // 8dp end gap, so the final pill ends flush.
        if (isLast) {
            textView.setMargins(0, 8.intDpToPx.toInt(), 0, 0)
        } else {
            textView.setMargins(0, 8.intDpToPx.toInt(), 8.intDpToPx.toInt(), 0)
        }
        textView.gravity = Gravity.CENTER_VERTICAL
        addView(textView)
    }

    fun setData(tags: List<ChildTag>) {
        // Clears old tags so repeated calls replace rather than append. An empty list leaves the
        // view empty.
        removeAllViews()
        tags.forEachIndexed { index, tag ->
            addTagView(tag, index == tags.lastIndex)
        }
    }
}
