/*
 * A text view whose text follows its selected state, switching between two strings read from XML
 * attributes, with a missing attribute treated as an empty string.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melnolia.channel.R

class StateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    var normalText: String = ""
    var selectedText: String = ""

    init {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.StateTextView
        )
        normalText = array.getString(R.styleable.StateTextView_stv_normal_text) ?: ""
        selectedText = array.getString(R.styleable.StateTextView_stv_selected_text) ?: ""
        array.recycle()
        isSelected = false
        text = normalText
    }

    /**
     * Runs on every selection change, including one dispatched from a parent ViewGroup, and
     * rewrites the text to match.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        text = if (selected) selectedText else normalText
    }
}
