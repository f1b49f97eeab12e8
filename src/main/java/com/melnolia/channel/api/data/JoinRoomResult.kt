/*
 * Holds the server's reply to joining a room: room info, room status, the seat list and an RTC
 * token, all required, plus an optional game config list, each read from its own Moshi JSON key.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class JoinRoomResult(
    @Json(name = "chatRoomInfoVO")
    val chatRoomInfo: RoomInfo,
    @Json(name = "chatRoomStatusVO")
    val chatRoomStatus: ChatRoomStatus,
    @Json(name = "gameConfigVOS")
    val gameConfig: List<GameConfig>?,
    @Json(name = "seatInfoVOs")
    val seatInfoList: List<SeatInfo>,
    @Json(name = "rtcToken")
    val rtcToken: String
)
