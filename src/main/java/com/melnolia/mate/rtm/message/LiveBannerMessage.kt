package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

/**
 * 直播间大banner
 */
@JsonClass(generateAdapter = true)
@Keep
class LiveBannerMessage(
    val message: BannerInfo
) : AbsLiveMessage(
    null, LiveEventType.LiveBanner
)
