/*
 * Converts ChildMateTagBean to and from JSON objects with the keys "id" and "name", handing each
 * value to an adapter taken from the Moshi instance at construction. fromJson reads keys in any
 * order, skips unknown ones and records in a bitmask whether the defaulted id was present. It then
 * builds the bean with the normal constructor, or, when id was missing, through Kotlin's synthetic
 * defaults constructor, which it finds by reflection once and caches. toJson writes both
 * properties back in a fixed order.
 */
package com.melnolia.mate.host.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChildMateTagBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChildMateTagBean>() {
    /**
     * The indices here match the when branches in fromJson: 0 is id and 1 is name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<ChildMateTagBean>? = null

    override fun fromJson(reader: JsonReader): ChildMateTagBean {
        var id: Int? = 0
        var name: String? = null
        // All bits set means every default still applies; reading id clears bit 0.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id is rejected rather than falling back to 0.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> name = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only id has a default, so 0xfffffffe means id was read. A body like {"name":"a"} leaves
        // the mask at -1, takes the reflective path and gets id 0.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            return ChildMateTagBean(
                    id = id!!,
                    name = name
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?: ChildMateTagBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                    id,
                    name,
                    mask0,
                    null
        )
        }
    }

    override fun toJson(writer: JsonWriter, value: ChildMateTagBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("ChildMateTagBean").append(')')
        }
    }
}
