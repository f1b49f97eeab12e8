/*
 * Holds PK volume values for android and ios, each 0 unless given.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LivePkConfigVolume(
    val android: Int? = 0,
    val ios: Int? = 0
)
