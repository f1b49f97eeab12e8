/*
 * Pairs an online count with an optional list of online users.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class OnlineModel(
    val num: Int,
    val users: List<UserOnline>?
)
