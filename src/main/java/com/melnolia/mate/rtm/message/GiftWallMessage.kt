/*
 * Wraps a GiftWallBody as a live message whose superclass receives null and
 * LiveEventType.GiftWallNotice. Only message is written to the parcel, as a 0/1 flag followed by
 * the body when present. Recreating the object through the primary constructor supplies the same
 * fixed superclass arguments again.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import app.live.LiveEventType

@Keep
@JsonClass(generateAdapter = true)
data class GiftWallMessage(
    val message: GiftWallBody?
) : AbsLiveMessage(null, LiveEventType.GiftWallNotice), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // A null message writes only the 0 flag, which the creator reads back as null without
            // touching GiftWallBody.
            if(message == null) {
                writeInt(0)
            } else {
                writeInt(1)
                message.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        const val UpdateSetting = "update_setting"
        const val CheckTop = "check_top"

        @JvmField
        val CREATOR: Parcelable.Creator<GiftWallMessage> = GiftWallMessageCreator()
    }

    class GiftWallMessageCreator : Parcelable.Creator<GiftWallMessage> {
        override fun createFromParcel(source: Parcel): GiftWallMessage = with(source) {
            return GiftWallMessage(
                if (readInt() == 0) null else GiftWallBody.CREATOR.createFromParcel(this)
            )
        }

        override fun newArray(size: Int): Array<GiftWallMessage?> = arrayOfNulls(size)
    }
}
