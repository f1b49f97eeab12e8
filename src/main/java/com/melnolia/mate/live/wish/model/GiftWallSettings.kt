/*
 * Lets GiftWallSettings, which Moshi maps from JSON, also travel through an Android Parcel.
 * writeToParcel writes each field as a presence flag plus a value, and SettingsParcelCreator reads
 * them back in the identical order. Each list item is written by its own writeToParcel and read
 * through the creator that parcelableCreator finds, so those two must stay symmetric.
 */
package com.melnolia.mate.live.wish.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 收藏礼物配置数据
 */
@Keep
@JsonClass(generateAdapter = true)
data class GiftWallSettings(
    val giftWallId: Long?,          //收藏墙 id
    val giftWallMaxCount: Int?,     //最大添加数量
    val list: List<GiftWallUseItemData>?  //收藏礼物列表
) : Parcelable {

  // Each nullable value is preceded by a 0/1 presence flag
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (giftWallId == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(giftWallId)
    }
    if (giftWallMaxCount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(giftWallMaxCount)
    }
    if (list == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The size goes first so the reader knows how many items to loop over. An empty list writes
      // 1 then 0 and comes back empty, not null. Example: id 5, count null and an empty list write
      // 1, 5L, 0, 1, 0.
      parcel.writeInt(list.size)
      for (item in list) {
        item.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<GiftWallSettings> = SettingsParcelCreator()
  }

  class SettingsParcelCreator : Parcelable.Creator<GiftWallSettings> {
    override fun createFromParcel(parcel: Parcel): GiftWallSettings {
      // Reads must mirror writeToParcel exactly, because reordering one read shifts every later
      // value.
      val giftWallId = if (parcel.readInt() == 0) null else parcel.readLong()
      val giftWallMaxCount = if (parcel.readInt() == 0) null else parcel.readInt()
      var list: ArrayList<GiftWallUseItemData>? = null
      if (parcel.readInt() != 0) {
        val size = parcel.readInt()
        list = ArrayList(size)
        for (index in 0 until size) {
          list.add(parcelableCreator<GiftWallUseItemData>().createFromParcel(parcel))
        }
      }
      return GiftWallSettings(giftWallId, giftWallMaxCount, list)
    }

    override fun newArray(size: Int): Array<GiftWallSettings?> {
      return arrayOfNulls(size)
    }
  }
}
