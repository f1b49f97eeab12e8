/*
 * Holds four optional integer settings for earning experience and lets them travel through an
 * Android Parcel, while the Moshi adapter in this package builds the same object from JSON. Each
 * field is written as a presence flag, followed by its value only when present, and CREATOR reads
 * them back in the same order. The write sequence and the read sequence must therefore change
 * together.
 */
package com.melnolia.mate.live.wish.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ExpConfig(
    val watchMinutes: Int?,
    val watchExp: Int?,
    val sendMessageExp: Int?,
    val expPerDiamond: Int?
) : Parcelable {

    /**
     * Fields are written in declaration order: a null takes one int (0) and a value takes two (1,
     * then the value). For example, watchMinutes = 30 writes 1, 30, while a null watchExp writes
     * just 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (watchMinutes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(watchMinutes)
        }
        if (watchExp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(watchExp)
        }
        if (sendMessageExp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(sendMessageExp)
        }
        if (expPerDiamond == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(expPerDiamond)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpConfig> {
        override fun createFromParcel(parcel: Parcel): ExpConfig {
            // Arguments are evaluated left to right, so each flag read is followed by a value read
            // only when the flag is non-zero, mirroring writeToParcel field by field.
            return ExpConfig(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ExpConfig?> {
            return arrayOfNulls(size)
        }

    }
}
