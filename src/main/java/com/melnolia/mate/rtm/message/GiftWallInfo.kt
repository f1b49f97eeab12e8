/*
 * Holds the lit and total counts of a gift wall and lets them be passed as a Parcelable. Each
 * nullable Int is written as a 0/1 presence flag, followed by the value only when the flag is 1.
 * GiftWallInfoCreator reads them back in the same order.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GiftWallInfo(
    val litCount: Int?,
    val totalCount: Int?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // For example, litCount 3 with totalCount null writes the ints 1, 3, 0, and reading
            // them back gives 3 and null.
            if(litCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(litCount)
            }

            if(totalCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(totalCount)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftWallInfo> = GiftWallInfoCreator()
    }

    class GiftWallInfoCreator : Parcelable.Creator<GiftWallInfo> {
        override fun createFromParcel(source: Parcel): GiftWallInfo = with(source) {
            return GiftWallInfo(
                if(readInt() == 0) null else readInt(),
                if(readInt() == 0) null else readInt()
            )
        }

        override fun newArray(size: Int): Array<GiftWallInfo?> = arrayOfNulls(size)
    }
}
