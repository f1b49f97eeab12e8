/*
 * Reads and writes MateTagBean as a JSON object with four keys, passing the nested list to a Moshi
 * adapter for List of ChildMateTagBean, so each element goes through whatever adapter Moshi holds
 * for that type. fromJson scans keys in any order, skips unknown ones and marks in a bitmask which
 * of the defaulted id and parentId were present. With both present it uses the plain constructor;
 * otherwise it reaches Kotlin's synthetic defaults constructor through reflection and caches it
 * after the first lookup. toJson writes the four properties in declaration order.
 */
package com.melnolia.mate.host.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MateTagBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MateTagBean>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("childMateTagVos", "id", "parentId", "parentName")

    /**
     * This adapter is built from a parameterized type so the element type survives erasure; a
     * missing or null list stays null.
     */
    private val childMateTagListAdapter: JsonAdapter<List<ChildMateTagBean>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ChildMateTagBean::class.java),
            emptySet(), "childMateTagVos")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "parentName")

    @Volatile
    private var constructorRef: Constructor<MateTagBean>? = null

    override fun fromJson(reader: JsonReader): MateTagBean {
        var childMateTagVos: List<ChildMateTagBean>? = null
        var id: Int? = 0
        var parentId: Int? = 0
        var parentName: String? = null
        // childMateTagVos is parameter 0 and has no default, so id maps to bit 1 (0x2) and
        // parentId to bit 2 (0x4).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> childMateTagVos = childMateTagListAdapter.fromJson(reader)
                1 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // As with id, a JSON null here throws instead of using the default 0.
                    parentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentId",
                            "parentId", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> parentName = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared. For example, {"id":3,"parentName":"x"}
        // clears only bit 1 and leaves 0xfffffffd, so the reflective call gives parentId its
        // default of 0.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            return MateTagBean(
                    childMateTagVos = childMateTagVos,
                    id = id!!,
                    parentId = parentId!!,
                    parentName = parentName
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?: MateTagBean::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The argument order must match the looked-up signature exactly: the four properties,
            // then the int mask, then null for the marker.
            return localConstructor.newInstance(
                    childMateTagVos,
                    id,
                    parentId,
                    parentName,
                    mask0,
                    null
        )
        }
    }

    override fun toJson(writer: JsonWriter, value: MateTagBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("childMateTagVos")
        childMateTagListAdapter.toJson(writer, value.childMateTagVos)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("parentId")
        intAdapter.toJson(writer, value.parentId)
        writer.name("parentName")
        nullableStringAdapter.toJson(writer, value.parentName)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("MateTagBean").append(')')
        }
    }
}
