/*
 * Carries the connection details for a chat room and serializes them both as JSON through Moshi
 * and across Android parcels by hand. ChatRoomInfoCreator reads the fields back in the exact order
 * writeToParcel writes them.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ChatRoomInfo(
    val roomNumber: Int?,
    val roomName: String?,
    val rtcToken: String?,
    val cycle : Int?,
    val time : Int?,
    val agoraVideoInfo: AgoraVideoConfig?=null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int and the nested AgoraVideoConfig get a 0/1 presence flag first; for example
     * roomNumber null and cycle 5 write 0 for roomNumber, then 1 and 5 for cycle.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (roomNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roomNumber)
        }
        parcel.writeString(roomName)
        parcel.writeString(rtcToken)
        if (cycle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cycle)
        }
        if (time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(time)
        }
        if (agoraVideoInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            agoraVideoInfo.writeToParcel(parcel, flags)
        }


    }

    class ChatRoomInfoCreator : Parcelable.Creator<ChatRoomInfo> {
        override fun createFromParcel(parcel: Parcel): ChatRoomInfo {
            // Relies on Kotlin evaluating arguments left to right so each flag pairs with its
            // value; AgoraVideoConfig.CREATOR must consume exactly what
            // AgoraVideoConfig.writeToParcel wrote.
            return ChatRoomInfo(
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()!=0) AgoraVideoConfig.CREATOR.createFromParcel(parcel) else null,
            )
        }

        override fun newArray(size: Int): Array<ChatRoomInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChatRoomInfo> = ChatRoomInfoCreator()
    }
}
