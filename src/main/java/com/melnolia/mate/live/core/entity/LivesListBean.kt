package com.melnolia.mate.live.core.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * One page of live rooms, as the server's paged list returns it.
 */
@Keep
@JsonClass(generateAdapter = true)
data class LivesListBean(
    val endRow: Int? = null,
    val firstPage: Int? = null,
    val hasNextPage: Boolean? = null,
    val hasPreviousPage: Boolean? = null,
    val isFirstPage: Boolean? = null,
    val isLastPage: Boolean? = null,
    val lastPage: Int? = null,
    val list: List<LiveBean>? = null,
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
