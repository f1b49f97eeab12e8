/*
 * Reports region, locale and environment values, read fresh on every access. region uses the
 * regionOverride function's result and falls back to fallbackRegion only when no function is set.
 */
package app.core

import java.util.Locale
import java.util.TimeZone

object RegionInfo {

    /**
     * 优先使用 regionOverride，为空时使用 fallbackRegion
     */
    var regionOverride: (() -> String)? = null

    @JvmField
    var regionCode = ""

    /**
     * 用于regionOverride没有则使用默认值
     */
    @JvmField
    var fallbackRegion: String = ""

    val isChinaRegion: Boolean
        /**
         * @return 判断是否国内地区
         */
        get() = "cn".equals(region, ignoreCase = true) || "0".equals(region, ignoreCase = true)

    val region: String
        get() = regionOverride?.invoke() ?: fallbackRegion

    val environment: String
        get() = if (AppConfig.isDebug) "test" else "prod"

    val country: String
        get() = locale.country ?: ""

    val language: String
        get() = locale.language ?: ""

    val script: String
        get() = locale.script ?: ""

    /**
     * 获取当前手机的语言，并保证结果不会为空
     */
    val locale: Locale
        get() = Locale.getDefault() ?: Locale.TAIWAN

    val timeZoneId: String
        get() = TimeZone.getDefault().id
}
