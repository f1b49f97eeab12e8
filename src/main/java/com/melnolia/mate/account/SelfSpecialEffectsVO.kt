/*
 * Holds a user's nine optional special-effect sections, read from JSON through Moshi and passed
 * between Android components as a Parcel. Every field defaults to null, so a JSON object or a
 * Parcel may leave any of them out. The companion CREATOR and writeToParcel must agree on one
 * fixed order. Each nested object is preceded by an int flag, 0 for null and 1 for present, while
 * homeDecoration is written as a plain nullable string with no flag.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@Keep
@JsonClass(generateAdapter = true)
data class SelfSpecialEffectsVO(
    val accountInfo: AccountInfos? = null,
    val gradeInfo: GradeInfo? = null,
    val mountAndAdmissionInfo: MountAndAdmissionInfo? = null,
    val guardianInfo: GuardianInfo? = null,
    val nobleInfo: NobleInfo? = null,
    val giftWallInfo: GiftWallInfo? = null,
    val fanClubInfo: FansClubInfo? = null,
    val homeDecoration: String? = null,
    val bubble: Bubble? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SelfSpecialEffectsVO> {
        override fun createFromParcel(parcel: Parcel): SelfSpecialEffectsVO {
            // Reads fields strictly in constructor order, which mirrors writeToParcel. A flag of 0
            // yields null, and any other value makes the nested creator consume that object's data
            // next. For example, a parcel holding 0, 1, <grade>, 0, 0, 0, 0, "x", 0 gives only
            // gradeInfo and homeDecoration.
            return SelfSpecialEffectsVO(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcelableCreator<AccountInfos>().createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                   GradeInfo.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    MountAndAdmissionInfo.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    GuardianInfo.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    NobleInfo.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcelableCreator<GiftWallInfo>().createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                   parcelableCreator<FansClubInfo>().createFromParcel(parcel)
                },
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                   parcelableCreator<Bubble>().createFromParcel(parcel)
                },
            )
        }

        override fun newArray(size: Int): Array<SelfSpecialEffectsVO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the same order that createFromParcel reads. Adding, removing or reordering a field
     * must change both methods, or every later field is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (accountInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            accountInfo.writeToParcel(parcel, flags)
        }

        if (gradeInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            gradeInfo.writeToParcel(parcel, flags)
        }
        if (mountAndAdmissionInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mountAndAdmissionInfo.writeToParcel(parcel, flags)
        }
        if (guardianInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            guardianInfo.writeToParcel(parcel, flags)
        }
        if (nobleInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nobleInfo.writeToParcel(parcel, flags)
        }
        if (giftWallInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            giftWallInfo.writeToParcel(parcel, flags)
        }
        if (fanClubInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fanClubInfo.writeToParcel(parcel, flags)
        }
        // homeDecoration goes out without a flag, matching the bare readString on the read side.
        parcel.writeString(homeDecoration)
        if (bubble == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bubble.writeToParcel(parcel, flags)
        }
    }
}
