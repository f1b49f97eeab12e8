/*
 * Holds one episode's content as a Moshi-readable model that can also travel in a Parcel. Only the
 * first five properties come from JSON. Album, category, author and playing state are local and
 * are kept across parcelling by the hand-written writeToParcel and ParcelCreator, which must stay
 * in the same field order.
 */
package com.melnolia.mate.home.ui.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import player.MediaType

@JsonClass(generateAdapter = true)
@Keep
data class EpisodeContentInfo(
    val id: Long,
    val title: String,
    val note: String? = null,
    val cover: UgcImageInfo,
    val media: UgcMediaInfo,
    @Json(ignore = true) var albumId: Long? = null,
    @Json(ignore = true) var albumName: String? = null,
    @Json(ignore = true) val cate: String = "episode",
    @Json(ignore = true) var author: FeedAuthorInfo? = null,
    @Json(ignore = true)
    var isPlaying: Boolean = false,
) : Parcelable {
    val mediaType: MediaType
        get() = when (media.type) {
            1 -> MediaType.Video
            else -> MediaType.Audio
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(note)
        // cover and media are written with no null flag, since both properties are non-null.
        cover.writeToParcel(dest, flags)
        media.writeToParcel(dest, flags)
        // Nullable albumId and author are preceded by a 0/1 flag, and the creator reads that flag
        // first to decide whether to read the value.
        if (albumId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(albumId!!)
        }
        dest.writeString(albumName)
        dest.writeString(cate)
        if (author == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            author!!.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isPlaying) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<EpisodeContentInfo> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them; title and cate use !!
         * because they are written from non-null properties.
         */
        override fun createFromParcel(source: Parcel): EpisodeContentInfo {
            return EpisodeContentInfo(
                id = source.readLong(),
                title = source.readString()!!,
                note = source.readString(),
                cover = UgcImageInfo.CREATOR.createFromParcel(source),
                media = UgcMediaInfo.CREATOR.createFromParcel(source),
                albumId = if (source.readInt() == 0) null else source.readLong(),
                albumName = source.readString(),
                cate = source.readString()!!,
                author = if (source.readInt() == 0) null else FeedAuthorInfo.CREATOR.createFromParcel(
                    source
                )
            ).apply {
                // isPlaying is the last value written, so it is the last value read.
                isPlaying = source.readInt() != 0
            }
        }

        override fun newArray(size: Int): Array<EpisodeContentInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EpisodeContentInfo> = ParcelCreator()
    }
}
