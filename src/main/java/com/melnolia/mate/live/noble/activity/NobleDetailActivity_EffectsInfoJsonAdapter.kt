/*
 * Converts EffectsInfo to and from JSON, reading only the "url" key and skipping all others.
 * fromJson records which constructor parameters were present in a bit mask, then picks either the
 * direct constructor or Kotlin's default-argument constructor, which it looks up by reflection and
 * caches. toJson always writes the url field, even when it is null.
 */
package com.melnolia.mate.live.noble.activity

import java.lang.reflect.Constructor

import com.melnolia.mate.live.noble.activity.NobleDetailActivity.EffectsInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class NobleDetailActivity_EffectsInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EffectsInfo>() {
    /**
     * Index 0 is "url"; selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "url")

    /**
     * Volatile so other threads see the cached constructor; two threads racing may both look it
     * up, and they get the same result.
     */
    @Volatile
    private var cachedConstructor: Constructor<EffectsInfo>? = null

    override fun fromJson(reader: JsonReader): EffectsInfo {
        var url: String? = null
        // All bits start set, meaning "use the default"; bit 0 stands for url.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only if url was read: {"url":"a"} gives 0xfffffffe and uses the direct
        // constructor, while {} leaves -1 and goes to the default-argument constructor.
        if (mask0 == 0xfffffffe.toInt()) {
            return EffectsInfo(
                url = url
            )
        } else {
            val localConstructor: Constructor<EffectsInfo> = this.cachedConstructor ?:
                EffectsInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The mask tells the constructor to use the default for url, and the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(
                url,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EffectsInfo?) {
        // Null values are rejected here; callers that need null support must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("NobleDetailActivity.EffectsInfo").append(')')
    }
}
