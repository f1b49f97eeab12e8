/*
 * A banner entry read from JSON. The numeric fields default to 0 when absent, while absent strings
 * become null.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ActiveBannerInfo(
    val bannerImage: String?,
    val bannerSort: Int? = 0,
    val bannerType: Int? = 0,
    val contentType: Int? = 0,
    val id: Int? = 0,
    val linkUrl: String?,
    val positionType: Int? = 0,
    val title: String?

)
