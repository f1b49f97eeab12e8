/*
 * Carries a fan club notice as a live message with event type FanClubNotice, and can be passed
 * through an Android Parcel. writeToParcel writes a presence flag and then the nested message, and
 * CREATOR reads them back in that same order, so only the message field travels through the
 * parcel.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class FansClubMessage(
        val message: FanClubInfoMessage?
) : AbsLiveMessage(null, LiveEventType.FanClubNotice), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // A leading int of 0 or 1 marks whether a nested message follows; createFromParcel
            // reads this flag first, so writer and reader must change together.
            if (message == null) {
                writeInt(0)
            } else {
                writeInt(1)
                message.writeToParcel(out, flags)
            }
        }
    }

    companion object {

        const val UpdateUser = "update_user"
        const val UpdateName = "update_name"

        @JvmField
        val CREATOR: Parcelable.Creator<FansClubMessage> = object : Parcelable.Creator<FansClubMessage> {

            override fun createFromParcel(parcel: Parcel): FansClubMessage {
                return parcel.run {
                    // When the flag is 0, nothing more is read for this object, and the result
                    // holds a null message.
                    val message = if (readInt() == 0) {
                        null
                    } else {
                        FanClubInfoMessage.CREATOR.createFromParcel(this)
                    }
                    FansClubMessage(message)
                }

            }

            override fun newArray(size: Int): Array<FansClubMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
