/*
 * Describes one country: a code, names in three languages, three more localized strings, an
 * optional mobile prefix and an integer id.
 */
package com.melnolia.mate.ui.login.country.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CountryInfo(
    val countryCode: String,
    val countryEnName: String,
    val countryZhCnName: String,
    val countryZhTwName: String,
    val mobilePrefix: String?,
    val en_US: String,
    val zh_CN: String,
    val zh_TW: String,
    val id: Int
)
