/*
 * Response pairing the current room user with optional seat-user and operation lists. Only
 * currentUser is required.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SeatInfoResult(
    @Json(name = "currentUser")
    val currentUser: RoomUser,
    @Json(name = "micUsers")
    val seatUserList: List<RoomUser>?,
    @Json(name = "userOperates")
    val userOperateList: List<UserOperate>?,
)
