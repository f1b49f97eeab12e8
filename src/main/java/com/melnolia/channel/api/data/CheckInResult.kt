package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 签到响应
 */
@Keep
@JsonClass(generateAdapter = true)
data class CheckInResult(
    @Json(name = "channelId") val channelId: String?,
    @Json(name = "channelName") val channelName: String?
)
