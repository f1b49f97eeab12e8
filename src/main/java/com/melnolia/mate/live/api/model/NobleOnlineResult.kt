package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 贵族的实体在线实体
 */
@Keep
@JsonClass(generateAdapter = true)
data class NobleOnlineResult(
    val users: List<UserOnline>?,
    val records: List<UserOnline>?
)
