/*
 * Holds a category and a list of episodes, both defaulting to null, so absent JSON keys leave them
 * null.
 */
package com.melnolia.mate.home.ui.album.model

import androidx.annotation.Keep
import com.melnolia.mate.home.bean.FeedListResult
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class WatchingEpisodesResult(val cate: String? = null, val list: List<FeedListResult.EpisodeContent>? = null)
