package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * ClassName MessageInfo
 *
 */
@Keep
@JsonClass(generateAdapter = true)
data class MessageInfo(val pkInfoVO: PKInfo? = null)
