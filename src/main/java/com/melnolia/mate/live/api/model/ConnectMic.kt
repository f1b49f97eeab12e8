/*
 * Describes a user's mic-connection entry with four nullable strings. A Moshi-generated adapter
 * handles its JSON, and its parcel form is written by hand.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ConnectMic(
    val userNumber: String?,
    val nickName:String?,
    val avatarUrl:String?,
    val status: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the readString order in ConnectMicCreator; writeString accepts null,
     * so null fields come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userNumber)
        parcel.writeString(nickName)
        parcel.writeString(avatarUrl)
        parcel.writeString(status)
    }

    class ConnectMicCreator : Parcelable.Creator<ConnectMic> {
        override fun createFromParcel(parcel: Parcel): ConnectMic {
            return ConnectMic(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ConnectMic?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * String constants for mic states; status itself is a plain String, so any other value
         * also parses and parcels unchanged.
         */
        const val OnMic = "on_mic"
        const val OnInvite = "on_invite"
        const val OnAccepted = "on_accept"

        @JvmField
        val CREATOR: Parcelable.Creator<ConnectMic> = ConnectMicCreator()
    }
}
