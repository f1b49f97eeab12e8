/*
 * Packs an author's user id, account id, avatar URL and nickname into a Parcel and rebuilds them
 * through CREATOR, reading fields back in the order they were written.
 */
package com.belvabex.fizz.media

import android.os.Parcel
import android.os.Parcelable

data class AuthorInfo(
        val userId: String,
        val accountId: Long,
        val avatarUrl: String,
        val nickName: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Parcel values carry no field names, so this write order must stay identical to the read
     * order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(userId)
        writeLong(accountId)
        writeString(avatarUrl)
        writeString(nickName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorInfo> = object : Parcelable.Creator<AuthorInfo> {
            // Each !! expects a non-null string, which holds when the parcel came from
            // writeToParcel because all three string properties are non-null.
            override fun createFromParcel(source: Parcel): AuthorInfo = AuthorInfo(
                    source.readString()!!,
                    source.readLong(),
                    source.readString()!!,
                    source.readString()!!
            )
            override fun newArray(size: Int): Array<AuthorInfo?> = arrayOfNulls(size)
        }
    }
}
