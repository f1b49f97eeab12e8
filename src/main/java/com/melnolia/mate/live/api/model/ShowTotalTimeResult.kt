/*
 * Holds a nullable balance and time pair parsed from JSON.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ShowTotalTimeResult(
    val balance: Int?,
    val time: Int?
)
