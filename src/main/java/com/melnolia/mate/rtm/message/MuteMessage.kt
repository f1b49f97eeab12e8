/*
 * Carries a room name, mute value and account id, which default to null, 0 and null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MuteMessage(
        val roomName: String? = null,
        val mute: Int = 0,
        val accountId: Int? = null)
