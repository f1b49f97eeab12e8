/*
 * Holds a user's identifiers, avatar link, room type, nickname and a count as nullable values for
 * JSON decoding.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PkUserVO(
    val userId: String?,
    val accountId: String?,
    val avatarUrl: String?,
    val roomType: Int?,
    val nickName: String?,
    val userNum: Int?,
)
