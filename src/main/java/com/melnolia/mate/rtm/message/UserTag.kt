/*
 * Describes a user tag with an optional type, grade number and text, carried as JSON through Moshi
 * and across Android Parcels. writeToParcel and UserTagCreator must agree on the layout. Each
 * nullable Int is written as a presence flag of 0 or 1, followed by the value only when the flag
 * is 1, and the content string comes last.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class UserTag(
        val type: Int? = null,
        val gradeNumber: Int? = null,
        val content: String? = null
): Parcelable {
    val gradeNumberEx: Int
        get() {
            // An absent grade reads as 0, so UserTag().gradeNumberEx is 0.
            return gradeNumber ?: 0
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(type)
        }

        if (gradeNumber == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(gradeNumber)
        }

        out.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserTag> = UserTagCreator()
    }

    class UserTagCreator: Parcelable.Creator<UserTag> {
        override fun createFromParcel(
            parcel: Parcel
        ): UserTag {
            // Reads flags and values in the same order writeToParcel wrote them; for example, type
            // = 5 appears in the parcel as 1 then 5.
            val type = if (parcel.readInt() == 0) null else parcel.readInt()
            val gradeNumber = if (parcel.readInt() == 0) null else parcel.readInt()
            return UserTag(type, gradeNumber, parcel.readString())
        }

        override fun newArray(size: Int): Array<UserTag?> {
            return arrayOfNulls(size)
        }
    }
}
