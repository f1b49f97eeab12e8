/*
 * Models a response holding an optional status code and an optional lives list.
 */
package com.melnolia.mate.live.core.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FollowLiveBean(
    val status:Int? = null, val info:LivesListBean? = null
)
