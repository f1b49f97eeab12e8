/*
 * Converts GiftWallInfo to and from a JSON object with the keys litCount and totalCount. fromJson
 * reads both keys with one shared Int? adapter and skips unknown keys. It records in a bitmask
 * which keys appeared. When both appeared it calls the constructor directly; otherwise it uses the
 * Kotlin default-argument constructor, looked up once and cached in constructorRef, so the class's
 * own defaults fill in what is missing.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GiftWallInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GiftWallInfo>() {
    /**
     * selectName returns a name's index in this list, or -1, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("litCount",
        "totalCount")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "litCount")


    @Volatile
    private var constructorRef: Constructor<GiftWallInfo>? = null

    override fun fromJson(reader: JsonReader): GiftWallInfo {
        var litCount: Int? = null
        var totalCount: Int? = null
        // litCount clears bit 1 and totalCount clears bit 2. A repeated key keeps its last value,
        // and a key whose value is null still counts as given.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    litCount = intAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    totalCount = intAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 1 and 2 cleared. With only litCount, mask0 is -2, and the set bit 2
        // makes the constructor default totalCount.
        return if (mask0 == -4) {
            GiftWallInfo(
                litCount = litCount,
                totalCount = totalCount
            )
        } else {
            val localConstructor = constructorRef ?:
                    GiftWallInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                litCount,
                totalCount,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GiftWallInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("litCount")
        intAdapter.toJson(writer, value.litCount)
        writer.name("totalCount")
        intAdapter.toJson(writer, value.totalCount)
        writer.endObject()
    }

    /**
     * 34 is the exact length: 21 prefix characters, 12 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("GiftWallInfo").append(')')
    }
}
