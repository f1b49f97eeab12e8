/*
 * Describes one card read from JSON, with exposureEventId kept out of JSON and left mutable;
 * itemType classifies the card by workType first, then by ugcType, and defaults to Audio.
 */
package com.melnolia.mate.me.model

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Card(
    val id: Long,
    val title: String,
    val playCount: Int,
    val ugcType: String? = null,
    val cover: CardMediaInfo? = null,

    val episodesCount: Int? = null, // episodes

    val duration: Long? = null,
    val workType: String? = null,

    @Json(ignore = true)
    var exposureEventId: String? = null
) {
    enum class ItemType(val code: Int) {
        Audio(1), Video(2), Episode(3);
    }

    val itemType: ItemType
        get() = when {
            // An "episodes" workType wins even when ugcType is "video".
            workType == "episodes" -> ItemType.Episode
            ugcType == "video" -> ItemType.Video
            else -> ItemType.Audio
        }
}
