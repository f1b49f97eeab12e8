/*
 * Describes one feed item's detail (category, id, title, author and optional UGC content) as
 * parsed from JSON. The constructor also carries fields that JSON ignores: episodes, the author's
 * UserInfo, two event ids and a live guide, which are set locally and travel only through a
 * Parcel. writeToParcel and DetailInfoCreator must agree on field order and on the 0/1 presence
 * flag written before each nullable nested object. viewType derives a display kind from the media
 * type of ugcContent.
 */
package com.melnolia.mate.home.ui.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import player.MediaType

@JsonClass(generateAdapter = true)
@Keep
data class FeedDetailInfo(
    val cate: String,
    val detailId: Long,
    val title: String,
    val author: FeedAuthorInfo,
    val ugcContent: UgcContentInfo? = null,

    @Json(ignore = true)
    val shortEpisodes: EpisodeContentInfo? = null,

    @Json(ignore = true)
    var authorUserInfo: UserInfo? = null, // Local

    @Json(ignore = true)
    var viewEventId: String? = null, // Local

    @Json(ignore = true)
    var liveGuide: LiveGuide? = null, // Local

    @Json(ignore = true)
    var exposureEventId: String? = null, // Local
) : Parcelable {

    /**
     * value gives each kind a fixed integer from 0 to 2.
     */
    enum class ViewType(val value: Int) {
        Default(0),
        Audio(1),
        Video(2);
    }

    class DetailInfoCreator : Parcelable.Creator<FeedDetailInfo> {
        override fun createFromParcel(parcel: Parcel): FeedDetailInfo {
            // This mirrors writeToParcel step by step. The author is read inline through
            // FeedAuthorInfo.CREATOR, with no class marker before it, while authorUserInfo goes
            // through readParcelable to match writeParcelable. The two event-id strings are read
            // without !!, so a null value survives the round trip.
            return FeedDetailInfo(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                FeedAuthorInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else UgcContentInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else EpisodeContentInfo.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(FeedDetailInfo::class.java.classLoader),
                parcel.readString(),
                if (parcel.readInt() == 0) null else LiveGuide.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FeedDetailInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedDetailInfo> = DetailInfoCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cate)
        out.writeLong(detailId)
        out.writeString(title)
        author.writeToParcel(out, flags)
        // A flag of 0 means null and nothing follows it. A flag of 1 means the nested object's
        // fields follow directly, and createFromParcel checks this with readInt before calling the
        // matching CREATOR.
        if (ugcContent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ugcContent.writeToParcel(out, flags)
        }
        if (shortEpisodes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            shortEpisodes.writeToParcel(out, flags)
        }
        out.writeParcelable(authorUserInfo, flags)
        out.writeString(viewEventId)
        // liveGuide is a var, so it is copied into a local to let the null check smart-cast.
        // ugcContent and shortEpisodes are vals and need no copy.
        val liveGuide = this.liveGuide
        if (liveGuide == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            liveGuide.writeToParcel(out, flags)
        }
        out.writeString(exposureEventId)
    }

    /**
     * The value is computed on every access and not stored, so it appears in neither the JSON nor
     * the parcel. A null ugcContent, or a media type other than Audio or Video, gives Default; for
     * example, Video maps to ViewType.Video, whose value is 2.
     */
    val viewType: ViewType
        get() =
            when {
                ugcContent?.mediaType == MediaType.Audio -> ViewType.Audio
                ugcContent?.mediaType == MediaType.Video -> ViewType.Video
                else -> ViewType.Default
            }
}
