/*
 * Holds one gift entry of a chat message as four nullable fields. It is read from JSON by the
 * generated Moshi adapter and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same order: the id marker and value, then the name, the
 * icon URL, and finally the sum marker and value.
 */
package com.melnolia.mate.chat.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChatMessageGifDetail(
        val giftId: Int?,
        val giftName: String?,
        val iconUrl: String?,
        val sum: Int?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object :Parcelable.Creator<ChatMessageGifDetail> {
            override fun createFromParcel(parcel: Parcel): ChatMessageGifDetail {

                return ChatMessageGifDetail(parcel.run {
                    // The presence marker is read first, and the value int is consumed only when
                    // the marker is non-zero, matching writeToParcel.
                    if (readInt() == 0) null else readInt()
                }, parcel.readString(), parcel.readString(), parcel.run {
                    if (readInt() == 0) null else readInt()
                })
            }

            override fun newArray(size: Int): Array<ChatMessageGifDetail?> = arrayOfNulls(size)

        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        // Each nullable Int is written behind a presence marker. For example, giftId 5 writes 1
        // then 5, while a null giftId writes only 0.
        if (giftId == null) outParcel.writeInt(0) else outParcel.run {
            writeInt(1)
            writeInt(giftId)
        }

        outParcel.writeString(giftName)
        outParcel.writeString(iconUrl)
        if (sum == null) outParcel.writeInt(0) else outParcel.run {
            writeInt(1)
            writeInt(sum)
        }
    }


}
