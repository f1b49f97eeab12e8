/*
 * Holds nullable mic user details that Moshi maps from JSON and that can be passed through an
 * Android Parcel; writeToParcel and the nested creator must write and read the fields in the same
 * order.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class InitLiveMicInfo(
    val accountId: Int?,
    val userNumber: String?,
    val nickName: String?,
    val avatarUrl: String?,
    val status: String?,
    val muteStatus: Int?
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Each nullable Int is written as a 0 or 1 presence flag, followed by the value only when
     * present; for example, muteStatus 2 writes 1 then 2, while null writes just 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (accountId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(accountId)
        }
        out.writeString(userNumber)
        out.writeString(nickName)
        out.writeString(avatarUrl)
        out.writeString(status)
        if (muteStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(muteStatus)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<InitLiveMicInfo> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<InitLiveMicInfo> {
        /**
         * Reads must mirror writeToParcel exactly; named arguments are evaluated top to bottom, so
         * each flag is read before its value.
         */
        override fun createFromParcel(parcel: Parcel) = InitLiveMicInfo(
                accountId = if (parcel.readInt() == 0) null else parcel.readInt(),
                userNumber = parcel.readString(),
                nickName = parcel.readString(),
                avatarUrl = parcel.readString(),
                status = parcel.readString(),
                muteStatus = if (parcel.readInt() == 0) null else parcel.readInt(),
        )

        override fun newArray(size: Int): Array<InitLiveMicInfo?> = arrayOfNulls(size)
    }
}
