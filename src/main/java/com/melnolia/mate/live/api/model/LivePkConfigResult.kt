/*
 * Holds the PK configuration (BGM list, call countdown, PK duration, punishment time, volume);
 * numbers default to 0, the rest to null.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LivePkConfigResult(
    val bgmList: List<LivePkConfigBGM>? = null,//BGM列表配置
    val callTime: Int? = 0,//呼叫倒计时
    val pkTime: Int? = 0,//pk持续时间
    val punishTime: Int? = 0,//惩罚时间
    val volume: LivePkConfigVolume? = null//PK音量控制配置
)
