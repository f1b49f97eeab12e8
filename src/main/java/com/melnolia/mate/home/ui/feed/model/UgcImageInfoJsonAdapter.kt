/*
 * Converts UgcImageInfo to and from JSON objects with the keys url, width and height, with one
 * nullable Int adapter shared by width and height. fromJson gathers the values into locals, marks
 * in a bit mask which optional keys appeared, and then calls the plain constructor or, when any is
 * absent, a cached reflective constructor that supplies defaults. toJson always writes all three
 * keys.
 */
package com.melnolia.mate.home.ui.feed.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UgcImageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UgcImageInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    private val widthAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "width")

    /**
     * Looked up lazily the first time an optional key is missing and reused afterwards; concurrent
     * first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UgcImageInfo>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("UgcImageInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UgcImageInfo {
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        // All bits start set; width clears bit 1 and height clears bit 2 even when their value is
        // null, so an explicit null is kept rather than replaced by a default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null url fails here at once, while an absent url fails only
                    // after the object is closed.
                    url = urlAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("url", "url", reader)
                }
                1 -> {
                    width = widthAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    height = widthAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, meaning both width and height were present.
        // Example: only url and width give 0xFFFFFFFD, so the reflective path runs and height's
        // still-set bit makes the constructor use its default.
        return if (mask == 0xFFFFFFF9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            UgcImageInfo(
                    url = url ?: throw Util.missingProperty("url", "url", reader),
                    width = width,
                    height = height
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                UgcImageInfo::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    url ?: throw Util.missingProperty("url", "url", reader),
                    width,
                    height,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UgcImageInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("width")
        widthAdapter.toJson(writer, value.width)
        writer.name("height")
        widthAdapter.toJson(writer, value.height)
        writer.endObject()
    }
}
