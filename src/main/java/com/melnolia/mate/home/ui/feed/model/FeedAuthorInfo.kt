/*
 * Holds a feed author's user id, account id, avatar URL and nickname so the data can be read from
 * JSON through Moshi and passed between Android components as a Parcelable. writeToParcel and
 * AuthorInfoCreator must keep the same field order: string, long, string, string.
 */
package com.melnolia.mate.home.ui.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class FeedAuthorInfo(
    val userId: String,
    val accountId: Long,
    val avatarUrl: String,
    val nickName: String
) : Parcelable {
    class AuthorInfoCreator : Parcelable.Creator<FeedAuthorInfo> {
        override fun createFromParcel(parcel: Parcel): FeedAuthorInfo {
            // The fields are read in exactly the order writeToParcel writes them. Every property
            // is non-null, so a null string read from the parcel throws at the !! check.
            return FeedAuthorInfo(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FeedAuthorInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedAuthorInfo> = AuthorInfoCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeLong(accountId)
        out.writeString(avatarUrl)
        out.writeString(nickName)
    }
}
