/*
 * Holds a tag's text in three locales, each nullable and defaulting to null, and carries it
 * between components as a Parcelable.
 */
package com.melnolia.mate.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class TagI18N(
    @Json(name = "zh_TW")
    val zhTW: String? = null,
    @Json(name = "en_US")
    val enUS: String? = null,
    @Json(name = "zh_CN")
    val zhCN: String? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zhTW)
        parcel.writeString(enUS)
        parcel.writeString(zhCN)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagI18N> {
        /**
         * Reads the three strings by position, in the order writeToParcel wrote them (zhTW, enUS,
         * zhCN); reordering either side silently swaps locales.
         */
        override fun createFromParcel(parcel: Parcel): TagI18N {
            return TagI18N(
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<TagI18N?> {
            return arrayOfNulls(size)
        }
    }
}
