/*
 * Holds one page of blacklisted room users from the API, with paging counters and a record list
 * that may be null.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class BlacklistUsersResult(
    @Json(name = "current")
    val current: Int,
    @Json(name = "pages")
    val pages: Int,
    @Json(name = "size")
    val size: Int,
    @Json(name = "total")
    val total: Int,

    @Json(name = "records")
    val records: List<RoomUser>?
) {
    /**
     * True while current is below pages; for example, current 2 of 3 pages gives true, and 3 of 3
     * gives false.
     */
    val hasMore: Boolean
        get() = current < pages
}
