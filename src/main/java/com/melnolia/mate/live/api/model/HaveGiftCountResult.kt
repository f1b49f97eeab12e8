/*
 * Holds one required integer count, mapped to JSON by a generated Moshi adapter.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class HaveGiftCountResult(
        val haveGiftCount: Int
)
