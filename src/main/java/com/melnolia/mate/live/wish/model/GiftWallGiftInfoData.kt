/*
 * Holds one gift's details, read from JSON through Moshi and passed between Android components as
 * a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order:
 * the three numbers as a presence flag plus value, then the four strings.
 */
package com.melnolia.mate.live.wish.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GiftWallGiftInfoData(
    var giftId: Long? = null,
    var diamondsPrice: Int? = null,
    var giftType: Int? = null,
    var giftName: String? = null,
    var iconUrl: String? = null,
    var effects: String? = null,
    var mp4Url: String? = null
): Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable numbers are written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 means null and 1 means a value follows. Example: giftId 42 writes 1 then
        // 42L, while a null giftId writes only 0.
        if (giftId==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(giftId!!)
        }
        if (diamondsPrice == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(diamondsPrice!!)
        }

        if (giftType == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(giftType!!)
        }

        // writeString accepts null, so the strings need no presence flag.
        parcel.writeString(giftName)
        parcel.writeString(iconUrl)
        parcel.writeString(effects)
        parcel.writeString(mp4Url)
    }

    companion object {
        const val GIFT_NORMAL = 0
        const val GIFT_VIP = 1

        @JvmField
        val CREATOR: Parcelable.Creator<GiftWallGiftInfoData> = object : Parcelable.Creator<GiftWallGiftInfoData> {
            override fun createFromParcel(parcel: Parcel): GiftWallGiftInfoData {
                // Arguments are positional, so each read must match both the write order and the
                // constructor's declaration order.
                return GiftWallGiftInfoData(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Parcel uses this to allocate arrays of this type, and every slot starts null.
            override fun newArray(size: Int): Array<GiftWallGiftInfoData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
