package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 用户的段位信息
 *
 */
@JsonClass(generateAdapter = true)
@Keep
data class GradeInfo(

    val gradeId: Int?,

    val gradeName: String?,

    val bannerImage: String?,

    val gradeIcon: String?,

    val gradeNumber: Int?
)
