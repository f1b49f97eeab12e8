/*
 * Holds a target user's id and name, both required, plus an optional tag list that defaults to
 * null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GiftSender(
    val targetUserId: String,
    val targetUserName: String,
    val targetUserTags: List<UserTag>? = null
)
