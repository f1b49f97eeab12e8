/*
 * Maps ImagesBean to and from JSON objects with five keys, using one adapter per value type taken
 * from Moshi; imageUrl and name share the string adapter. fromJson accepts keys in any order,
 * skips unknown ones and tracks in a bitmask whether the two defaulted parameters, id and userId,
 * arrived. When both did, it calls the constructor directly. Otherwise it calls Kotlin's synthetic
 * defaults constructor, looked up by reflection once and cached in constructorRef. toJson emits
 * the five keys in declaration order.
 */
package com.melnolia.mate.host.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ImagesBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImagesBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "imageUrl", "name", "orderNum", "userId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "imageUrl")

    /**
     * orderNum has no default and may be null, so it uses the boxed Integer type instead of the
     * int adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "orderNum")

    /**
     * Caches the defaults constructor and is volatile so a lookup made on one thread is seen by
     * others, though two concurrent first calls may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ImagesBean>? = null

    override fun fromJson(reader: JsonReader): ImagesBean {
        var id: Int? = 0
        var imageUrl: String? = null
        var name: String? = null
        var orderNum: Int? = null
        var userId: Int? = 0
        // Bit n stands for constructor parameter n, so reading id clears bit 0 and reading userId
        // clears bit 4.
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
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> imageUrl = stringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                3 -> orderNum = nullableIntAdapter.fromJson(reader)
                4 -> {
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                            "userId", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffee is -1 with bits 0 and 4 cleared. For example, {"id":5} on its own leaves
        // 0xfffffffe, so the reflective branch runs and userId becomes 0.
        if (mask0 == 0xffffffee.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            return ImagesBean(
                    id = id!!,
                    imageUrl = imageUrl,
                    name = name,
                    orderNum = orderNum,
                    userId = userId!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?: ImagesBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The placeholder 0 held in an unread defaulted field is ignored because its mask bit
            // is still set; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    id,
                    imageUrl,
                    name,
                    orderNum,
                    userId,
                    mask0,
                    null
        )
        }
    }

    override fun toJson(writer: JsonWriter, value: ImagesBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("orderNum")
        nullableIntAdapter.toJson(writer, value.orderNum)
        writer.name("userId")
        intAdapter.toJson(writer, value.userId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("ImagesBean").append(')')
        }
    }
}
