/*
 * Holds one VIP seat entry, with avatar URL, nickname and user id, that Moshi can decode and
 * Android can pass in a Parcel. writeToParcel and CREATOR must handle the fields in the same
 * order.
 */
package com.melnolia.mate.rtm.message

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LivePkContributionVipSeats (
    val avatarUrl: String? = null,
    val nickName: String? = null,
    val userId: Int? = 0
): Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(avatarUrl)
    dest.writeString(nickName)
    // A flag int comes before the id so null can be told apart from 0: null writes only 0, while a
    // value writes 1 and then the id.
    with(userId) {
      if (this == null) dest.writeInt(0)
      else {
        dest.writeInt(1)
        dest.writeInt(this)
      }
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<LivePkContributionVipSeats> =
        object : Parcelable.Creator<LivePkContributionVipSeats> {
          override fun createFromParcel(parcel: Parcel) =
              LivePkContributionVipSeats(
                avatarUrl = parcel.readString(),
                nickName = parcel.readString(),
                userId = if(parcel.readInt() == 0) null else parcel.readInt()
              )

          override fun newArray(size: Int): Array<LivePkContributionVipSeats?> {
            // Returns an array of the requested size filled with nulls.
            return Array(size) { null }
          }
        }
  }
}
