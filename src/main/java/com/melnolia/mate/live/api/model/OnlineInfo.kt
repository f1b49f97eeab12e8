/*
 * Holds an online count read from the required JSON key "num".
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class OnlineInfo(
    val num:Int
)
