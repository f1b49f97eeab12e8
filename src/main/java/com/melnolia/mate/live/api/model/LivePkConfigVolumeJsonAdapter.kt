/*
 * Reads and writes LivePkConfigVolume as a JSON object with android and ios keys, using the same
 * mask scheme as the result adapter. fromJson clears one mask bit per key it reads and calls the
 * plain constructor only when both keys appeared. Otherwise a reflected constructor that takes the
 * mask supplies the default of 0 for each missing key. toJson writes both keys in order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LivePkConfigVolumeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LivePkConfigVolume>() {
    private val options: JsonReader.Options = JsonReader.Options.of("android", "ios")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "android")

    @Volatile
    private var constructorRef: Constructor<LivePkConfigVolume>? = null

    override fun fromJson(reader: JsonReader): LivePkConfigVolume {
        var android: Int? = null
        var ios: Int? = null
        // Bit 0 tracks android and bit 1 tracks ios. A bit still set after the loop means that key
        // was absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    android = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    ios = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has both low bits clear. Example: {"ios": 5} leaves the mask at 0xfffffffd,
        // so android takes its default 0 while ios is 5.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters match with expected signature.
            return LivePkConfigVolume(
                    android,
                    ios
            )
        } else {
            // Looked up once and kept in the volatile constructorRef. Its signature is the two Int
            // fields, the int mask, then the marker.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<LivePkConfigVolume> = this.constructorRef ?:
                    LivePkConfigVolume::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    android,
                    ios,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LivePkConfigVolume?) {
        // A null value is rejected here, so callers that may pass null must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("android")
        nullableIntAdapter.toJson(writer, value_.android)
        writer.name("ios")
        nullableIntAdapter.toJson(writer, value_.ios)
        writer.endObject()
    }

    override fun toString(): String {
        return (StringBuilder(40)).append("GeneratedJsonAdapter(").append("LivePkConfigVolume")
                .append(')').toString()
    }
}
