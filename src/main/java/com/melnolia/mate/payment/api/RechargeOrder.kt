/*
 * Holds one order number, serialized to and from JSON by Moshi.
 */
package com.melnolia.mate.payment.api

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RechargeOrder(
    val mateOrderNo: String
)
