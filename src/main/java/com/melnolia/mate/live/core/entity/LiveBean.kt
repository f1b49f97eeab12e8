/*
 * Holds one live-room entry parsed from JSON, with profile, room, pricing, commission and block or
 * top lists in one data class whose only mutable field is the play flag.
 */
package com.melnolia.mate.live.core.entity

import androidx.annotation.Keep
import com.melnolia.mate.account.ChargingStandard
import com.melnolia.mate.account.CoverImage
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LiveBean(
    val accountId: String? = null,
    val age: Int? = null,
    val alreadyRecharge: Boolean? = null,
    val avatarUrl: String? = null,
    val balance: Int? = null,
    val birthDay: String? = null,
    val blackIds: List<String>? = null,
    val businessCodes: List<Int>? = null,
    val callVideo: String? = null,
    val countryShow: String? = null,
     val coverImages: List<CoverImage>? = null,
    val coverUrl: String? = null,
    val gender: Int? = null,
    val giftCommission: Int? = null,
    val haveBlack: Boolean? = null,
    val haveTop: Boolean? = null,
    val height: Int? = null,
    val judgeVIP: Boolean? = null,
    val laLoginTime: String? = null,
    val level: Int? = null,
    val levelName: String? = null,
    val lineStatus: Int? = null,
    val lineStatusName: String? = null,
     val liveBackgrounds: List<CoverImage>? = null,
    val loginType: Int? = null,
     val mateTag: List<ParentTag>? = null,
    val mobileCountry: String? = null,
    val mobilePhone: String? = null,
    val nickName: String? = null,
    val occupation: Int? = null,
    val playUrl: String? = null,
    val remarks: String? = null,
    val roomName: String? = null,
    val roomNumber: Int? = null,
    val roomPk: Boolean? = null,
    val roomTitle: String? = null,
    val roomType: Int? = null,
     val selfSpecialEffectsVO: SelfSpecialEffectsVO? = SelfSpecialEffectsVO(),
     val standard: ChargingStandard? = ChargingStandard(),
    val topIds: List<String>? = null,
    val userId: String? = null,
    val userType: Int? = null,
    val video: Int? = null,
    val videoCommission: Int? = null,
    val voice: Int? = null,
    val voiceCommission: Int? = null,
    val weight: Int? = null,
    val words: Int? = 0,
    val wordsCommission: Int? = 0,
    val wordsImage: Int? = 0,

    var isPlay: Boolean? = false
)
