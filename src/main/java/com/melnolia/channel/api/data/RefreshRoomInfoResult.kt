package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 刷新房间信息
 */
@Keep
@JsonClass(generateAdapter = true)
data class RefreshRoomInfoResult(
    @Json(name = "chatRoomStatusVO")
    val chatRoomStatus: ChatRoomStatus?,
    @Json(name = "currentUser")
    val currentUser: RoomUser?, //当前房间用户的数据
    @Json(name = "micUsers")
    val seatUserList: List<RoomUser>?,
    @Json(name = "seatInfos")
    val seatInfoList: List<SeatInfo>?,
)
