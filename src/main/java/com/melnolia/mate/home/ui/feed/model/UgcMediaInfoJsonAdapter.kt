/*
 * Converts UgcMediaInfo to and from JSON objects with the keys type, url, width, height, duration
 * and fileSize; position is neither read nor written, so it does not survive a JSON round trip.
 * type and url are required, width and height share one nullable Int adapter, and duration and
 * fileSize share one nullable Long adapter. fromJson records in a bit mask which optional keys
 * appeared and calls the plain constructor when all four did, otherwise a cached reflective
 * constructor that fills defaults for the rest.
 */
package com.melnolia.mate.home.ui.feed.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UgcMediaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UgcMediaInfo>() {
    /**
     * The order here sets the selectName indices 0 to 5 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "width", "height",
            "duration", "fileSize")

    private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "type")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "width")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "duration")

    /**
     * Cached after the first lookup; a race between first calls only repeats it.
     */
    @Volatile
    private var constructorRef: Constructor<UgcMediaInfo>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("UgcMediaInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UgcMediaInfo {
        var type: Int? = null
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        var duration: Long? = null
        var fileSize: Long? = null
        // Bit n stands for constructor parameter n: width 2, height 3, duration 4 and fileSize 5
        // are cleared when their key appears, even with a null value, while bits 0, 1 and 6 for
        // type, url and position are never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    url = urlAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("url", "url", reader)
                }
                2 -> {
                    width = intAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    height = intAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    duration = longAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    fileSize = longAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC3 is -1 with bits 2 to 5 cleared. Example: type, url, width 720 and height 1280
        // alone give 0xFFFFFFF3, so the reflective path runs and duration and fileSize take their
        // defaults of null.
        return if (mask == 0xFFFFFFC3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            UgcMediaInfo(
                    type = type?.toInt() ?: throw Util.missingProperty("type", "type", reader),
                    url = url ?: throw Util.missingProperty("url", "url", reader),
                    width = width,
                    height = height,
                    duration = duration,
                    fileSize = fileSize
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    UgcMediaInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, Integer::class.javaObjectType, Integer::class.javaObjectType,
                        java.lang.Long::class.javaObjectType, java.lang.Long::class.javaObjectType,
                        java.lang.Long::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // Nine arguments: the seven properties with position as null, the mask whose still-set
            // bit 6 makes position take its default, and null for the marker.
            localConstructor.newInstance(
                    type ?: throw Util.missingProperty("type", "type", reader),
                    url ?: throw Util.missingProperty("url", "url", reader),
                    width,
                    height,
                    duration,
                    fileSize,
                    null,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UgcMediaInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null value throws above instead of writing JSON null; all six keys are always written,
        // with the nullable ones handed to their adapters as they are.
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("fileSize")
        longAdapter.toJson(writer, value.fileSize)
        writer.endObject()
    }
}
