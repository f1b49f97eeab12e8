/*
 * Holds an optional room notice, system notice and jump link. It travels as JSON through the
 * generated RoomNoticeJsonAdapter and between Android components as a Parcel.
 */
package com.melnolia.channel.model.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
/**
 * 房间公告 / 系统公告，对应 RoomInfo 中的 `channelNotice` 字段。
 *
 * 其中：
 * - roomNotice：房间公告；
 * - systemNotice：系统公告，JSON 中为 `sysNotice`；
 * - jumpLink：跳转链接。
 */
data class RoomNotice(
    @Json(name = "roomNotice") var roomNotice: String? = null,          // 房间公告
    @Json(name = "sysNotice") val systemNotice: String? = null,         // 系统公告
    @Json(name = "jumpLink") val jumpLink: String? = null               // 跳转链接
) : Parcelable {
    /**
     * Writes the three strings in constructor order, and createFromParcel reads them back in that
     * same order, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomNotice)
        dest.writeString(systemNotice)
        dest.writeString(jumpLink)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoomNotice> {
        override fun createFromParcel(parcel: Parcel): RoomNotice = RoomNotice(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )
        override fun newArray(size: Int): Array<RoomNotice?> = arrayOfNulls(size)
    }
}
