/*
 * Carries one nullable killChannel flag parsed from a JSON response.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UpdateLineStatusResult(
    val killChannel: Boolean?
)
