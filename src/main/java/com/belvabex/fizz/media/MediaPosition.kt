/*
 * Holds a playback position and total duration as two mutable Longs and moves them through a
 * Parcel in that fixed order.
 */
package com.belvabex.fizz.media

import android.os.Parcel
import android.os.Parcelable

/**
 * 时间定位
 */
data class MediaPosition(
        //当前播放到的位置
        var position: Long,
        //总时长
        var duration: Long
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Position is written before duration, and createFromParcel reads them in the same order, so
     * changing either side alone would swap the two values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest!!.writeLong(position)
        dest!!.writeLong(duration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaPosition> = object : Parcelable.Creator<MediaPosition> {
            override fun createFromParcel(source: Parcel): MediaPosition = MediaPosition(
                    source.readLong(),
                    source.readLong()
            )
            override fun newArray(size: Int): Array<MediaPosition?> = arrayOfNulls(size)
        }
    }
}
