/*
 * Holds a nullable list of ConnectMic entries and a nullable invite flag, and flattens them into
 * an Android Parcel and back. writeToParcel and CREATOR.createFromParcel must write and read the
 * same int sequence in the same order, with each ConnectMic handed to its own parcel methods.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ConnectMicResult(
	val list: List<ConnectMic>?,
	val isInvite: Boolean?
) : Parcelable {

    // Each nullable value is preceded by a 0/1 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = this.list
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the items so createFromParcel knows how many to read; a list
            // of two with isInvite false writes 1, 2, both items, then 1, 0.
            parcel.writeInt(list.size)
            for (mic in list) {
                mic.writeToParcel(parcel, flags)
            }
        }
        val isInvite = this.isInvite
        if (isInvite == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isInvite) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectMicResult> {
            override fun createFromParcel(parcel: Parcel): ConnectMicResult {
                val list: ArrayList<ConnectMic>?
                if (parcel.readInt() == 0) {
                    list = null
                } else {
                    val size = parcel.readInt()
                    list = ArrayList(size)
                    for (i in 0 until size) {
                        list.add(ConnectMic.CREATOR.createFromParcel(parcel))
                    }
                }
                val isInvite = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                return ConnectMicResult(list, isInvite)
            }

            override fun newArray(size: Int): Array<ConnectMicResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
