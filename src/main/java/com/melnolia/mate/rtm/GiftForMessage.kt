/*
 * Describes a gift inside a message and derives a display name from the current locale, preferring
 * a translation from giftI18N and falling back to giftName.
 */
package com.melnolia.mate.rtm

import androidx.annotation.Keep
import localization.LocaleHelper
import java.util.Locale
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GiftForMessage(
        /**消息id*/
        val id: Long,
        val giftType: Int?,
        /**礼物图片icon*/
        val iconUrl: String?,
        /**礼物名称*/
        val giftName: String?,
        /**礼物名称locale */
        val giftI18N: Map<String, String>?,
        /**效果*/
        val effects: String?,
        /**礼物价格*/
        val diamondsPrice: Int?,
        /**礼物角标*/
        val cornerIcon: String?,
        /**礼物动画url*/
        val mp4Url: String? = null,
        /**礼物数量*/
        val quantity: Int
) {

    /**
     * 显示内容
     */
    val displayContent: String
        get() {
            //根据不同的语言显示不同的内容
            val currentLocale = LocaleHelper.currentLocale()
            // Locales are compared by their string forms, so only exact zh_CN and zh_TW match; any
            // other locale, including plain zh, uses the zh_US key.
            var i18NStr: String? = when {
                currentLocale.toString() == Locale.CHINA.toString() -> {
                    this.giftI18N?.get("zh_CN")
                }

                currentLocale.toString() == Locale.TAIWAN.toString() -> {
                    this.giftI18N?.get("zh_TW")
                }
                else -> {
                    this.giftI18N?.get("zh_US")
                }
            }
            var str: String = ""
            // A missing map, a missing key or a blank translation all fall back to giftName, then
            // to an empty string; for example, giftI18N {"zh_CN": " "} under zh_CN yields
            // giftName.
            if (i18NStr.isNullOrBlank()) {
                str = this.giftName ?: ""
            } else {
                str = i18NStr
            }
            return str
        }
}
