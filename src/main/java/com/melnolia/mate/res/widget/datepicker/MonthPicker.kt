/*
 * Keeps a NumberPicker on months 1 to 12, capped for one year by maxDate. setYear and the maxDate
 * setter both store their input and run updateRange, which compares the limit's year with the
 * stored one.
 */
package com.melnolia.mate.res.widget.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Wheel of months 1 to 12; in the year of [maxDate] it stops at that date's month.
 */
class MonthPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    private var year = Calendar.getInstance().get(Calendar.YEAR)

    init {
        minValue = 1
        maxValue = 12
        value = Calendar.getInstance().get(Calendar.MONTH) + 1
    }

    var selectedMonth: Int
        get() = value
        set(month) {
            value = month.coerceIn(minValue, maxValue)
        }

    /** Milliseconds; 0 means no limit. */
    var maxDate: Long = 0
        set(date) {
            field = date
            updateRange()
        }

    fun setYear(year: Int) {
        this.year = year
        updateRange()
    }

    private fun updateRange() {
        val limit = Calendar.getInstance().apply { timeInMillis = maxDate }
        // Calendar months are 0-based, hence the +1. A maxDate in the sixth month of the stored
        // year gives 1 to 6, while any other year, or maxDate 0, gives 12.
        maxValue = if (maxDate > 0 && limit.get(Calendar.YEAR) == year) limit.get(Calendar.MONTH) + 1 else 12
    }
}
