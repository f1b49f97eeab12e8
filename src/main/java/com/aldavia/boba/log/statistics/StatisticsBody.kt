/*
 * Payload pairing a source label, defaulting to "app", with statistics events.
 */
package com.aldavia.boba.log.statistics

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class StatisticsBody(
    val source: String = "app",
    val events: List<StatisticsItem>
)
