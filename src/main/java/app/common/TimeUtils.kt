/*
 * Stateless helpers that turn durations into clock strings and timestamps into relative or
 * patterned date text, and parse date strings back into Date or milliseconds. The clock formatters
 * share one shape: input below one whole second gives a zero clock; otherwise seconds, minutes and
 * hours are split by division and remainder. They differ only in input unit, padding and whether
 * hours appear. Relative formatters compare against System.currentTimeMillis, and for today and
 * yesterday against local midnight from todayStartMillis. Localized words come from string
 * resources.
 */
package app.common

import android.annotation.SuppressLint
import android.content.Context
import com.melnolia.mate.base.R
import foundation.getApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object TimeUtils {

    /** 基础日期格式 yyyy-MM-dd */
    const val DATE_PATTERN = "yyyy-MM-dd"

    /**
     * 将毫秒转换为 mm:ss 或 hh:mm:ss 格式
     */
    @SuppressLint("DefaultLocale")
    fun formatMillisClock(timeMillis: Long): String {
        // Sub-second and negative input both end at 00:00. Example: 3_725_000 ms is 3725 s, which
        // is 1 hour, 2 minutes and 5 seconds, so the result is 01:02:05.
        val seconds = timeMillis / 1000
        if (seconds < 1) {
            return "00:00"
        }
        if (seconds < 60) {
            return String.format("00:%02d", seconds)
        }
        val minutes = seconds / 60
        val remainSeconds = seconds % 60
        if (seconds < 60 * 60) {
            return String.format("%02d:%02d", minutes, remainSeconds)
        }

        val hours = seconds / (60 * 60)
        val remainMinutes = seconds % (60 * 60) / 60
        return String.format("%02d:%02d:%02d", hours, remainMinutes, remainSeconds)
    }

    /**
     * Unlike the other clock formatters, minutes and hours are unpadded once past a minute: 125
     * gives 2:05 and 3725 gives 1:02:05, while 45 still gives 00:45.
     */
    @SuppressLint("DefaultLocale")
    fun formatSecondsClock(seconds: Int): String {
        if (seconds < 1) {
            return "00:00"
        }
        if (seconds < 60) {
            return String.format("00:%02d", seconds)
        }
        val minutes = seconds / 60
        val remainSeconds = seconds % 60
        if (seconds < 60 * 60) {
            return String.format("%d:%02d", minutes, remainSeconds)
        }

        val hours = seconds / (60 * 60)
        val remainMinutes = seconds % (60 * 60) / 60
        return String.format("%d:%02d:%02d", hours, remainMinutes, remainSeconds)
    }

    /**
     * Same layout as formatMillisClock, but the input is already whole seconds, so 3725 gives
     * 01:02:05.
     */
    @SuppressLint("DefaultLocale")
    fun formatSecondsLongClock(seconds: Long): String {
        if (seconds < 1) {
            return "00:00"
        }
        if (seconds < 60) {
            return String.format("00:%02d", seconds)
        }
        val minutes = seconds / 60
        val remainSeconds = seconds % 60
        if (seconds < 60 * 60) {
            return String.format("%02d:%02d", minutes, remainSeconds)
        }

        val hours = seconds / (60 * 60)
        val remainMinutes = seconds % (60 * 60) / 60
        return String.format("%02d:%02d:%02d", hours, remainMinutes, remainSeconds)
    }

    /**
     * 格式化相对时间
     */
    fun formatRelativeTime(context: Context, time: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - time

        return when {
            // A future time makes diff negative, so it lands here as just now.
            diff < 60_000 -> context.getString(R.string.time_just_now)
            diff < 60 * 60_000 -> {
                val min = diff / 60_000
                "${min}${context.getString(R.string.time_min_ago)}"
            }
            // Past an hour, a time since local midnight shows the today prefix plus %tR, a 24-hour
            // HH:mm such as 09:30.
            time >= todayStartMillis() -> {
                String.format(context.getString(R.string.time_today) + "%tR", time)
            }
            // The yesterday window starts exactly 24 hours before today's midnight.
            time >= todayStartMillis() - 24 * 60 * 60_000 -> {
                String.format(context.getString(R.string.time_yesterday) + "%tR", time)
            }
            else -> {
                String.format("%tF", time)
            }
        }
    }

    /**
     * 将毫秒转换为时间格式 hh:mm:ss
     */
    @SuppressLint("DefaultLocale")
    fun formatMillisFullClock(timeMillis: Long): String {
        // The result always has three fields: 125_000 ms gives 00:02:05, and anything under a
        // second gives 00:00:00.
        val seconds = timeMillis / 1000
        if (seconds < 1) {
            return "00:00:00"
        }
        if (seconds < 60) {
            return String.format("00:00:%02d", seconds)
        }
        val minutes = seconds / 60
        val remainSeconds = seconds % 60
        if (seconds < 60 * 60) {
            return String.format("00:%02d:%02d", minutes, remainSeconds)
        }

        val hours = seconds / (60 * 60)
        val remainMinutes = seconds % (60 * 60) / 60
        return String.format("%02d:%02d:%02d", hours, remainMinutes, remainSeconds)
    }


    /**
     * Hours are never split out, so minutes keep growing: 3725 gives 62:05.
     */
    @SuppressLint("DefaultLocale")
    fun formatSecondsShortClock(seconds: Int): String {
        if (seconds < 1) {
            return "00:00"
        }
        if (seconds < 60) {
            return String.format("00:%02d", seconds)
        }
        val minutes = seconds / 60
        val remainSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainSeconds)
    }

    fun formatWithPatternSafe(
        timeMillis: Long,
        pattern: String = "yyyy-MM-dd HH:mm:ss"
    ): String {
        // An invalid pattern makes SimpleDateFormat throw; the error is printed and an empty
        // string is returned.
        return try {
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            sdf.format(timeMillis)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getDatePattern(): String {
        return DATE_PATTERN
    }

    fun formatCountdown(remainingMillis: Long): String {
        if (remainingMillis <= 0) return ""

        // Seconds are dropped. Example: 90_061_000 ms is 1 day; 25 hours mod 24 gives 1 hour and
        // 1501 minutes mod 60 gives 1 minute, so 1, 1, 1 go into the format string.
        val days = TimeUnit.MILLISECONDS.toDays(remainingMillis)
        val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis) % 60

        return getApplication().getString(
            R.string.text_countdown_giftwall,
            days,
            hours,
            minutes
        )
    }


    fun formatTimeAgo(timeMillis: Long, pattern: String = "yyyy.MM.dd"): String {
        val now = System.currentTimeMillis()
        // abs makes past and future offsets format alike. Within seven days the text shows
        // seconds, minutes or hours, or a fixed one-day label, so three days ago still gives that
        // label.
        val diff = abs(timeMillis - now)

        return when {
            diff < 60 * 1000 -> "${diff / 1000}${ResourceUtils.getString(R.string.text_second)}" // 1 分钟内显示秒数
            diff < 60 * 60 * 1000 -> "${diff / (60 * 1000)}${ResourceUtils.getString(R.string.text_min)}" // 1 小时内显示分钟数
            diff < 24 * 60 * 60 * 1000 -> "${diff / (60 * 60 * 1000)}${ResourceUtils.getString(R.string.text_hour)}" // 24 小时内显示小时数
            diff < 7 * 24 * 60 * 60 * 1000 -> ResourceUtils.getString(R.string.text_one_day) // 7 天内显示固定文案
            else -> {
                try {
                    // Seven days or more falls back to the pattern date, which is empty on an
                    // invalid pattern.
                    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
                    sdf.format(timeMillis)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
        }
    }

    /**
     * 获取今日 0 点毫秒值
     */
    private fun todayStartMillis(): Long {
        // Calendar.getInstance uses the default time zone, so this midnight is local.
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    fun parseDate(dateString: String, pattern: String = DATE_PATTERN): Date? {
        // Unlike parseToMillis, this passes a ParseException to the caller when the string doesn't
        // match.
        return SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString)
    }

    /**
     * 将时间戳格式化为指定模板（默认 yyyy-MM-dd）
     */
    fun formatWithPattern(timeMillis: Long, pattern: String = DATE_PATTERN): String {
        // There is no catch here, so an invalid pattern throws, unlike formatWithPatternSafe.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(timeMillis)
    }

    /**
     * 将时间字符串按指定模板解析为毫秒值，解析失败返回 0
     */
    fun parseToMillis(value: String?, pattern: String = "yyyy-MM-dd HH:mm:ss"): Long {
        // Null, empty and unparsable input all give 0, the same value the epoch itself returns.
        if (value.isNullOrEmpty()) return 0L
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(value)?.time ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

}
