package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import re.i_2

/**
 * Every field is nullable, so any of them may be missing from the JSON.
 */
@Keep
@i_2(generateAdapter = true)
data class LiveConnectMicMessageBody(
    val noticeType: String?,
    val channelName: String?,
    val liveMicInfo: LiveMicInfo?,
)
