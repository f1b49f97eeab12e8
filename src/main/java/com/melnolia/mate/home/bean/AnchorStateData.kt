/*
 * Holds one anchor's live-room state parsed from JSON. Every field is nullable and has a default,
 * so any key may be missing: roomPk falls back to false and all the others to null.
 */
package com.melnolia.mate.home.bean

import androidx.annotation.Keep
import com.melnolia.mate.home.users.AnchorsData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class AnchorStateData(
    @Json(name = "targetId") val targetId: String? = null,
    @Json(name = "playUrl") val playUrl: String? = null,
    @Json(name = "lineStatus") val lineStatus: Int? = null,
    @Json(name = "roomType") val roomType: Int? = null,
    @Json(name = "roomTitle") val roomTitle: String? = null,
    @Json(name = "liveBackgrounds") val liveBackgrounds: List<AnchorsData.Vo.CoverImage>? = null,
    @Json(name = "roomPk") val roomPk: Boolean? = false,
)
