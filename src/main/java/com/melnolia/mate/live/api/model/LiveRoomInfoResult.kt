/*
 * Holds the live room fields that Moshi reads from and writes to JSON. Only pkInfo through
 * roomTitle have null defaults, and the paired adapter relies on those defaults when keys are
 * absent.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.melnolia.mate.account.CoverImage
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveRoomInfoResult(
    val roomNumber: Int?,
    val roomName: String?,
    val rtcToken: String?,
    val accountId: String?,
    val pkInfo: LiveInvitePkResult? = null,
    val liveBackgrounds: List<CoverImage>? = null,
    val pkResultInfo: PkResult? = null,
    val agoraVideoInfo: AgoraVideoConfig? = null,
    val roomTitle: String? = null,
    val roomType: Int?,
)
