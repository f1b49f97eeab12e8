/*
 * Holds one user's account, profile, room and billing data as a single record that Moshi builds
 * from JSON and that Android can pass between components as a Parcelable. writeToParcel flattens
 * the fields into a Parcel in constructor order. CREATOR.createFromParcel reads them back in that
 * same order and passes them to the constructor positionally, so the two must change together
 * whenever a field is added, removed or reordered. The computed properties after the companion
 * derive display values from the raw fields, giving defaults for nulls and mapping integer codes
 * to Gender and LiveRole values.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.account.AppViewModel
import app.account.LiveRole
import app.account.UserStatus
import app.common.ResourceUtils
import app.model.enums.Gender
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Moshi generates a JSON adapter from the constructor parameters, and every field missing from the
 * JSON keeps its default. fansTotal is the only parameter that cannot be null. targetUser is
 * skipped by Moshi but still goes through the parcel as a whole nested UserInfo.
 */
@JsonClass(generateAdapter = true)
@Keep
data class UserInfo(
    val accountId: Long? = null,
    var userId: String? = null,
    val newUser: Boolean? = false,
    val age: Int? = null,
    var nickName: String? = null,
    val avatarUrl: String? = null,
    val coverUrl: String? = null,
    val coverImages: List<CoverImage?>? = null,
    val liveBackgrounds: List<CoverImage?>? = null,
    val userType: Int? = null,
    val birthday: String? = null,
    var tokenName: String? = null,
    var tokenValue: String? = null,
    val gender: Gender? = null,
    var sexual: Int? = null,
    val doorbell: String? = null,
    var rtmToken: String? = null,
    val roomType: Int? = null,
    val roomPk: Int? = null,
    val roomName: String? = null,
    val roomNumber: Int? = null,
    val lineStatus: Int? = null, // 线路状态
    val lineStatusName: String? = null, // 线路状态名
    val countryShow: String? = null, // 国家
    val standard: ChargingStandard? = null, // 扣费标准
    val mateTag: List<ParentTag>? = null,
    var alreadyRecharge: Boolean? = null,
    var judgeVIP: Boolean? = null, // VIP用户
    val businessCodes: List<Int>? = null,
    val email: String? = null,
    val haveBlack: Boolean? = false,
    var selfSpecialEffectsVO: SelfSpecialEffectsVO? = null,
    var rtcToken: String? = null,
    var followStatus: Int? = null,
    var hasFollowHistory: Boolean? = null, // 是否曾经关注过
    var balance: Double? = 0.0,
    val clientType: Int? = 0,
    val familyName: String? = null, // 所属家族名
    val familyIcon: String? = null,
    val homeVoiceUrl: String? = null,
    val homeVoiceTimeSize: Long? = null, // 语音长度
    val fansTotal: Int = 0, // 粉丝数
    val wealthVal: Int? = null,
    @Json(ignore = true)
    var targetUser: UserInfo? = null
) : Parcelable {

    // Whether this user's audio is banned: such a user starts no call.
    @Json(ignore = true)
    var banAudio: Boolean = false

    // Returns false on every call and reads no field, as does containAudioHost below.
    @get:Keep
    val containVideoHost: Boolean
        get() {
            return false
        }

    @get:Keep
    val containAudioHost: Boolean
        get() {
            return false
        }

    // Returns 0, meaning the parcel carries no file descriptors that would need the
    // CONTENTS_FILE_DESCRIPTOR flag.
    @Keep
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable number, boolean, enum or object is written as an int flag, 0 for null and 1
    // for present, followed by the value only when it is present. Strings go straight through
    // writeString, which stores null itself. Booleans become 1 or 0, so newUser = false is written
    // as the pair 1, 0, while null is a single 0. banAudio is not written at all, so a copy read
    // back starts with false.
    @Keep
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (accountId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(accountId)
        }

        parcel.writeString(userId)
        if (newUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (newUser) 1 else 0)
        }
        if (age == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(age)
        }
        parcel.writeString(nickName)
        parcel.writeString(avatarUrl)
        parcel.writeString(coverUrl)
        // Each list is written as a flag, then its size, then its items, and every CoverImage here
        // has its own null flag. For example, [a, null] becomes 1, 2, 1, the fields of a, then 0.
        if (coverImages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(coverImages.size)
            coverImages.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        if (liveBackgrounds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(liveBackgrounds.size)
            liveBackgrounds.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        if (userType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userType)
        }
        parcel.writeString(birthday)
        parcel.writeString(tokenName)
        parcel.writeString(tokenValue)
        // The enum is stored by its name, and createFromParcel rebuilds it with Gender.valueOf. A
        // name with no matching constant makes valueOf throw.
        if (gender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(gender.name)
        }
        // The value is copied into a local because sexual is a var. A smart cast to Int needs a
        // value that cannot change between the null check and the write.
        val sexual = this.sexual
        if (sexual == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sexual)
        }
        parcel.writeString(doorbell)
        parcel.writeString(rtmToken)
        if (roomType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roomType)
        }
        if (roomPk == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roomPk)
        }
        parcel.writeString(roomName)
        if (roomNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roomNumber)
        }
        if (lineStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lineStatus)
        }
        parcel.writeString(lineStatusName)
        parcel.writeString(countryShow)
        if (standard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            standard.writeToParcel(parcel, flags)
        }
        // Unlike the cover lists, tag items carry no per-item null flag, because the element type
        // is the non-null ParentTag.
        if (mateTag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mateTag.size)
            mateTag.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        val alreadyRecharge = this.alreadyRecharge
        if (alreadyRecharge == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (alreadyRecharge) 1 else 0)
        }
        val judgeVIP = this.judgeVIP
        if (judgeVIP == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (judgeVIP) 1 else 0)
        }
        // Written as a flag, the size, then raw ints, so [3, 7] becomes 1, 2, 3, 7.
        if (businessCodes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(businessCodes.size)
            businessCodes.forEach {
                parcel.writeInt(it)
            }
        }
        parcel.writeString(email)
        if (haveBlack == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (haveBlack) 1 else 0)
        }
        val selfSpecialEffectsVO = this.selfSpecialEffectsVO
        if (selfSpecialEffectsVO == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selfSpecialEffectsVO.writeToParcel(parcel, flags)
        }
        parcel.writeString(rtcToken)
        val followStatus = this.followStatus
        if (followStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(followStatus)
        }
        val hasFollowHistory = this.hasFollowHistory
        if (hasFollowHistory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasFollowHistory) 1 else 0)
        }
        val balance = this.balance
        if (balance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(balance)
        }
        if (clientType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clientType)
        }
        parcel.writeString(familyName)
        parcel.writeString(familyIcon)
        parcel.writeString(homeVoiceUrl)
        if (homeVoiceTimeSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(homeVoiceTimeSize)
        }
        // fansTotal cannot be null, so it is written with no flag and the reader takes this int
        // directly.
        parcel.writeInt(fansTotal)
        if (wealthVal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(wealthVal)
        }
        // The nested user is written with all of its fields, including its own targetUser, so a
        // chain of targets is written out to its end. The safe call is needed because targetUser
        // is a var and cannot be smart-cast after the check.
        if (targetUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            targetUser?.writeToParcel(parcel, flags)
        }

    }

    // Android looks up the Parcelable creator by the name CREATOR. Because it is the companion
    // object, other code also reads a UserInfo from a parcel through it, as the recursive read of
    // targetUser does.
    @Keep
    companion object CREATOR : Parcelable.Creator<UserInfo> {
        /**
         * Each constructor argument consumes exactly what its matching write produced. For
         * example, the first argument reads the flag and then a long only when the flag is
         * nonzero. Reading one int too few or too many shifts every field after it.
         */
        @Keep
        override fun createFromParcel(parcel: Parcel): UserInfo {
            // Reads the fields in the same order writeToParcel wrote them
            return UserInfo(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<CoverImage?>().apply {
                    // The size read first decides how many items follow. Each item's own flag then
                    // chooses between null and a CoverImage read through parcelableCreator.
                    repeat(parcel.readInt()) {
                        add(if (parcel.readInt() == 0) null else parcelableCreator<CoverImage>().createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else ArrayList<CoverImage?>().apply {
                    repeat(parcel.readInt()) {
                        add(if (parcel.readInt() == 0) null else parcelableCreator<CoverImage>().createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Gender.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ChargingStandard.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ArrayList<ParentTag>().apply {
                    // Reads the size, then that many tags with no per-item flag, matching how
                    // mateTag was written.
                    repeat(parcel.readInt()) {
                        add(ParentTag.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else ArrayList<Int>().apply {
                    // Reads the size, then that many raw ints into the new list.
                    repeat(parcel.readInt()) {
                        add(parcel.readInt())
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else SelfSpecialEffectsVO.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Android calls this to size arrays of UserInfo, and every slot starts as null.
         */
        @Keep
        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }

    }


    // Returns the resource id of the placeholder drawable, computed on each read with no stored
    // field behind it.
    @get:Keep
    @IgnoredOnParcel
    val defaultFamilyIcon: Int
        get() {
            return R.drawable.icon_placeholder
        }

    // Builds a new list on every read by appending each parent tag's childTagsEx in order. A null
    // mateTag gives an empty list, and changing the result leaves mateTag untouched.
    @get:Keep
    @IgnoredOnParcel
    val allMateChildTags: MutableList<ChildTag>
        get() {
            val allChildTags = arrayListOf<ChildTag>()
            mateTag?.forEach {
                allChildTags.addAll(it.childTagsEx)
            }
            return allChildTags
        }

    // Goes through balance.toString() so BigDecimal receives the short decimal text instead of the
    // double's exact binary value. It then strips trailing zeros and uses toPlainString to avoid
    // exponent form. For example, 100.0 becomes "100.0", then 1E+2, then "100"; 12.50 becomes
    // "12.5"; null gives "0".
    @get:Keep
    @IgnoredOnParcel
    val balanceEx: String
        get() {
            return if (balance == null) {
                "0"
            } else {
                BigDecimal(balance.toString()).stripTrailingZeros().toPlainString()
            }
        }

    // toInt keeps only the low 32 bits of the long accountId, and a null accountId gives 0.
    @get:Keep
    @IgnoredOnParcel
    val uid: Int
        get() {
            return accountId?.toInt() ?: 0
        }

    // The account whose userId equals customerServiceUserId in AppViewModel.config shows a fixed
    // localized name instead of its own nickname. Every other user shows nickName, or an empty
    // string when it is null.
    @get:Keep
    @IgnoredOnParcel
    val nickNameEx: String
        get() {
            return if (userId == AppViewModel.config?.customerServiceUserId) {
                ResourceUtils.getString(R.string.text_customer_service_nickname)
            } else {
                nickName ?: ""
            }
        }

    @get:Keep
    @IgnoredOnParcel
    val userIdEx: String
        get() {
            return userId ?: ""
        }


    // A null gender is reported as Gender.Unknown, so callers never see null.
    @get:Keep
    @IgnoredOnParcel
    val genderEx: Gender
        get() {
            return gender ?: Gender.Unknown
        }

    // sexual holds a code: 1 is Male and 2 is Female. Null and any other value, such as 0 or 3,
    // give Unknown.
    @get:Keep
    @IgnoredOnParcel
    val sexualEnum: Gender
        get() {
            return when (sexual) {
                1 -> Gender.Male
                2 -> Gender.Female
                else -> Gender.Unknown
            }
        }

    @get:Keep
    @IgnoredOnParcel
    val mateTagEx: List<ParentTag>
        get() {
            return mateTag ?: emptyList()
        }

    // VIP takes priority: judgeVIP true gives the VIP label even when userType is 0. Otherwise
    // userType 0 gives the host label, and every other case, including a null judgeVIP with a null
    // userType, gives null.
    @get:Keep
    @IgnoredOnParcel
    val userFlag: String?
        get() {
            return if (judgeVIP == true) {
                ResourceUtils.getString(R.string.text_user_flag_vip)
            } else {
                if (userType == 0) {
                    ResourceUtils.getString(R.string.text_user_flag_host)
                } else {
                    null
                }
            }
        }

    // followStatus values 1 and 3 both count as following. Null, 0, 2 and any other code do not.
    @get:Keep
    @IgnoredOnParcel
    val isFollow: Boolean
        get() {
            return this.followStatus == 1 || this.followStatus == 3
        }

    // Compares the raw lineStatus code against the status value of UserStatus.Live.
    @get:Keep
    @IgnoredOnParcel
    val isLive: Boolean
        get() {
            return this.lineStatus == UserStatus.Live.status
        }

    // Only userType 0 maps to Host, while null and every other code map to Client. As a result,
    // isUserTypeHost and isUserTypeClient below are never both true or both false.
    @get:Keep
    @IgnoredOnParcel
    val userTypeEnum: LiveRole
        get() {
            return when (userType) {
                0 -> LiveRole.Host
                else -> LiveRole.Client
            }
        }

    @get:Keep
    @IgnoredOnParcel
    val isUserTypeHost: Boolean
        get() {
            return userTypeEnum == LiveRole.Host
        }

    @get:Keep
    @IgnoredOnParcel
    val isUserTypeClient: Boolean
        get() {
            return userTypeEnum == LiveRole.Client
        }

    // Null, empty and whitespace-only names such as "  " all count as having no family.
    @get:Keep
    @IgnoredOnParcel
    val hasFamily: Boolean
        get() {
            return familyName != null && familyName.isBlank().not()
        }

    @get:Keep
    @IgnoredOnParcel
    val isNoble: Boolean
        get() {
            // A null at any step of the chain gives false, as does an isNoble value of false.
            return selfSpecialEffectsVO?.nobleInfo?.isNoble == true
        }
}
