/*
 * Carries one chat message text with its numeric type, read from JSON through Moshi and passed
 * between Android components as a Parcelable. In the parcel, the string comes first, then a
 * presence flag, then the int only if it is present.
 */
package com.melnolia.mate.chat.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChatMessageWordsDetail(
    val massage: String?,
    val messageType: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly, or every later field
     * is read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(massage)
        // A leading 0/1 flag marks whether messageType is present
        val messageType = this.messageType
        if (messageType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(messageType)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChatMessageWordsDetail> {
        /**
         * Reads the string, then the flag; a flag of 0 yields null without reading further, and
         * any other flag reads the int.
         */
        override fun createFromParcel(parcel: Parcel): ChatMessageWordsDetail {
            return ChatMessageWordsDetail(
                massage = parcel.readString(),
                messageType = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Builds an array of the requested size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<ChatMessageWordsDetail?> {
            return arrayOfNulls(size)
        }
    }
}
