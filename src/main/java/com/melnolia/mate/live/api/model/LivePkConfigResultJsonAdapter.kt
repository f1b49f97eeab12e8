/*
 * Reads and writes LivePkConfigResult as a JSON object with five keys. fromJson matches each key
 * by its index in options and decodes its value with the adapter for that field's type. It also
 * clears one bit in a mask per key it reads. When all five keys were seen, it calls the plain
 * constructor. Otherwise it calls a reflected constructor that takes the mask and fills in the
 * declared defaults for absent keys. toJson writes every field in a fixed order, handing nested
 * values to the list and volume adapters.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LivePkConfigResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LivePkConfigResult>() {
    /**
     * The order of these names sets the indices that selectName returns and that the when branches
     * in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bgmList",
                    "callTime", "pkTime", "punishTime", "volume")

    private val nullableListOfLivePkConfigBGMAdapter: JsonAdapter<List<LivePkConfigBGM>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            LivePkConfigBGM::class.java), emptySet(), "bgmList")

    /**
     * This one adapter serves callTime, pkTime and punishTime alike.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "callTime")

    private val nullableLivePkConfigVolumeAdapter: JsonAdapter<LivePkConfigVolume?> =
            moshi.adapter(LivePkConfigVolume::class.java, emptySet(), "volume")

    @Volatile
    private var constructorRef: Constructor<LivePkConfigResult>? = null

    override fun fromJson(reader: JsonReader): LivePkConfigResult {
        var bgmList: List<LivePkConfigBGM>? = null
        var callTime: Int? = null
        var pkTime: Int? = null
        var punishTime: Int? = null
        var volume: LivePkConfigVolume? = null
        // Every bit starts set. Bit n is cleared when the key at options index n is read, even if
        // its value is null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bgmList = nullableListOfLivePkConfigBGMAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    callTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    pkTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    punishTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    volume = nullableLivePkConfigVolumeAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input with only pkTime leaves the mask at 0xfffffffb, so bits 0, 1, 3 and 4
        // stay set. The defaults then apply: bgmList and volume are null, and callTime and
        // punishTime are 0. An explicit "callTime": null clears bit 1 and gives null rather than
        // 0.
        if (mask == 0xffffffe0.toInt()) {
            // All parameters match with expected signature.
            return LivePkConfigResult(
                    bgmList,
                    callTime,
                    pkTime,
                    punishTime,
                    volume
            )
        } else {
            // The parameter list must match the defaults-aware constructor: the five fields, then
            // the mask as a primitive int, then the marker. The constructor is stored in
            // constructorRef after its first lookup.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<LivePkConfigResult> = this.constructorRef ?:
                    LivePkConfigResult::class.java.getDeclaredConstructor(List::class.java,
                            Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, LivePkConfigVolume::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                    this.constructorRef = it }
            return localConstructor.newInstance(
                    bgmList,
                    callTime,
                    pkTime,
                    punishTime,
                    volume,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LivePkConfigResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written whether or not its value is null; whether the null entries reach
        // the output depends on the writer's settings.
        writer.beginObject()
        writer.name("bgmList")
        nullableListOfLivePkConfigBGMAdapter.toJson(writer, value_.bgmList)
        writer.name("callTime")
        nullableIntAdapter.toJson(writer, value_.callTime)
        writer.name("pkTime")
        nullableIntAdapter.toJson(writer, value_.pkTime)
        writer.name("punishTime")
        nullableIntAdapter.toJson(writer, value_.punishTime)
        writer.name("volume")
        nullableLivePkConfigVolumeAdapter.toJson(writer, value_.volume)
        writer.endObject()
    }

    override fun toString(): String {
        return (StringBuilder(40)).append("GeneratedJsonAdapter(").append("LivePkConfigResult")
                .append(')').toString()
    }
}
