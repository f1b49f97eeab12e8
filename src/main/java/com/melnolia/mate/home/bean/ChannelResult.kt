/*
 * Models a channel-list response with a required list of channels and an optional default slug.
 * Every field of each Channel is nullable. A Channel can travel through a Parcel by writing its
 * five strings in declaration order and reading them back in that same order. It also exposes
 * derived flags that compare its slug or type against values from FeedType and ChannelType.
 */
package com.melnolia.mate.home.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.feed.ChannelType
import app.feed.FeedType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChannelResult(
    @Json(name = "channels") val channels: List<Channel>,
    @Json(name = "defaultChannelSlug") val defaultChannelSlug: String?
) {
    @JsonClass(generateAdapter = true)
    @Keep
    data class Channel(
        @Json(name = "channelSlug") val channelSlug: String? = null,
        @Json(name = "channelId") val channelId: String? = null,
        @Json(name = "channelName") val channelName: String? = null,
        @Json(name = "channelType") val channelType: String? = null,
        @Json(name = "channelUrl") val channelUrl: String? = null
    ) : Parcelable {
        val isLiveChannel: Boolean
            get() {
                // True when the slug equals any one of the four live feed values.
                return this.channelSlug == FeedType.FeedLive.value || this.channelSlug == FeedType.FeedVideoLive.value || this.channelSlug == FeedType.FeedVoiceLive.value || this.channelSlug == FeedType.FeedPartyLive.value
            }

        val isEpisodes: Boolean
            get() {
                // True only for the short-episodes feed slug.
                return this.channelSlug == FeedType.ShortEpisodes.value
            }

        val isH5: Boolean
            get() {
                return this.channelType == ChannelType.G5.value
            }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the read order in createFromParcel, because strings in a
         * Parcel carry no names and are read back by position.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(this.channelSlug)
            out.writeString(this.channelId)
            out.writeString(this.channelName)
            out.writeString(this.channelType)
            out.writeString(this.channelUrl)
        }

        class ChannelCreator : Parcelable.Creator<Channel> {
            override fun createFromParcel(parcel: Parcel): Channel {
                // Reads the five strings positionally into the constructor, which restores the
                // fields in the order writeToParcel wrote them.
                return Channel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Channel?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Channel> = ChannelCreator()
        }
    }
}
