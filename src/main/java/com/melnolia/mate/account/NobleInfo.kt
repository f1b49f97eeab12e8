/*
 * Holds optional noble status, level and end time, decoded from JSON by a generated adapter. It is
 * written to an Android Parcel with a 0/1 presence flag before each nullable primitive.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class NobleInfo(val isNoble: Boolean? = null, val nobleLevel: String? = null,
    val nobleEndTime: Long? = null) : Parcelable {
  /**
   * Multiplies the stored value by 1000 and treats null as 0. For example, 1700 becomes 1700000.
   */
  val nobleEndTimeMillis: Long get() = (nobleEndTime ?: 0L) * 1000

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Writes flag 0 for null, or flag 1 followed by the value. createFromParcel must read back in
    // exactly this order: boolean, string, then long.
    if (isNoble == null) parcel.writeInt(0) else parcel.apply {
      writeInt(1)
      writeInt(if (isNoble) 1 else 0)
    }
    parcel.writeString(nobleLevel)
    if (nobleEndTime == null) parcel.writeInt(0) else parcel.apply {
      writeInt(1)
      writeLong(nobleEndTime)
    }
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<NobleInfo> {
    /**
     * Each readInt() consumes a presence flag, and the value itself is read only when that flag is
     * non-zero.
     */
    override fun createFromParcel(parcel: Parcel) = NobleInfo(if (parcel.readInt() == 0) null
    else parcel.readInt() != 0, parcel.readString(),
        nobleEndTime = if (parcel.readInt() == 0) null else parcel.readLong())

    override fun newArray(size: Int) = arrayOfNulls<NobleInfo>(size)
  }
}
