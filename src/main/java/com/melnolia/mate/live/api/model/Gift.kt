/*
 * Describes a gift entry that a Moshi-generated adapter builds from JSON and that Android
 * components pass around as a Parcelable. The four fields Moshi ignores keep their constructor
 * defaults when parsed from JSON, but writeToParcel and GiftCreator still carry them across a
 * parcel, so selection and enabled state survive. writeToParcel and createFromParcel must handle
 * the fields in exactly the same order. The Ex getters turn nullable numbers into plain ints.
 */
package com.melnolia.mate.live.api.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Gift(
    val id: Long = 0L,
    val giftType: Int? = null,
    val iconUrl: String? = "",
    val giftName: String? = "",
    val giftI18N: Map<String, String>? = null,
    val effects: String? = "",
    val diamondsPrice: Int? = null,
    val cornerIcon: String? = null,
    val limitedTime: String? = null,
    val sort: Int? = null,
    val validDay: String? = null,
    val validSecond: Int? = null,
    val giftCount: Int? = null,
    @Json(ignore = true)
    var sendType: Int = 0,
    val mp4Url: String? = null,
    val validType: Int? = 0,
    @Json(ignore = true)
    var isSelected: Boolean = false,
    @Json(ignore = true)
    var isEnabled: Boolean = true,
    @Json(ignore = true)
    var isNobleGift: Boolean = false,
): Parcelable {

    /**
     * Clamps the count to 0..99999: null or -3 gives 0, 150000 gives 99999, and 42 stays 42.
     */
    fun getGiftCountEx(): Int {
        return if (giftCount == null || giftCount < 0) {
            0
        } else if (giftCount > 99999) {
            99999
        } else {
            giftCount
        }
    }

    /**
     * A null price or duration reads as 0, so callers never have to handle null.
     */
    fun getDiamondsPriceEx(): Int {
        return diamondsPrice ?: 0
    }

    fun getValidSecondEx(): Int {
        return validSecond ?: 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int is written as a 0/1 presence flag, followed by the value only when it is
     * present. Strings go straight through writeString, which accepts null. Any field added here
     * must be added at the same position in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        if (giftType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(giftType)
        }

        out.writeString(iconUrl)

        out.writeString(giftName)

        // The map is written as a flag, then the entry count, then key/value pairs in iteration
        // order, so {en=Rose} becomes 1, 1, "en", "Rose".
        if (giftI18N == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(giftI18N!!.size)
            val entryIterator: Iterator<*> = giftI18N.entries.iterator()
            while (entryIterator.hasNext()) {
                val (key, value) = entryIterator.next() as Map.Entry<String, String>
                out.writeString(key)
                out.writeString(value)
            }
        }

        out.writeString(effects)

        if (diamondsPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(diamondsPrice)
        }

        out.writeString(cornerIcon)

        out.writeString(limitedTime)

        if (sort == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(sort)
        }

        out.writeString(validDay)

        if (validSecond == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(validSecond)
        }

        if (giftCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(giftCount)
        }

        // sendType and the three booleans are parceled even though Moshi skips them; the booleans
        // travel as 1 or 0.
        out.writeInt(sendType)

        out.writeString(mp4Url)

        if (validType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(validType)
        }

        out.writeInt(if (isSelected) 1 else 0)
        out.writeInt(if (isEnabled) 1 else 0)
        out.writeInt(if (isNobleGift) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gift> = GiftCreator()
    }

    class GiftCreator : Parcelable.Creator<Gift> {
        // Reads the fields in the same order writeToParcel writes them.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(`in`: Parcel): Gift {
            // The arguments are positional and evaluated left to right, so each presence flag is
            // read just before its value and the sequence mirrors writeToParcel.
            return Gift(
                `in`.readLong(),
                if (`in`.readInt() == 0) null else `in`.readInt(),
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() == 0) null else {
                    val size = `in`.readInt()
                    // A LinkedHashMap sized to the written count keeps the pairs in the order they
                    // were written.
                    val map = LinkedHashMap<String?, String?>(size)
                    for (i in 0 until size) {
                        map[`in`.readString()] = `in`.readString()
                    }
                    map as Map<String, String>
                },
                `in`.readString(),
                if (`in`.readInt() == 0) null else `in`.readInt(),
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() == 0) null else `in`.readInt(),
                `in`.readString(),
                if (`in`.readInt() == 0) null else `in`.readInt(),
                if (`in`.readInt() == 0) null else `in`.readInt(),
                `in`.readInt(),
                `in`.readString(),
                if (`in`.readInt() == 0) null else `in`.readInt(),
                `in`.readInt() != 0,
                `in`.readInt() != 0,
                `in`.readInt() != 0
            )
        }

        /**
         * Returns an all-null array of the requested size for bulk unparceling.
         */
        override fun newArray(size: Int): Array<Gift?> {
            return arrayOfNulls(size)
        }
    }

}
