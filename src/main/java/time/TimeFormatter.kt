/*
 * Turns timestamps and remaining durations into short localized strings. formatRelative compares a
 * past epoch-millisecond time with the current clock and the device calendar, and picks just now,
 * minutes ago, today, yesterday, month-day or a full date. formatRemaining rounds a count of
 * seconds to the nearest day, hour or minute.
 */
package time

import android.content.Context
import com.melnolia.mate.chat.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 时间格式工具
 */
object TimeFormatter {

    fun formatRelative(context: Context, timeMillis: Long): String {
        // A time in the future gives a negative elapsed value, so it falls into the just-now case.
        val elapsed = System.currentTimeMillis() - timeMillis
        //一分钟内
        if (elapsed < 1 * 60 * 1000) {
            return context.getString(R.string.time_just_now)
        }

        //一小时内,几分钟前
        if (elapsed < 60 * 60 * 1000) {
            // Minutes are truncated, not rounded: 150,000 ms elapsed gives 2.5, which shows as 2.
            return (elapsed * 1.0f / (1 * 60 * 1000)).toInt()
                .toString() + context.getString(R.string.time_min_ago)
        }

        // dayEnd becomes the last millisecond of yesterday in the default time zone, so any later
        // time counts as today.
        val dayEnd = Calendar.getInstance()
        dayEnd.add(Calendar.DATE, -1)
        dayEnd.set(Calendar.HOUR_OF_DAY, 23)
        dayEnd.set(Calendar.MINUTE, 59)
        dayEnd.set(Calendar.SECOND, 59)
        dayEnd.set(Calendar.MILLISECOND, 999)

        //今天
        if (timeMillis > dayEnd.timeInMillis) {
            return context.getString(R.string.time_today) + " " + SimpleDateFormat("HH:mm").format(timeMillis)
        }

        // dayEnd now marks the end of the day before yesterday, so times after it and up to
        // yesterday's end count as yesterday.
        dayEnd.add(Calendar.DATE, -1)
        //昨天
        if (timeMillis > dayEnd.timeInMillis) {
            return context.getString(R.string.time_yesterday) + " " + SimpleDateFormat("HH:mm").format(timeMillis)
        }

        dayEnd.add(Calendar.YEAR, -1)
        //一年内
        return if (timeMillis > dayEnd.timeInMillis) {
            SimpleDateFormat("MM-dd HH:mm").format(timeMillis)
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeMillis)
        }
    }

    fun formatRemaining(context: Context, seconds: Int): String {
        if (seconds >= 86400) {
            // Rounding is half up: 129,600 seconds is 1.5 days and shows as 2 days.
            val counts = BigDecimal(seconds).divide(BigDecimal(86400), 0, RoundingMode.HALF_UP)
            return context.getString(R.string.backpack_left_day, counts.toInt())
        }

        if (3600 <= seconds && seconds < 86400) {
            val counts = BigDecimal(seconds).divide(BigDecimal(3600), 0, RoundingMode.HALF_UP)
            return context.getString(R.string.backpack_left_hour, counts.toInt())
        }

        if (60 <= seconds && seconds < 3600) {
            val counts = BigDecimal(seconds).divide(BigDecimal(60), 0, RoundingMode.HALF_UP)
            return context.getString(R.string.backpack_left_min, counts.toInt())
        }

        // Anything under 60 seconds, including zero or negative input, shows as 1 minute.
        return context.getString(R.string.backpack_left_min, 1)
    }
}
