/*
 * Holds one user entry with an optional gift list, parsed by a generated Moshi adapter and
 * flattened into an Android Parcel by hand-written code. writeToParcel and createFromParcel must
 * keep the same field order and flag layout, because a Parcel stores no field names.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class WishUserInfo(
    val userNumber: String? = null,
    val nickName: String? = null,
    val avatarUrl: String? = null,
    val guardPrice: Int? = null,
    val wishGiveGiftVOS: List<WishGiftInfo>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The nullable Int and the list are each preceded by an Int flag, 0 for null and 1 for
     * present. Example: a null guardPrice with two gifts writes 0, then 1 and 2, then the data of
     * both gifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userNumber)
        out.writeString(nickName)
        out.writeString(avatarUrl)
        if (guardPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(guardPrice)
        }
        if (wishGiveGiftVOS == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(wishGiveGiftVOS.size)
            // Each gift writes itself without a class name, so the reader must know the type,
            // which createFromParcel supplies through parcelableCreator<WishGiftInfo>.
            wishGiveGiftVOS.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<WishUserInfo> {
        override fun createFromParcel(parcel: Parcel): WishUserInfo {
            var userNumber = parcel.readString()
            var nickName = parcel.readString()
            var avatarUrl = parcel.readString()
            // The value is read only after a nonzero flag, mirroring the layout that writeToParcel
            // uses.
            var guardPrice = if (parcel.readInt() == 0) null else parcel.readInt()
            var wishGiveGiftVOS: ArrayList<WishGiftInfo>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // An empty list was written as 1 then 0, so it comes back as an empty ArrayList,
                // not null.
                wishGiveGiftVOS = ArrayList(size)
                for (index in 0 until size) {
                    wishGiveGiftVOS.add(parcelableCreator<WishGiftInfo>().createFromParcel(parcel))
                }
            }

            return WishUserInfo(userNumber, nickName, avatarUrl, guardPrice, wishGiveGiftVOS)
        }

        override fun newArray(size: Int): Array<WishUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
