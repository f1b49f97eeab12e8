/*
 * Holds a user's id, nickname and grade info, each optional.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FollowTarget(
    val userId: String?,
    val nickName: String?,
    val gradeInfo: GradeInfo?
)
