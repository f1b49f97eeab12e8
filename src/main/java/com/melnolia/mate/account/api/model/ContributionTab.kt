/*
 * Carries two required strings, tabName and slug, for Moshi JSON mapping.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ContributionTab(
        val tabName: String,
        val slug: String,
)
