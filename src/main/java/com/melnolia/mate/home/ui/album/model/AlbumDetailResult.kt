/*
 * Holds an album's category, its info and its episode list. Moshi parses it through the generated
 * adapter, and it can also be sent in a Parcel. writeToParcel and CREATOR must keep the same
 * order: cate, the AlbumInfo fields, the episode count, then each episode.
 */
package com.melnolia.mate.home.ui.album.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.home.ui.feed.model.EpisodeContentInfo
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AlbumDetailResult(
    val cate: String,
    val albumInfo: AlbumInfo,
    val albumEpisodes: List<EpisodeContentInfo>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cate)
        albumInfo.writeToParcel(parcel, flags)
        // The count is written before the elements so that createFromParcel knows how many records
        // to read. For example, 3 episodes write 3 followed by three episode records.
        parcel.writeInt(albumEpisodes.size)
        for (episode in albumEpisodes) {
            episode.writeToParcel(parcel, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AlbumDetailResult> = object : Parcelable.Creator<AlbumDetailResult> {
            override fun createFromParcel(parcel: Parcel): AlbumDetailResult {
                // cate is non-null in the constructor, so the string written for it is never null
                // and the assertion holds for parcels written by this class.
                val cateStr = parcel.readString()!!
                val albumInfo = AlbumInfo.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                // The capacity is preset to the count read above, so adding the episodes does not
                // grow the list.
                val episodeList = ArrayList<EpisodeContentInfo>(size)
                for (i in 0 until size) {
                    episodeList.add(EpisodeContentInfo.CREATOR.createFromParcel(parcel))
                }
                return AlbumDetailResult(
                    cate = cateStr,
                    albumInfo = albumInfo,
                    albumEpisodes = episodeList,
                )
            }

            override fun newArray(size: Int): Array<AlbumDetailResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
