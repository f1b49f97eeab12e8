/*
 * Wraps an optional FanClubInfo with a notice type and channel name, and carries them through
 * Parcels and Moshi JSON. Writing puts a presence flag, then the nested info's own fields, then
 * the two strings; the creator reads in the same order and hands the nested part to
 * FanClubInfo.CREATOR.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FanClubInfoMessage(
    val fanClubInfo: FanClubInfo?,
    val noticeType: String?,
    val channelName: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // A leading 0/1 flag tells whether the nested info follows.
        if (this.fanClubInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested info writes its fields inline into the same parcel with no length prefix,
            // so read order alone keeps them aligned.
            this.fanClubInfo.writeToParcel(dest, flags)
        }
        dest.writeString(noticeType)
        dest.writeString(channelName)
    }

    class FanClubInfoMessageCreator : Parcelable.Creator<FanClubInfoMessage> {
        override fun createFromParcel(source: Parcel): FanClubInfoMessage {
            val fanClubInfo: FanClubInfo? =
                if (source.readInt() != 0) {
                    FanClubInfo.CREATOR.createFromParcel(source)
                } else {
                    null
                }
            val noticeType = source.readString()
            val channelName = source.readString()

            return FanClubInfoMessage(
                fanClubInfo,
                noticeType,
                channelName,
            )
        }

        override fun newArray(size: Int): Array<FanClubInfoMessage?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FanClubInfoMessage> = FanClubInfoMessageCreator()
    }
}
