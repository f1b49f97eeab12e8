/*
 * Shortens non-negative counts into compact strings, using 万 and 亿 steps for the zh_CN locale and
 * k and m steps for others, and rounds doubles and floats to a given number of decimals. Each
 * shortened value keeps at most one decimal, which is truncated rather than rounded, and a
 * trailing zero is dropped.
 */
package app.common

import app.core.RegionInfo
import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormatter {

    private const val THOUSAND = 1000L          // 1千
    private const val TEN_THOUSAND = 10000L     // 1万
    private const val MILLION = 1_000_000L      // 1百万
    private const val HUNDRED_MILLION = 100000000L // 1亿

    fun formatCount(count: Int?): String {
        // Null and negative counts both give "0".
        if (count != null && count >= 0) {
            return if (RegionInfo.locale.toString() == "zh_CN") {
                // For zh_CN, 9999 stays "9999"; 12345 becomes 1.2345, truncated to "1.2万"; 20000
                // gives 2.0, stripped to "2万"; and 150000000 gives "1.5亿".
                when (count.toLong()) {
                    in 0 until TEN_THOUSAND -> count.toString()
                    in TEN_THOUSAND until HUNDRED_MILLION ->
                        BigDecimal((count.toDouble() / TEN_THOUSAND).toString())
                            .setScale(1, RoundingMode.DOWN).stripTrailingZeros()
                            .toPlainString() + "万" // 万为单位

                    else -> BigDecimal(
                        (count.toDouble() / HUNDRED_MILLION).toString(),
                    )
                        .setScale(1, RoundingMode.DOWN).stripTrailingZeros()
                        .toPlainString() + "亿" // 亿为单位
                }
            } else {
                // For other locales, 999 stays "999"; 1999 gives 1.999, truncated to "1.9k";
                // 1500000 gives "1.5m"; and the Int maximum gives "2147.4m", since there is no
                // larger unit.
                when (count.toLong()) {
                    in 0 until THOUSAND -> count.toString()
                    in THOUSAND until MILLION ->
                        BigDecimal((count.toDouble() / THOUSAND).toString())
                            .setScale(1, RoundingMode.DOWN).stripTrailingZeros()
                            .toPlainString() + "k"
                    else -> BigDecimal(
                        (count.toDouble() / MILLION).toString(),
                    )
                        .setScale(1, RoundingMode.DOWN).stripTrailingZeros()
                        .toPlainString() + "m"
                }
            }
        } else {
            return "0"
        }
    }

    /**
     * 将double值保留指定位数的小数，并采用指定的舍入模式。
     *
     * @param value   要处理的double值
     * @param scale   小数点后要保留的位数
     * @param roundingMode 舍入模式，如RoundingMode.HALF_UP、RoundingMode.DOWN等
     * @return 处理后的double值
     */
    fun roundDouble(value: Double, scale: Int = 2, roundingMode: RoundingMode = RoundingMode.HALF_UP): Double {
        // BigDecimal.valueOf(double) uses the double's decimal string form, so 2.675 with
        // HALF_UP yields 2.68.
        val bd = BigDecimal.valueOf(value)
        // The result is turned back into a Double, so trailing zeros disappear: 1.50 is returned
        // as 1.5.
        return bd.setScale(scale, roundingMode).toDouble()
    }

    /**
     * 将float值保留指定位数的小数，并采用指定的舍入模式。
     *
     * @param value   要处理的float值
     * @param scale   小数点后要保留的位数
     * @param roundingMode 舍入模式，如RoundingMode.HALF_UP、RoundingMode.DOWN等
     * @return 处理后的float值
     */
    fun roundFloat(value: Float, scale: Int = 2, roundingMode: RoundingMode = RoundingMode.HALF_UP): Float {
        // The float's decimal string form is rounded, so 2.675f with HALF_UP yields 2.68.
        val bd = BigDecimal(value.toString())
        // As in roundDouble, the scaled value is converted back, so 1.10f at scale 2 comes back as
        // 1.1f.
        return bd.setScale(scale, roundingMode).toFloat()
    }
}
