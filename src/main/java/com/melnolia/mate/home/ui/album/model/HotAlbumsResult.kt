/*
 * Carries one page of hot albums, with a flag saying whether another page follows. It is read from
 * JSON through a generated adapter and can be passed in a Parcel.
 */
package com.melnolia.mate.home.ui.album.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class HotAlbumsResult(
    val hasNextPage: Boolean,
    val list: List<AlbumInfo>
) :Parcelable {

    /**
     * Reads in the order writeToParcel writes: the flag as an int, where any nonzero value is
     * true, then the count, then that many AlbumInfo records decoded one after another.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt()!=0,
            List(parcel.readInt()) { AlbumInfo.CREATOR.createFromParcel(parcel) })

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hasNextPage) 1 else 0)
        // list size followed by each item written in place
        dest.writeInt(list.size)
        for (info in list) {
            info.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotAlbumsResult> = object : Parcelable.Creator<HotAlbumsResult> {
            override fun createFromParcel(parcel: Parcel): HotAlbumsResult {
                return HotAlbumsResult(parcel)
            }

            override fun newArray(size: Int): Array<HotAlbumsResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
