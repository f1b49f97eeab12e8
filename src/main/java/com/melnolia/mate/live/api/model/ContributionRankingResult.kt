/*
 * Holds a nullable ranking list of UserOnline entries plus the nullable me entry.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ContributionRankingResult(val rankingList: List<UserOnline>?, val me: 										     UserOnline?)
