/*
 * Holds one page of follow records parsed from JSON by Moshi, along with paging data such as page
 * number, page size, total count and flags for neighbouring pages.
 */
package com.melnolia.mate.live.follow

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable and defaults to null, so a JSON object that lacks any key still parses.
 * Callers must null-check list and each paging value before use.
 */
@Keep
@JsonClass(generateAdapter = true)
data class FollowDataList(
    val endRow: Int? = null,
    val firstPage: Int? = null,
    val hasNextPage: Boolean? = null,
    val hasPreviousPage: Boolean? = null,
    val isFirstPage: Boolean? = null,
    val isLastPage: Boolean? = null,
    val lastPage: Int? = null,
    val list: List<FollowData>? = null,
    val navigateFirstPage: Int? = null,
    val navigateLastPage: Int? = null,
    val navigatePages: Int? = null,
    val navigatepageNums: List<Int>? = null,
    val nextPage: Int? = null,
    val pageNum: Int? = null,
    val pageSize: Int? = null,
    val pages: Int? = null,
    val prePage: Int? = null,
    val size: Int? = null,
    val startRow: Int? = null,
    val total: Int? = null
)
