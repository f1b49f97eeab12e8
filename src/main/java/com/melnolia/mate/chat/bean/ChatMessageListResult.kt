/*
 * Holds an optional list of ChatMessageInfo and parcels it by hand. writeToParcel and CREATOR must
 * use the same layout: a presence flag, then the size, then each element written in place.
 * Changing one side without the other corrupts every later read from the same Parcel.
 */
package com.melnolia.mate.chat.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@Keep
@JsonClass(generateAdapter = true)
data class ChatMessageListResult(
        val vos: List<ChatMessageInfo>?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null marker, then the size and each element
        if (vos == null) {
            // A 0 flag means a null list, while an empty list writes 1 and then size 0, so the two
            // cases survive a round trip as different values.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(vos.size)
            for (info in vos) {
                // Elements are written inline with no per-element null marker, so the list must
                // not contain nulls, and the reader decodes exactly size entries.
                info.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatMessageListResult> = object : Parcelable.Creator<ChatMessageListResult> {
            override fun createFromParcel(parcel: Parcel): ChatMessageListResult {
                val list: ArrayList<ChatMessageInfo>?
                if (parcel.readInt() == 0) {
                    list = null
                } else {
                    val size = parcel.readInt()
                    list = ArrayList(size)
                    for (index in 0 until size) {
                        // parcelableCreator supplies ChatMessageInfo's CREATOR, which reads one
                        // element's fields from the parcel's current position.
                        list.add(parcelableCreator<ChatMessageInfo>().createFromParcel(parcel))
                    }
                }
                return ChatMessageListResult(list)
            }

            override fun newArray(size: Int): Array<ChatMessageListResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
