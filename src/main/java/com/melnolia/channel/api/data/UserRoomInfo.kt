/*
 * Describes a user's room as a data class that Moshi can read and that can also pass through an
 * Android Parcel. writeToParcel and Creator.createFromParcel must handle the fields in the same
 * order. Each nullable non-string field is preceded by an int flag, 0 for null and 1 for present,
 * so the reader knows whether a value follows.
 */
package com.melnolia.channel.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomCategory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 用户房间信息
 *
 */
@JsonClass(generateAdapter = true)
@Keep
data class UserRoomInfo(
    @Json(name = "channelId")
    val channelId: String,
    @Json(name = "channelName")
    val channelName: String? = null,
    @Json(name = "avatarImg")
    val channelAvatarUrl: String? = null,
    @Json(name = "backgroundImg")
    val backgroundUrl: String? = null,
    @Json(name = "bannerImg")
    val bannerImg: String? = null,
    @Json(name = "category")
    val category: RoomCategory? = null,
    @Json(name = "channelUserRole")
    val channelUserRole: String? = null,
    @Json(name = "operateStatus")
    val operateStatus: Int? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(channelName)
        parcel.writeString(channelAvatarUrl)
        parcel.writeString(backgroundUrl)
        parcel.writeString(bannerImg)
        // The flag is written before the category's own parcel data, and createFromParcel reads it
        // first before calling RoomCategory.CREATOR.
        if (category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            category.writeToParcel(parcel, flags)
        }
        parcel.writeString(channelUserRole)
        if (operateStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(operateStatus)
        }
    }

    class Creator : Parcelable.Creator<UserRoomInfo> {
        override fun createFromParcel(parcel: Parcel): UserRoomInfo {
            // The first readString fills channelId, which writeToParcel always writes from a
            // non-null property, so the !! matches that first slot.
            return UserRoomInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else RoomCategory.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UserRoomInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRoomInfo> = Creator()
    }
}
