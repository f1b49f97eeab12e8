package com.melnolia.channel.model.data

import android.os.Parcelable
import androidx.annotation.Keep
import app.model.enums.Gender
import app.user.RoomRole
import app.user.fromValue
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A member of a voice room as the room's operate answers carry it. The parameter order is the
 * one RoomUserJsonAdapter's reflective constructor names; the tags come from the user-info
 * answer and isSelected marks a gift target.
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class RoomUser(
    val id: String? = null,
    val userId: String,
    val accountId: Long,
    val nickName: String?,
    val avatarUrl: String?,
    var loverVal: Int? = null,
    val charmVal: Int? = null,
    val wealthVal: Int? = null,
    val allowSpeak: Int? = null,
    val allowMic: Int? = null,
    val allowWrite: Int? = null,
    val roleCode: String? = null,
    val roleColor: String? = null,
    var seatIndex: Int? = null,
    val offStatus: Int? = null,
    val userDayIncome: Float? = null,
    val userType: Int? = null,
    val age: Int? = null,
    val gender: Int? = null,
    var interestTag: ParentTag? = null,
    var hobbyTag: ParentTag? = null,
    val specialEffects: SelfSpecialEffectsVO? = null,
    var isSelected: Boolean = false,
    var followStatus: Int? = null,
    val hasFollowHistory: Boolean? = null,
) : Parcelable {

    /** Not banned from the mic by a manager. */
    @IgnoredOnParcel
    var isAllowSpeak: Boolean = allowSpeak != 0

    /** The member's own mic is open. */
    @IgnoredOnParcel
    var isAllowMic: Boolean = allowMic == 1

    /** Not banned from the chat by a manager. */
    @IgnoredOnParcel
    var isAllowWrite: Boolean = allowWrite != 0

    val role: RoomRole
        get() = fromValue(roleCode)

    val genderEx: Gender
        get() = Gender.values().firstOrNull { it.value == gender } ?: Gender.Unknown

    // Both status codes 1 and 3 count as following.
    val isFollow: Boolean
        get() = followStatus == 1 || followStatus == 3
}
