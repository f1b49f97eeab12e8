/*
 * Holds one seat's state in a channel. It is filled from JSON by the Moshi adapter and passed
 * between Android components as a Parcelable. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them. The predicates and getSeatName derive meaning from the
 * seatIdentify and seatStatus codes.
 */
package com.melnolia.channel.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.common.ResourceUtils
import com.melnolia.channel.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SeatInfo(
    @Json(name = "channelId")
    val channelId: String,
    @Json(name = "currentUserId")
    var currentUserId: String?,
    @Json(name = "seatIdentify")
    val seatIdentify: Int,
    @Json(name = "seatIndex")
    val seatIndex: Int,
    @Json(name = "seatStatus")
    var seatStatus: Int
) : Parcelable {
    /**
     * The reads match writeToParcel: String, String, Int, Int, Int. The !! throws if channelId was
     * null in the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * A boss seat gets a fixed label. Any other seat passes seatIndex, for example 2, as the
     * format argument of the index-name string.
     */
    fun getSeatName() = if (isBossSeat()) {
        ResourceUtils.getString(R.string.channel_text_seat_boss_name)
    } else {
        ResourceUtils.getString(R.string.channel_text_seat_index_name, seatIndex)
    }

    /**
     * 房主座位
     */
    fun isOwnerSeat(): Boolean = seatIdentify == 1

    /**
     * boss麦
     */
    fun isBossSeat() = seatIdentify == 3

    /**
     * 空座位
     */
    fun isSeatEmpty() = seatStatus == 0

    /**
     * 锁麦
     */
    fun isSeatLocked(): Boolean {
        return seatStatus == 2
    }

    /**
     * If this write order changes, the parcel constructor must change the same way, or fields are
     * read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(currentUserId)
        parcel.writeInt(seatIdentify)
        parcel.writeInt(seatIndex)
        parcel.writeInt(seatStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<SeatInfo> {
        override fun createFromParcel(parcel: Parcel): SeatInfo {
            return SeatInfo(parcel)
        }

        override fun newArray(size: Int): Array<SeatInfo?> {
            return arrayOfNulls(size)
        }
    }
}
