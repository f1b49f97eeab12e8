/*
 * Holds a list of Gift entries and a count, both defaulting to null when absent.
 */
package com.melnolia.mate.chat.bean

import androidx.annotation.Keep
import com.melnolia.mate.live.api.model.Gift
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class NobelGiftListResult(
    val vos: List<Gift>? = null,
    val count: Int? = null

)
