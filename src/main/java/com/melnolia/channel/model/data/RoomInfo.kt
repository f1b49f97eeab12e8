/*
 * Describes a channel room as it arrives in JSON and carries it between Android components through
 * a Parcel. Moshi fills it using the annotated JSON names, several of which differ from the Kotlin
 * property names. Parceling is written by hand: writeToParcel and createFromParcel must visit the
 * fields in exactly the same order. Each nullable non-string field is preceded by an int flag, 0
 * for null and 1 for present. The nested category and notice objects are written inline with their
 * own parcel code.
 */
package com.melnolia.channel.model.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RoomInfo(
    @Json(name = "channelId")
    val channelId : String ,
    @Json(name = "currentOpenCount")
    val currentOpenCount : Int ,
    @Json(name = "showRoomId")
    val showRoomId : String?,
    @Json(name = "channelName")
    var channelName : String? = null,
    @Json(name = "avatarImg")
    val channelAvatarUrl : String? = null,
    @Json(name = "backgroundImg")
    val backgroundUrl : String? = null,
    @Json(name = "bannerImg")
    val bannerImg : String? = null,
    @Json(name = "category")
    val category : RoomCategory? = null,
    @Json(name = "channelUserRole")
    val channelUserRole : String? = null,
    @Json(name = "operateStatus")
    val operateStatus : Int? = null,
    @Json(name = "ownerId")
    val ownerUserId : String? = null,
    @Json(name = "ownerAccountId")
    val ownerAccountId : Long? = null,
    @Json(name = "channelNotice")
    var roomNotice: RoomNotice? = null,
    @Json(name = "roomNumber")
    val roomNumber: Int? = null
) : Parcelable{

    companion object CREATOR : Parcelable.Creator<RoomInfo> {
        override fun createFromParcel(source: Parcel): RoomInfo {
            // The fields are read in write order, and any mismatch shifts every later read. The !!
            // on channelId throws if it was written as null, while the other strings may come back
            // as null.
            return RoomInfo(
                channelId = source.readString()!!,
                currentOpenCount = source.readInt(),
                showRoomId = source.readString(),
                channelName = source.readString(),
                channelAvatarUrl = source.readString(),
                backgroundUrl = source.readString(),
                bannerImg = source.readString(),
                category = if (source.readInt() == 0) {
                    null
                } else {
                    RoomCategory.createFromParcel(source)
                },
                channelUserRole = source.readString(),
                operateStatus = if (source.readInt() == 0) {
                    null
                } else {
                    source.readInt()
                },
                ownerUserId = source.readString(),
                ownerAccountId = if (source.readInt() == 0) {
                    null
                } else {
                    source.readLong()
                },
                roomNotice = if (source.readInt() == 0) {
                    null
                } else {
                    RoomNotice.createFromParcel(source)
                },
                roomNumber = if(source.readInt() == 0){
                    null
                }else{
                    source.readInt()
                }
            )
        }

        override fun newArray(size: Int): Array<RoomInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.channelId)
        // currentOpenCount is a non-null Int, so it is written without a flag.
        out.writeInt(this.currentOpenCount)
        // Strings need no flag because writeString and readString carry null on their own.
        out.writeString(this.showRoomId)
        out.writeString(this.channelName)
        out.writeString(this.channelAvatarUrl)
        out.writeString(this.backgroundUrl)
        out.writeString(this.bannerImg)
        // For example, a category of RoomCategory("A", "b") writes int 1, then "A", then "b",
        // while a null category writes only int 0.
        if (category == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            category.writeToParcel(out, flags)
        }
        out.writeString(this.channelUserRole)
        if (this.operateStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(operateStatus)
        }
        out.writeString(this.ownerUserId)
        if (this.ownerAccountId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(ownerAccountId)
        }
        // The property is copied to a local because roomNotice is a var, and Kotlin cannot
        // smart-cast a mutable property to non-null.
        val roomNotice = this.roomNotice
        if (roomNotice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            roomNotice.writeToParcel(out, flags)
        }
        // roomNumber is written last and read last, so any new field must be added at the same
        // position in both methods.
        if (this.roomNumber == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(roomNumber)
        }
    }

}
