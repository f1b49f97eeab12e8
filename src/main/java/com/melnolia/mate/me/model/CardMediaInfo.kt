/*
 * Holds optional media metadata, where every property may be null.
 */
package com.melnolia.mate.me.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CardMediaInfo(
  val duration: Int?,
  val fileSize: Int?,
  val height: Int?,
  val type: Int?,
  val url: String?,
  val width: Int?
)
