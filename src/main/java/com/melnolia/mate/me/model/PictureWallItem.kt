/*
 * Holds a single nullable image string that is read from and written to JSON.
 */
package com.melnolia.mate.me.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PictureWallItem(
  val image: String?
)
