/*
 * A NumberPicker of years whose value changes are passed to one optional callback set through
 * setOnYearSelectedListener; a later call replaces the earlier callback.
 */
package com.melnolia.mate.res.widget.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Wheel of years, from 100 years back to the current year unless [setRange] says otherwise.
 */
class YearPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    private var onYearSelected: ((Int) -> Unit)? = null

    init {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        minValue = currentYear - 100
        maxValue = currentYear
        value = currentYear
        // With wrapping off, the wheel stops at both ends instead of cycling from the current year
        // back to a century earlier.
        wrapSelectorWheel = false
        setOnValueChangedListener { _, _, newValue -> onYearSelected?.invoke(newValue) }
    }

    var selectedYear: Int
        get() = value
        set(year) {
            value = year.coerceIn(minValue, maxValue)
        }

    /**
     * NumberPicker moves the current value into the new range if it falls outside it.
     */
    fun setRange(startYear: Int, endYear: Int) {
        minValue = startYear
        maxValue = endYear
    }

    fun setOnYearSelectedListener(listener: (Int) -> Unit) {
        onYearSelected = listener
    }
}
