/*
 * Carries two optional URL strings, both defaulting to null when absent from JSON.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class NobleConfigInfo(
    val nobleDetailUrl: String? = null,
    val noblePayUrl: String? = null,
)
