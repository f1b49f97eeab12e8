/*
 * Wraps the nullable vos list of VosResult values for JSON conversion.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ContributionListResult(val vos: List<VosResult>?)
