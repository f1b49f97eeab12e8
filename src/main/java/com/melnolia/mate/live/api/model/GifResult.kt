/*
 * Holds a log id and a success count, each defaulting to zero when omitted.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GifResult(
  val logId: Long? = 0,
  val succeedCount: Int? = 0,
)
