/*
 * Holds a room's popularity value, which stays null when the key is absent.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveHotValueResult(
    val popularityVal: Int? = null
)
