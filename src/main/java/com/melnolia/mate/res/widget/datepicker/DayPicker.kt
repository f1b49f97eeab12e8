/*
 * Keeps a NumberPicker on the valid days of the last month passed to updateDays, starting on
 * today's month. updateDays and the maxDate setter both recompute maxValue from the stored year
 * and month, so changing either keeps the cap current. NumberPicker pulls value down whenever
 * maxValue drops below it.
 */
package com.melnolia.mate.res.widget.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Wheel of the days of one month; in the month of [maxDate] it stops at that day.
 */
class DayPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    private var year = Calendar.getInstance().get(Calendar.YEAR)
    private var month = Calendar.getInstance().get(Calendar.MONTH) + 1

    init {
        minValue = 1
        maxValue = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        value = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

    var selectedDay: Int
        get() = value
        set(day) {
            value = day.coerceIn(minValue, maxValue)
        }

    /** Milliseconds; 0 means no limit. */
    var maxDate: Long = 0
        set(date) {
            field = date
            updateDays(year, month)
        }

    /** [month] is 1-based. */
    fun updateDays(year: Int, month: Int) {
        this.year = year
        this.month = month
        // clear() drops the current time fields so only the given year, month and day 1 count.
        // month is shifted to Calendar's 0-based form, so month 2 of a leap year gives 29.
        val days = Calendar.getInstance().apply {
            clear()
            set(year, month - 1, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        val limit = Calendar.getInstance().apply { timeInMillis = maxDate }
        // The wheel is cut only inside the limit's own year and month: a maxDate on the 15th of
        // the stored month gives days 1 to 15, while any other month keeps its full length.
        maxValue = if (maxDate > 0 && limit.get(Calendar.YEAR) == year && limit.get(Calendar.MONTH) + 1 == month) {
            limit.get(Calendar.DAY_OF_MONTH)
        } else {
            days
        }
    }
}
