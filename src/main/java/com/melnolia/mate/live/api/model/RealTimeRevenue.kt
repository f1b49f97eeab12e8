/*
 * Wraps a single nullable float count decoded from JSON by Moshi.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RealTimeRevenue(
        val count: Float?
)
