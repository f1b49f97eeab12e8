/*
 * Holds one nullable flag that is parcelled as a presence int, followed by 0 or 1 only when the
 * flag is non-null.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GuardianInfo(
    val isGuardian: Boolean? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GuardianInfo> {
        override fun createFromParcel(parcel: Parcel): GuardianInfo {
            // A first int of 0 means null and nothing more is read. Otherwise the next int is the
            // flag, and any nonzero value gives true.
            return GuardianInfo(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GuardianInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag, then the boolean as 0/1
        val value: Int
        if (isGuardian == null) {
            value = 0
        } else {
            parcel.writeInt(1)
            value = if (isGuardian) 1 else 0
        }
        // For null this writes the single 0 presence flag; otherwise it writes the 0/1 value after
        // the 1 written above.
        parcel.writeInt(value)
    }
}
