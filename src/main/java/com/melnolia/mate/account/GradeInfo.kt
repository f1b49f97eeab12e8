/*
 * Holds grade fields read from JSON and carries them through an Android Parcel. writeToParcel and
 * createFromParcel must visit gradeId, gradeName, bannerImage, gradeIcon and gradeNumber in the
 * same order.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GradeInfo(
    val gradeId: Int? = null,
    val gradeName: String? = null,
    val bannerImage: String? = null,
    val gradeIcon: String? = null,
    val gradeNumber: Int? = null
) : Parcelable{
    /**
     * Android looks up the static CREATOR field, which this named companion object supplies.
     */
    companion object CREATOR : Parcelable.Creator<GradeInfo> {
        override fun createFromParcel(parcel: Parcel): GradeInfo {
            // Arguments are evaluated left to right, so the reads follow the write order. A 0 flag
            // means null, and no value follows it.
            return GradeInfo(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GradeInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable ints are written as a presence flag followed by the value
        if (gradeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gradeId)
        }
        parcel.writeString(gradeName)
        parcel.writeString(bannerImage)
        parcel.writeString(gradeIcon)
        if (gradeNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gradeNumber)
        }
    }
}
