/*
 * Holds one optional rule URL string; a missing or null value is accepted.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ExpInfo(
        val expRuleUrl:String?
)
