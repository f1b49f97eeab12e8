/*
 * Converts WishListItem to and from a JSON object with the keys sort, wishGiftVO, needGiftCount
 * and haveGiftCount. sort is required and read through a non-null int adapter. The other three are
 * optional and tracked in a bit mask, so that absent keys fall back to constructor defaults. When
 * every optional key is present the object is built directly; otherwise a reflective default
 * constructor, looked up once and cached, receives the values plus the mask. isEditMode and
 * isSendGiftVisible are never read or written here and come out false.
 */
package com.melnolia.mate.live.wish.model

import com.melnolia.mate.live.api.model.WishGiftInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class WishListItemJsonAdapter(moshi: Moshi) : JsonAdapter<WishListItem>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("sort", "wishGiftVO", "needGiftCount", "haveGiftCount")

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.java, emptySet(), "sort")

    private val nullableWishGiftInfoAdapter: JsonAdapter<WishGiftInfo?> =
        moshi.adapter<WishGiftInfo?>(WishGiftInfo::class.java, emptySet(), "wishGiftVO")

    /**
     * Shared by needGiftCount and haveGiftCount, which are both nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "needGiftCount")

    @Volatile
    private var constructorRef: Constructor<WishListItem>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(WishListItem)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WishListItem {
        reader.beginObject()
        var mask0 = -1
        var tmpSort: Int? = null
        var tmpWishGiftVO: WishGiftInfo? = null
        var tmpNeedGiftCount: Int? = null
        var tmpHaveGiftCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // sort has no default and so no mask bit; an explicit null fails at once,
                    // while an absent key fails only after the whole object is read.
                    tmpSort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sort", "sort", reader
                    )
                }
                1 -> {
                    tmpWishGiftVO = nullableWishGiftInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tmpNeedGiftCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    tmpHaveGiftCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three optional keys clear bits 1 to 3 of -1, giving 0xfffffff1; a missing
        // haveGiftCount leaves bit 3 set, gives 0xfffffff9 and takes the reflective path below.
        if (mask0 == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            val _tmpSort = tmpSort ?: throw Util.missingProperty("sort", "sort", reader)
            return WishListItem(
                sort = _tmpSort,
                wishGiftVO = tmpWishGiftVO,
                needGiftCount = tmpNeedGiftCount,
                haveGiftCount = tmpHaveGiftCount
            )
        }
        // The signature is the six properties, then the int mask and the marker type, matching
        // Kotlin's synthetic default-argument constructor.
        val localConstructor: Constructor<WishListItem> = this.constructorRef ?:
        WishListItem::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            WishGiftInfo::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
             Boolean::class.java,
             Boolean::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        val tmpSort_checked = tmpSort ?: throw Util.missingProperty("sort", "sort", reader)
        // mask0 still has bits 4 and 5 set, so isEditMode and isSendGiftVisible get their declared
        // defaults.
        return localConstructor.newInstance(
            tmpSort_checked,
            tmpWishGiftVO,
            tmpNeedGiftCount,
            tmpHaveGiftCount,
            false,
            false,
            mask0,
            null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: WishListItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Only the four JSON keys are written, so the two UI flags do not survive a JSON round
        // trip.
        writer.beginObject()
        writer.name("sort")
        intAdapter.toJson(writer, value.sort)
        writer.name("wishGiftVO")
        nullableWishGiftInfoAdapter.toJson(writer, value.wishGiftVO)
        writer.name("needGiftCount")
        nullableIntAdapter.toJson(writer, value.needGiftCount)
        writer.name("haveGiftCount")
        nullableIntAdapter.toJson(writer, value.haveGiftCount)
        writer.endObject()
    }
}
