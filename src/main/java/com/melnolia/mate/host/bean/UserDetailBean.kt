/*
 * Models a user's profile as a JSON object that Moshi reads into one immutable data class, with
 * nested lists of image, tag and mate tag beans.
 */
package com.melnolia.mate.host.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Moshi builds this class's adapter at compile time. accountId, userId and userType are non-null,
 * so parsing throws when the JSON omits them or sets them to null, while every other field may be
 * absent and becomes null.
 */
@JsonClass(generateAdapter = true)
@Keep
data class UserDetailBean(
    val accountId: String,
    val age: Int?,
    val alreadyRecharge: Boolean?,
    val avatarUrl: String?,
    val balance: String?,
    val blackIds: List<String>?,
    val callVideo: String?,
    val countryShow: String?,
    val coverImages: List<ImagesBean>?,
    val coverUrl: String?,
    val gender: Int?,
    val giftCommission: Int?,
    val haveBlack: Boolean?,
    val haveTop: Boolean?,
    val height: Int?,
    val judgeVIP: Boolean?,
    val laLoginTime: String?,
    val level: Int?,
    val levelName: String?,
    val lineStatus: Int?,
    val lineStatusName: String?,
    val loginType: Int?,
    val nickName: String?,
    val remarks: String?,
    val userId: String,
    val userType: Int,
    val tagVoS: List<TagBean>?,
    val mateTag: List<MateTagBean>?
)
