/*
 * Reads and writes LiveHotValueResult as a JSON object with the single key popularityVal. fromJson
 * walks the object, reads the value through a nullable Int adapter and clears bit 0 of a mask when
 * the key appears. It then builds the result with the primary constructor if the key was seen, or
 * otherwise with a cached synthetic constructor that applies the class default. toJson writes that
 * one key.
 */
package com.melnolia.mate.live.api.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveHotValueResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<LiveHotValueResult>() {
    /**
     * Index 0 here is the case 0 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("popularityVal")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int>(
        Int::class.javaObjectType,
        emptySet(), "popularityVal"
    )

    @Volatile
    private var constructorRef: Constructor<LiveHotValueResult>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LiveHotValueResult").append(')')
    }

    override fun fromJson(reader: JsonReader): LiveHotValueResult {
        // Starts as all ones. Reading the key clears bit 0, giving 0xfffffffe (-2); an absent key
        // leaves -1.
        var mask0 = -1
        var popularityVal: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    popularityVal = intAdapter.fromJson(reader)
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
        // All fields present: use the primary constructor; otherwise let the synthetic constructor apply defaults.
        return if (mask0 == 0xfffffffe.toInt()) {
            LiveHotValueResult(
                popularityVal = popularityVal
            )
        } else {
            // The reflective lookup runs once and is kept in the volatile field. Its parameter
            // types must match the synthetic constructor: an Integer value, an int mask and the
            // marker.
            val localConstructorRef = constructorRef
                ?: LiveHotValueResult::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
                    kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Bit 0 still set in the mask makes the constructor use its default for popularityVal
            // instead of the null passed here.
            localConstructorRef.newInstance(popularityVal, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LiveHotValueResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("popularityVal")
        intAdapter.toJson(writer, value.popularityVal)
        writer.endObject()
    }
}
