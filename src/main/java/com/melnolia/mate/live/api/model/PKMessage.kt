/*
 * Holds one PK message's profile, room and record fields, which Moshi decodes from JSON and
 * Android passes across a Parcel. writeToParcel and createFromParcel are a matched pair: every
 * field is written and read back in the same order, so adding or moving a field means changing
 * both.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PKMessage(
    val avatar:            String?            = null,
    val nickName:          String?            = null,
    val viewerCount:       Int                = 0,
    val liveType:          Int                = 1,
    val actionType:        Int?               = null,
    val roomName:          String?            = null,
    val accountId:         String?            = null,
    val userId:            String             = "",
    val pkRecordId:        Int?               = null,
    val voiceBackground:   String             = "",
    val bgmUrl:            String?            = "",
    var isAgain:           Boolean            = false,
    val isOvertime: Int = 0
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(avatar)
        out.writeString(nickName)
        out.writeInt(viewerCount)
        out.writeInt(liveType)
        // A nullable Int is written as a presence flag: 1 followed by the value, or 0 alone. This
        // lets null survive the trip, because createFromParcel reads the flag first and reads a
        // value only when the flag is non-zero.
        actionType?.let { out.writeInt(1); out.writeInt(it) } ?: out.writeInt(0)
        out.writeString(roomName)
        out.writeString(accountId)
        out.writeString(userId)
        pkRecordId?.let { out.writeInt(1); out.writeInt(it) } ?: out.writeInt(0)
        out.writeString(voiceBackground)
        out.writeString(bgmUrl)
        out.writeInt(if (isAgain) 1 else 0)
        out.writeInt(isOvertime)
    }
    companion object CREATOR : Parcelable.Creator<PKMessage> {
        /**
         * Arguments are read by position in writeToParcel's order. userId and voiceBackground use
         * !! because writeToParcel writes them from non-null properties.
         */
        override fun createFromParcel(p: Parcel) = PKMessage(
            p.readString(), p.readString(), p.readInt(), p.readInt(),
            if (p.readInt()!=0) p.readInt() else null,
            p.readString(), p.readString(), p.readString()!!,
            if (p.readInt()!=0) p.readInt() else null,
            p.readString()!!, p.readString(), p.readInt()!=0, p.readInt()
        )
        override fun newArray(s: Int) = arrayOfNulls<PKMessage>(s)
    }
}
