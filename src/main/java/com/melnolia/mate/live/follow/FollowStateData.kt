/*
 * Moshi model carrying a single optional status code, null when absent.
 */
package com.melnolia.mate.live.follow

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FollowStateData (
    val status : Int? = null
)
