/*
 * Holds one user-generated feed item read from JSON, and lets it travel between Android components
 * as a Parcelable. Two derived properties turn the raw fields into what display code needs:
 * imageList gives the images to show, and mediaType says whether to play audio or video.
 * writeToParcel and CREATOR.createFromParcel must stay mirror images. Each nullable non-string
 * field is preceded by an int flag (0 for null, 1 for a value). Nested UgcImageInfo and
 * UgcMediaInfo records are written inline, so any change to field order on one side must be made
 * on the other.
 */
package com.melnolia.mate.home.ui.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import player.MediaType

/**
 * Ugc特有内容信息
 */
@Keep
@JsonClass(generateAdapter = true)
data class UgcContentInfo(
    val id: Long,
    val ugcType: String,
    val title: String? = null,
    val playCount: Int? = null,
    val contentImgList: List<UgcImageInfo>? = null,
    val cover: UgcImageInfo? = null,
    val media: UgcMediaInfo,
    //专辑字段
    val albumId: Long? = null,
    val albumName: String? = null,
    val ugcFlag: String? = null,
) : Parcelable {
    /**
     * If contentImgList is null or empty and a cover exists, this returns a one-item list holding
     * the cover; otherwise it returns contentImgList as is. An empty list with no cover stays
     * empty, and a null list with no cover gives null.
     */
    val imageList: List<UgcImageInfo>?
        get() {
            val cover = cover
            val list = if (contentImgList.isNullOrEmpty() && cover != null) {
                listOf(cover)
            } else {
                contentImgList
            }
            return list
        }

    /**
     * Only "video" maps to Video; "voice" and any other or unknown ugcType map to Audio.
     */
    val mediaType: MediaType
        get() = when (ugcType) {
            "voice" -> MediaType.Audio
            "video" -> MediaType.Video
            else -> MediaType.Audio
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(ugcType)
        dest.writeString(title)
        // A 0 flag marks null; otherwise a 1 is followed by the value, and createFromParcel reads
        // the flag first to decide whether a value follows.
        playCount.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        contentImgList.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                // The size goes before the items so the reader knows how many UgcImageInfo records
                // to read back.
                dest.writeInt(it.size)
                for (imageInfo in it){
                    imageInfo.writeToParcel(dest,flags)
                }
            }
        }
        cover.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        // media is non-null, so it is written with no presence flag, and the reader parses it
        // unconditionally.
        media.writeToParcel(dest, flags)
        albumId.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        dest.writeString(albumName)
        dest.writeString(ugcFlag)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UgcContentInfo> {
            override fun newArray(size: Int): Array<UgcContentInfo?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel): UgcContentInfo {
                val id = source.readLong()
                // writeToParcel always writes ugcType from a non-null property, so the assertion
                // holds for parcels produced by this class.
                val ugcType = source.readString()!!
                val title = source.readString()
                // Every read must follow the exact order of writeToParcel; a single skipped or
                // extra read shifts all later fields.
                val playCount: Int? = if (source.readInt() == 0) null else source.readInt()
                val contentImgList: MutableList<UgcImageInfo>? = if (source.readInt() == 0) null else{
                    val size = source.readInt()
                    // The list is pre-sized from the count written by writeToParcel.
                    val list = ArrayList<UgcImageInfo>(size)
                    repeat(size) {
                        list.add(UgcImageInfo.CREATOR.createFromParcel(source))
                    }
                    list
                }
                val cover: UgcImageInfo? = if (source.readInt() == 0) null else UgcImageInfo.CREATOR.createFromParcel(source)
                val media = UgcMediaInfo.CREATOR.createFromParcel(source)
                val albumId: Long? = if(source.readInt() == 0) null else source.readLong()
                val albumName = source.readString()
                val ugcFlag = source.readString()
                return UgcContentInfo(
                    id = id,
                    ugcType = ugcType,
                    title = title,
                    playCount = playCount,
                    contentImgList = contentImgList,
                    cover = cover,
                    media = media,
                    albumId = albumId,
                    albumName = albumName,
                    ugcFlag = ugcFlag
                )
            }
        }
    }
}
