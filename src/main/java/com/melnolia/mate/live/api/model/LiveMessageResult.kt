/*
 * Carries one optional message string that defaults to null.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LiveMessageResult(
  val message: String? = null
)
