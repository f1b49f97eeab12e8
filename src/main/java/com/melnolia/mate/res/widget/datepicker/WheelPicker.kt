package com.melnolia.mate.res.widget.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A scroll wheel over a list of values; [currentPosition] is the index of the value in the middle.
 */
class WheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NumberPicker(context, attrs) {

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    val currentPosition: Int
        get() = value

    fun setDataList(list: List<Any>) {
        // The shown values change size, so the range is cleared before they are swapped.
        displayedValues = null
        minValue = 0
        maxValue = (list.size - 1).coerceAtLeast(0)
        displayedValues = if (list.isEmpty()) null else list.map { it.toString() }.toTypedArray()
        wrapSelectorWheel = false
    }

    fun setCurrentPosition(position: Int) {
        value = position.coerceIn(minValue, maxValue)
    }
}
