/*
 * Holds a live-stream guide entry that Moshi reads from JSON and that Android passes between
 * components as a Parcelable. writeToParcel and LiveGuideCreator must handle the fields in the
 * same order.
 */
package com.melnolia.mate.home.ui.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.bean.FeedListResult
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 直播信息
 */
@JsonClass(generateAdapter = true)
@Keep
data class LiveGuide(
  val userInfo: UserInfo? = null,
  val liveInfo: FeedListResult.LiveInfo? = null,
  val text: String? = null,
  val cursor: String? = null,
  @Json(ignore = false)
  var hide: Boolean = false) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    // The write order (userInfo, then flag and liveInfo, then text, cursor and hide) must match
    // createFromParcel exactly, or later fields are read from the wrong bytes.
    out.writeParcelable(userInfo, flags)
    // A 0/1 flag comes first, then liveInfo as a Parcelable.
    if (liveInfo == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeParcelable(liveInfo, flags)
    }
    out.writeString(text)
    out.writeString(cursor)
    // hide is stored as the int 1 or 0, and any nonzero int reads back as true.
    out.writeInt(if (hide) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LiveGuide> = LiveGuideCreator()
  }

  class LiveGuideCreator : Parcelable.Creator<LiveGuide> {
    override fun createFromParcel(parcel: Parcel): LiveGuide {
      // The flag int is read before liveInfo, so a 0 skips the parcelable read entirely and leaves
      // liveInfo null.
      return LiveGuide(parcel.readParcelable(LiveGuide::class.java.classLoader),
          if (parcel.readInt() == 0) null else parcel.readParcelable<FeedListResult.LiveInfo>(FeedListResult.LiveInfo::class.java.classLoader),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<LiveGuide?> {
      return arrayOfNulls(size)
    }
  }
}
