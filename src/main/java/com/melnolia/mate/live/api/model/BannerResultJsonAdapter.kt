/*
 * Converts BannerResult to and from JSON with Moshi. fromJson walks the object's keys, hands count
 * and vos to their nested adapters and skips unknown keys. It then builds the result either
 * directly or through a constructor, found by reflection, that fills in count's default. toJson
 * writes both keys in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BannerResultJsonAdapter(moshi: Moshi) : JsonAdapter<BannerResult>() {
    /**
     * The key order fixes the indexes that selectName returns: 0 for count and 1 for vos.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("count", "vos")
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "count"
    )
    private val vosAdapter: JsonAdapter<List<ActiveBannerInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                ActiveBannerInfo::class.java
            ), emptySet(), "vos"
        )

    /**
     * Caches the defaults-aware constructor; volatile so other threads see it once it is set,
     * though concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<BannerResult>? = null


    override fun fromJson(reader: JsonReader): BannerResult {
        var count: Int? = null
        var vos: List<ActiveBannerInfo>? = null
        var mask = -1 // A cleared bit marks a defaulted parameter that was read from the JSON.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    count = intAdapter.fromJson(reader)
                    // Clearing bit 0 records that count was present, even when its JSON value is
                    // null.
                    mask = mask and 0x00000001.inv()
                }

                1 -> vos = vosAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"count":3} clears bit 0, so mask equals 0xFFFFFFFE and the primary
        // constructor runs with count 3. {"vos":[]} leaves mask at -1 and takes the other branch.
        return if (mask == 0xFFFFFFFE.toInt()) {
            BannerResult(count = count, vos = vos)
        } else {
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<BannerResult> =
                this.constructorRef ?: BannerResult::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Bit 0 still set in mask makes the constructor drop the null count and use its
            // default of 0; the trailing null fills the marker argument.
            localConstructor.newInstance(count, vos, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BannerResult?) {
        if (value == null) {
            // A null BannerResult is rejected rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("vos")
        vosAdapter.toJson(writer, value.vos)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BannerResult").append(')')
    }
}
