/*
 * Holds the state a live room returns on join or leave: an RTC token, the user's flags, the room
 * title and type, PK and mic-link data, and the user's role.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonClass

/**
 * Only the four properties with defaults can take default values in the generated adapter; any
 * other property whose key is missing becomes null.
 */
@JsonClass(generateAdapter = true)
@Keep
data class JoinOrLeaveLiveResult(
    val freeTime: Long?,
    //rtc传给服务商的秘钥
    val rtcToken: String?,
    //当前用户的accountId
    val accountId: String?,

    //是否是尊贵的VIP用户
    var judgeVIP: Boolean?,
    //是否可以公屏发言
    var canPublicScreen: Int?,
        //直播间主题
    var roomTitle: String?,

    //该直播间的房间状态
    var roomType: Int?,

    //特效
    val selfSpecialEffectsVO: SelfSpecialEffectsVO? = null,
    //当前房间的PK信息
    val pkInfo: LiveInvitePkResult? = null,
    //当前房间的上一场PK信息
    val pkResultInfo: PkResult? = null,

    val clientType: Int? = 0,

    val canLiveMic: Boolean?,
    //连麦信息
    val liveMicInfo: InitLiveMicInfo?,
    //当前角色信息
    val adminInfo: AdminInfo?,
)
