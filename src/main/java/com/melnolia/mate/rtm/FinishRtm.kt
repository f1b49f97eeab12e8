/*
 * Holds an optional numeric code and message, both defaulting to null.
 */
package com.melnolia.mate.rtm

import androidx.annotation.Keep

@Keep
data class FinishRtm(
    val code: Int? = null,
    val message: String? = null
)
