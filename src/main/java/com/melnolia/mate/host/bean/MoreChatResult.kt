/*
 * Response body holding an optional list of user details, mapped to and from JSON by Moshi.
 */
package com.melnolia.mate.host.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class MoreChatResult(
        val vos: List<UserDetailBean>?
)
