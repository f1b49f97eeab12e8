/*
 * Holds a gift wall notice body that is read from JSON and passed between Android components as a
 * Parcelable. writeToParcel and GiftWallBodyCreator must stay in step: two strings, then a 0/1
 * flag, then the nested GiftWallInfo only when the flag is 1.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GiftWallBody(
    val channelName: String?,
    val noticeType: String?,
    val giftWallInfo: GiftWallInfo?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(channelName)
            writeString(noticeType)
            // The flag tells the reader whether nested data follows; a null giftWallInfo writes
            // only the 0.
            if(giftWallInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                giftWallInfo.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftWallBody> = GiftWallBodyCreator()
    }

    class GiftWallBodyCreator : Parcelable.Creator<GiftWallBody> {
        override fun createFromParcel(source: Parcel): GiftWallBody = with(source) {
            // Arguments are evaluated left to right, so the reads happen in the order the fields
            // were written.
            return GiftWallBody(
                readString(),
                readString(),
                if(readInt() == 0) null else GiftWallInfo.CREATOR.createFromParcel(this)
            )
        }

        override fun newArray(size: Int): Array<GiftWallBody?> = arrayOfNulls(size)
    }
}
