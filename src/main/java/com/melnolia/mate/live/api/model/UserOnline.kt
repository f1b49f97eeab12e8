package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import app.model.enums.Gender
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonClass

/**
 * A user in a live room's online, noble-seat or contribution list.
 */
@Keep
@JsonClass(generateAdapter = true)
data class UserOnline(
    val id: String? = null,
    val userId: String,
    val accountId: Long,
    val nickName: String?,
    val avatarUrl: String?,
    val loverVal: Int? = null,
    val charmVal: Int? = null,
    val wealthVal: Int? = null,
    val allowSpeak: Int? = null,
    val allowMic: Int? = null,
    val allowWrite: Int? = null,
    val roleCode: String? = null,
    val roleColor: String? = null,
    val seatIndex: Int? = null,
    val offStatus: Int? = null,
    val userDayIncome: Float? = null,
    val userType: Int? = null,
    val age: Int? = null,
    val gender: Int? = null,
    val interestTag: ParentTag? = null,
    val hobbyTag: ParentTag? = null,
    val specialEffects: SelfSpecialEffectsVO? = null,
    val followStatus: Int? = null,
    val hasFollowHistory: Boolean? = null,
    val judgeVIP: Boolean? = null,
    val rank: Long? = null
) {
    /** The gender code as a Gender; an unknown or missing code gives Unknown. */
    val genderEx: Gender
        get() = Gender.values().firstOrNull { it.value == gender } ?: Gender.Unknown
}
