/*
 * Carries the RTC and RTM token strings, each null when not given.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AgoraTokenResult(
    val rtcToken: String? = null,
    val rtmToken: String? = null
)
