/*
 * Wrapper for the search response body: an optional list of live entries.
 */
package com.melnolia.mate.ui.search.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SearchLiveResult(
    val list: List<SearchLiveInfo>?
)
