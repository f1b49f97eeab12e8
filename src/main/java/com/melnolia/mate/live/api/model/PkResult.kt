/*
 * Makes PkResult Parcelable by hand. writeToParcel flattens the four nullable fields in
 * declaration order, and CREATOR reads them back in exactly that order, so a change on one side
 * must be mirrored on the other. The JSON form is handled separately by PkResultJsonAdapter.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PkResult(
  val acceptUserId: Int? = 0,

  val startGiftNum: Int? = 0,

  val contributionMap: Map<String, Int>? = null,//pk贡献曲线

  val vipSeats: Map<String, List<LivePkContributionVipSeats>>? = null,
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Each field is preceded by a presence flag: 0 for null, or 1 followed by the value. For
   * example, acceptUserId 5 is written as 1, 5, and a null one as just 0.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    if (acceptUserId == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(acceptUserId!!)
    }
    if (startGiftNum == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(startGiftNum!!)
    }
    if (contributionMap == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // A map is written as its entry count followed by its key and value pairs in iteration
      // order.
      out.writeInt(contributionMap!!.size)
      contributionMap!!.forEach {
        out.writeString(it.key)
        out.writeInt(it.value)
      }
    }
    if (vipSeats == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(vipSeats!!.size)
      // Each entry writes its key, then the list length, then each seat through writeParcelable,
      // which records the item's class so readParcelable can rebuild it.
      vipSeats!!.forEach {
        out.writeString(it.key)
        out.writeInt(it.value.size)
        it.value.forEach {
          out.writeParcelable(it, flags)
        }
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PkResult> = object : Parcelable.Creator<PkResult> {
      override fun createFromParcel(parcel: Parcel): PkResult {
        val acceptUserId: Int?
        if (parcel.readInt() == 0) {
          acceptUserId = null
        } else {
          acceptUserId = parcel.readInt()
        }

        val startGiftNum: Int?
        if (parcel.readInt() == 0) {
          startGiftNum = null
        } else {
          startGiftNum = parcel.readInt()
        }

        val contributionMap: LinkedHashMap<String, Int>?
        if (parcel.readInt() == 0) {
          contributionMap = null
        } else {
          val size = parcel.readInt()

          // A LinkedHashMap keeps the entries in the order they were written.
          contributionMap = linkedMapOf()
          for (i in 0 until size) {
            // Keys are never written as null, so a null here means the read is out of step with
            // writeToParcel, and the assertion throws.
            val key = parcel.readString()!!
            val value = parcel.readInt()
            contributionMap[key] = value
          }
        }

        val vipSeats: LinkedHashMap<String, ArrayList<LivePkContributionVipSeats>>?
        if (parcel.readInt() == 0) {
          vipSeats = null
        } else {
          val size = parcel.readInt()

          vipSeats = linkedMapOf()
          for (i in 0 until size) {
            val key = parcel.readString()!!
            val valueSize = parcel.readInt()

            val list = arrayListOf<LivePkContributionVipSeats>()
            for (a in 0 until valueSize) {
              // PkResult's class loader is passed so that the seat class can be resolved while
              // unparceling.
              val values = parcel.readParcelable<LivePkContributionVipSeats>(PkResult::class.java.classLoader)!!
              list.add(values)
            }

            vipSeats[key] = list
          }
        }

        return PkResult(acceptUserId, startGiftNum, contributionMap, vipSeats)
      }

      override fun newArray(size: Int): Array<PkResult?> {
        return arrayOfNulls(size)
      }
    }
  }
}
