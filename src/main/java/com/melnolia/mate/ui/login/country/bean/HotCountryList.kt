/*
 * Pairs two nullable CountryInfo lists; @JvmField exposes them to Java as fields, not getters.
 */
package com.melnolia.mate.ui.login.country.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class HotCountryList(
    @JvmField val hotList: List<CountryInfo>?, @JvmField val list: List<CountryInfo>?
)
