package com.melnolia.mate.live.wish.model

import androidx.annotation.Keep
import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonClass

/**
 * A host's fans club as the viewer sees it: membership, grade progress and the price to join.
 */
@Keep
@JsonClass(generateAdapter = true)
data class FansClub(
    val user: UserInfo? = null,
    val isJoined: Boolean? = null,
    val isLit: Boolean? = null,
    val name: String? = null,
    val grade: Int? = null,
    val gradeIsMax: Boolean? = null,
    val currentGradeExp: Int? = null,
    val currentGradeExpRange: Int? = null,
    val nextGrade: Int? = null,
    val nextGradeNeedExp: Int? = null,
    val memberCount: Int? = null,
    val joinDiamonds: Int? = null,
    val expConfig: ExpConfig? = null
)
