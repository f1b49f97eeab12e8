/*
 * Holds one interest tag, which is required and non-null in JSON.
 */
package com.melnolia.mate.home.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class InterestEntity(
  val tag: String,
)
