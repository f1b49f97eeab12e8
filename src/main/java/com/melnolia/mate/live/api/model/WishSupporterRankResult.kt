/*
 * Nullable WishUserInfo list plus optional count, both defaulting to null when absent.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class WishSupporterRankResult(
    val vos: List<WishUserInfo>? = null,
    val count: Int? = null
)
