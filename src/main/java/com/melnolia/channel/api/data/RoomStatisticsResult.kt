package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 房间统计数据
 */
@Keep
@JsonClass(generateAdapter = true)
data class RoomStatisticsResult(
    @Json(name = "onlineCount")
    val onlineCount: Int?, //房间在线统计人数
    @Json(name = "wealthRankUsers")
    val rankUsers: List<RoomUser>?, //#房间财富排行榜
    @Json(name = "roomDiamonds")
    val roomDiamonds: Int?                    //房间钻石
)
