/*
 * Holds two optional integers and parcels them by hand. Each field is written as a 0 or 1 presence
 * flag, followed by the value only when it is present. createFromParcel reads them back in the
 * same order.
 */
package com.melnolia.mate.chat.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ChatMessageMediaDetail(
        val time: Int?,
        val voiceOrVideoStatus: Int?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, time = 5 writes 1 then 5, while a null time writes only 0, so the next read
        // lines up with voiceOrVideoStatus's flag.
        if (time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(time)
        }
        if (voiceOrVideoStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(voiceOrVideoStatus)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessageMediaDetail> = object : Parcelable.Creator<ChatMessageMediaDetail> {
            override fun createFromParcel(parcel: Parcel): ChatMessageMediaDetail {
                return ChatMessageMediaDetail(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() != 0) parcel.readInt() else null)
            }

            override fun newArray(size: Int): Array<ChatMessageMediaDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
