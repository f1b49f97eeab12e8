/*
 * Carries the nullable deepLink string decoded from a single-field JSON object.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RecommendLiveInfo(
    val deepLink: String?,
)
