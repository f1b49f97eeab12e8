/*
 * Holds one page of ranked RoomUser records together with the paging counters that come with it.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UserRankResult(
    @Json(name = "current") // 页码
    val current: Int,
    @Json(name = "pages") // 总共页码
    val pages: Int,
    @Json(name = "size") // 一页包含item数
    val size: Int,
    @Json(name = "total") // item总数
    val total: Int,
    @Json(name = "records") // array
    val records: List<RoomUser>
) {
    /**
     * True while pages remain: current 2 with pages 5 gives true, and current 5 with pages 5 gives
     * false.
     */
    val hasMore: Boolean get() = current < pages
}
