/*
 * Both properties default to null, so either may be left out of the JSON.
 */
package com.melnolia.mate.me.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DisturbBean(
    val content: String?=null,
    val disturbStatus:Int?=null
)
