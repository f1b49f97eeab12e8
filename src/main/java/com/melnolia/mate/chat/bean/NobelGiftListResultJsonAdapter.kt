/*
 * Converts NobelGiftListResult to and from JSON through Moshi. Reading records which keys appeared
 * in a bit mask. The mask decides between the plain constructor and Kotlin's defaults-applying
 * constructor. That second constructor is found once by reflection and cached for later reads.
 */
package com.melnolia.mate.chat.bean

import com.melnolia.mate.live.api.model.Gift
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NobelGiftListResultJsonAdapter(moshi: Moshi) : JsonAdapter<NobelGiftListResult>() {
    @JvmField
    val options: JsonReader.Options =
        JsonReader.Options.of("vos", "count")
    @JvmField
    val nullableListGiftAdapter: JsonAdapter<List<Gift>?> =
        moshi.adapter<List<Gift>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                Gift::class.java
            ), emptySet(), "vos"
        )
    @JvmField
    val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType, emptySet(),
        "count"
    )

    override fun toString(): String = "GeneratedJsonAdapter(NobelGiftListResult)"

    override fun fromJson(reader: JsonReader): NobelGiftListResult {
        var vos: List<Gift>? = null
        var count: Int? = null
        // A cleared bit marks a constructor parameter that was read from JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    vos = nullableListGiftAdapter.fromJson(reader)
                    // Bit 0 stands for vos and bit 1 for count.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    count = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // Both keys read clears bits 0 and 1 from -1, giving 0xfffffffc, so the primary
        // constructor is called directly. If only vos is present, the mask is 0xfffffffe and the
        // other branch runs.
        return if (mask0 == 0xfffffffc.toInt()) {
            NobelGiftListResult(
                vos = vos,
                count = count


            )
        } else {
            // Looks up the synthetic constructor whose parameters are the two fields, an int mask
            // and a marker; caching it in constructorRef limits reflection to the first read that
            // needs it.
            val localConstructor: Constructor<NobelGiftListResult>? = this.constructorRef
                ?: NobelGiftListResult::class.java.getDeclaredConstructor(
                    MutableList::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // A set bit tells that constructor to use the default for its parameter, so a missing
            // count becomes null. The trailing null fills the marker slot.
            localConstructor!!.newInstance(
                vos,
                count,

                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: NobelGiftListResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vos")
        nullableListGiftAdapter.toJson(writer, value.vos)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    /**
     * Volatile so that a constructor cached by one thread is visible to others; a race at worst
     * repeats the lookup.
     */
    @Volatile
    @JvmField
    var constructorRef: Constructor<NobelGiftListResult>? = null
}
