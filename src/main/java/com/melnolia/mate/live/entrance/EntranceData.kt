/*
 * Carries an entrance animation path and a user name through a Parcel, writing url and then
 * userName and reading them back in the same order.
 */
package com.melnolia.mate.live.entrance

import android.os.Parcel
import android.os.Parcelable

data class EntranceData(private val url: String, private val userName: String) : Parcelable {

    fun getUrlString(): String = url

    fun getUserNameString(): String = userName

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(userName)
    }

    class EntranceDataCreator : Parcelable.Creator<EntranceData> {
        override fun createFromParcel(parcel: Parcel): EntranceData {
            // Reads must follow the write order; the !! throws if either string was written as
            // null.
            return EntranceData(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<EntranceData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntranceData> = EntranceDataCreator()
    }
}
