/*
 * Holds the title, bizType and queryCycle that describe one rank tab. It implements Parcelable by
 * hand so a tab can be written to and read from a Parcel field by field.
 */
package com.melnolia.channel.dialog.rank.child.child.adapter

import android.os.Parcel
import android.os.Parcelable

class UserRankTabItem(
    val title: String = "",
    val bizType: Int,
    val queryCycle: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(bizType)
        dest.writeString(queryCycle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRankTabItem> = object : Parcelable.Creator<UserRankTabItem> {
            override fun createFromParcel(source: Parcel): UserRankTabItem {
                // The reads must come in the same order as the writes in writeToParcel: String,
                // Int, String. Both strings are asserted non-null, so a null string in the parcel
                // throws.
                return UserRankTabItem(
                    source.readString()!!,
                    source.readInt(),
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<UserRankTabItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
