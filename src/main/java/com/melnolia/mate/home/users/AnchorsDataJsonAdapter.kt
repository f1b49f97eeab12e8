/*
 * Converts between JSON objects with a single "vos" key and AnchorsData, passing the list's
 * elements to Moshi's adapter for AnchorsData.Vo. fromJson records in a bit mask whether "vos" was
 * seen. When it was, the class is built directly. Otherwise it is built through a reflectively
 * found defaults constructor, which is cached in constructorRef after the first lookup.
 */
package com.melnolia.mate.home.users

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnchorsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnchorsData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vos")

    private val vosAdapter: JsonAdapter<List<AnchorsData.Vo?>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AnchorsData.Vo::class.java), emptySet(), "vos")

    @Volatile
    private var constructorRef: Constructor<AnchorsData>? = null

    /**
     * Capacity 33 is the exact length: 21 characters of "GeneratedJsonAdapter(", 11 of
     * "AnchorsData" and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AnchorsData").append(')')
    }

    override fun fromJson(reader: JsonReader): AnchorsData {
        var vos: List<AnchorsData.Vo?>? = null
        // All bits start set; bit 0 is cleared once "vos" is read, even if its value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    vos = vosAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means only bit 0 was cleared, that is, "vos" appeared; otherwise the mask
        // stays -1 and the constructor below fills in the default.
        return if (mask0 == 0xfffffffe.toInt()) {
            AnchorsData(
                    vos = vos
            )
        } else {
            // Absent properties are left to the synthetic constructor that applies the defaults.
            val localConstructor: Constructor<AnchorsData> = this.constructorRef ?:
                    AnchorsData::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    vos,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AnchorsData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vos")
        vosAdapter.toJson(writer, value.vos)
        writer.endObject()
    }
}
