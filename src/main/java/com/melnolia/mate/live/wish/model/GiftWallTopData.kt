/*
 * Makes GiftWallTopData parcelable by hand. giftCount is written as a raw long, and the
 * three-state needMore is written as a presence flag followed by 1 or 0.
 */
package com.melnolia.mate.live.wish.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 收藏礼物数据
 */
@Keep
@JsonClass(generateAdapter = true)
data class GiftWallTopData(
    var giftCount: Long = 0,
    var needMore: Boolean? = null
) : Parcelable {

  // needMore is written as a 0/1 presence flag followed by its value
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(giftCount)
    val needMore = this.needMore
    if (needMore == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // Example: false writes 1 then 0, true writes 1 then 1, and null writes only 0.
      parcel.writeInt(if (needMore) 1 else 0)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<GiftWallTopData> = TopDataParcelCreator()
  }

  class TopDataParcelCreator : Parcelable.Creator<GiftWallTopData> {
    override fun createFromParcel(parcel: Parcel): GiftWallTopData {
      // Arguments are evaluated left to right, so the long is read before the flag, matching the
      // write order.
      return GiftWallTopData(
          parcel.readLong(),
          if (parcel.readInt() == 0) null else parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<GiftWallTopData?> {
      return arrayOfNulls(size)
    }
  }
}
