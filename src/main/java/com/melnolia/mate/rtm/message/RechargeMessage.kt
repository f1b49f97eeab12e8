/*
 * JSON message that holds one required, non-null totalAmount as a Double.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RechargeMessage(
    val totalAmount: Double,
)
