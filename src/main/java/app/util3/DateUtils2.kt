/*
 * Converts between epoch milliseconds and date strings with SimpleDateFormat, defaulting to
 * yyyy-MM-dd in the default locale and time zone. Each call builds its own formatter, so no
 * formatter is shared between threads.
 */
package app.util3

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils2 {
    val DEFAULT_PATTERN = "yyyy-MM-dd"

    /** 时间戳 -> 字符串 */
    fun format(
        timeMillis: Long,
        pattern: String = DEFAULT_PATTERN
    ): String {
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(timeMillis)
    }

    /** 字符串 -> Date */
    fun parse(
        dateString: String,
        pattern: String = DEFAULT_PATTERN
    ): java.util.Date {
        val sdf = SimpleDateFormat(pattern)
        // parse throws ParseException if the start of the text does not match the pattern.
        return sdf.parse(dateString)
    }
}
