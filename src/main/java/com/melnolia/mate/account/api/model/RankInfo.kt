/*
 * Carries the nullable rankUrl string decoded from a single-field JSON object.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RankInfo(
    val rankUrl: String?,
)
