package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import re.i_2

/**
 * clientType falls back to 0 only when the argument is left out, and an explicit null stays null.
 */
@Keep
@i_2(generateAdapter = true)
data class LiveDetail(
    val roomName: String?,
    val chatNumber: String?,
    val roomNumber: String?,
    val accountId: String?,
    val clientType: Int? = 0
)
