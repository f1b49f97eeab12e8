/*
 * Describes a fan-club entry that can travel through Android Parcels as well as Moshi JSON.
 * writeToParcel and FanClubInfoCreator must agree on field order: userNumber, isLit, name, then
 * grade, with each nullable primitive written as a presence flag followed by its value. CREATOR is
 * the static field Android looks up to rebuild instances.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FanClubInfo(
    val userNumber: String?,
    val isLit: Boolean?,
    val name: String?,
    val grade: Int?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(this.userNumber)
        // A leading 0/1 flag tells whether the nullable value follows.
        if (this.isLit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // true becomes 1 and false 0, so a non-null false writes 1 then 0, distinct from the
            // single 0 written for null.
            dest.writeInt(if (isLit) 1 else 0)
        }
        dest.writeString(this.name)
        if (this.grade == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(grade)
        }
    }

    class FanClubInfoCreator : Parcelable.Creator<FanClubInfo> {
        override fun createFromParcel(source: Parcel): FanClubInfo {
            val userNumber = source.readString()
            val isLit: Boolean? =
                if (source.readInt() != 0) {
                    source.readInt() != 0
                } else {
                    null
                }
            val name = source.readString()
            val grade: Int? =
                if (source.readInt() != 0) {
                    source.readInt()
                } else {
                    null
                }

            return FanClubInfo(
                userNumber = userNumber,
                isLit = isLit,
                name = name,
                grade = grade,
            )
        }

        override fun newArray(size: Int): Array<FanClubInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FanClubInfo> = FanClubInfoCreator()
    }
}
