/*
 * Holds the outcome of a chat call request as decoded by Moshi: room info, both users' info, the
 * charging standard and log data. Moshi ignores callStatus and chatType, so only code sets them,
 * for example the secondary constructor.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import call.CallType
import com.melnolia.mate.account.ChargingStandard
import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ```
 * 描述：
 * selfUserInfo:自己的信息
 * successResult 房间信息
 * targetUserInfo：对方的信息
 * canChat：是否可以聊天
 * ```
 */
@Keep
@JsonClass(generateAdapter = true)
data class ChatCallResult(
    var canChat: Boolean?,
    var code: Int?,
    var errorMessage: String?,
    var successResult: ChatRoomInfo?,
    var selfUserInfo: UserInfo?,
    var targetUserInfo: UserInfo?,
    var standard: ChargingStandard? = null,
    var logId: Int?,
    var timeByHungUp: Int?,
    /**
     * 通话状态
     */
    @Json(ignore = true)
    var callStatus: CallStatus? = null,

    @Json(ignore = true)
    var chatType: CallType? = null,

    ) {
    /**
     * Builds a local result with no server data: only targetUserInfo, a default UserInfo carrying
     * user2Id, plus timeByHungUp 0 and the given status and type.
     */
    constructor(chatType: CallType, callStatus: CallStatus, user2Id: String) : this(
        null,
        null,
        null,
        null,
        null,
        UserInfo().copy(userId = user2Id),
        null,
        null,
        0,
        callStatus,
        chatType,
    )
}
