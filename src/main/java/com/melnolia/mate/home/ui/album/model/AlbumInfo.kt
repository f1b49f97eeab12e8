/*
 * Describes an album by id, name, cover image, author, play count and status, with an optional
 * type and optional timestamps. It is used both for Moshi parsing and for Parcel transport. A
 * Parcel carries no field names, so writeToParcel and CREATOR must handle the fields, including
 * the nested cover and author records, in exactly the same order. AlbumDetailResult depends on
 * this because it embeds these records in its own parcel.
 */
package com.melnolia.mate.home.ui.album.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.home.ui.feed.model.FeedAuthorInfo
import com.melnolia.mate.home.ui.feed.model.UgcImageInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class AlbumInfo(
    val id: Long,
    val albumName: String,
    val cover: UgcImageInfo,
    val author: FeedAuthorInfo,
    val contentTypeId: Int? = null,
    val playQty: Int,
    val status: Int,
    val createTime: String? = null,
    val updateTime: String? = null,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(albumName)
        cover.writeToParcel(parcel, flags)
        author.writeToParcel(parcel, flags)
        // The nullable Int is written as a flag and then a value. For example, null writes a
        // single 0, and 7 writes 1 and then 7, so the reader checks the flag before reading a
        // second int.
        if (contentTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentTypeId)
        }
        parcel.writeInt(playQty)
        parcel.writeInt(status)
        // writeString accepts null, so the nullable timestamps need no flag and read back as null.
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AlbumInfo> = object : Parcelable.Creator<AlbumInfo> {
            override fun createFromParcel(parcel: Parcel): AlbumInfo {
                // Kotlin evaluates these named arguments in the order written, so the reads happen
                // in the same sequence as the writes in writeToParcel.
                return AlbumInfo(
                    id = parcel.readLong(),
                    albumName = parcel.readString()!!,
                    cover = UgcImageInfo.CREATOR.createFromParcel(parcel),
                    author = FeedAuthorInfo.CREATOR.createFromParcel(parcel),
                    contentTypeId = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    playQty = parcel.readInt(),
                    status = parcel.readInt(),
                    createTime = parcel.readString(),
                    updateTime = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<AlbumInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
