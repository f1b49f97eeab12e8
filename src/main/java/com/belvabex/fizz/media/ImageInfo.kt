/*
 * Packs an image URL and its optional width and height into a Parcel and rebuilds them through
 * CREATOR, writing each nullable size as a presence flag followed by the value when there is one.
 */
package com.belvabex.fizz.media

import android.os.Parcel
import android.os.Parcelable

data class ImageInfo(
        val url: String,
        val width: Int?,
        val height: Int?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        // Flag 1 then the value marks a present size, while flag 0 alone marks null; for example,
        // width 640 writes 1 then 640, and a null width writes just 0.
        if (width != null) {
            writeInt(1)
            writeInt(width)
        } else {
            writeInt(0)
        }
        if (height != null) {
            writeInt(1)
            writeInt(height)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageInfo> = object : Parcelable.Creator<ImageInfo> {
            override fun createFromParcel(source: Parcel): ImageInfo = ImageInfo(
                    source.readString()!!,
                    source.readInt().let { hasWidth -> if (hasWidth != 0) source.readInt() else null },
                    source.readInt().let { hasHeight -> if (hasHeight != 0) source.readInt() else null }
            )
            override fun newArray(size: Int): Array<ImageInfo?> = arrayOfNulls(size)
        }
    }
}
