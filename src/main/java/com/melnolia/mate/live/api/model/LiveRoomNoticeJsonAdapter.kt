/*
 * Reads and writes LiveRoomNotice as a JSON object with Moshi. fromJson collects the three values
 * and clears one mask bit per key seen. It then calls either the primary constructor or the cached
 * reflective defaults constructor, depending on whether every key appeared. toJson writes the
 * three keys in a fixed order.
 */
package com.melnolia.mate.live.api.model

import com.melnolia.mate.rtm.message.TextI18N
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveRoomNoticeJsonAdapter(moshi: Moshi): JsonAdapter<LiveRoomNotice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomNoticeMap", "sysNoticeMap", "urlModel")

    /**
     * Shared by roomNoticeMap and sysNoticeMap, since both are TextI18N.
     */
    private val nullableTextI18NAdapter: JsonAdapter<TextI18N?> = moshi.adapter(TextI18N::class.java, emptySet(), "roomNoticeMap")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "urlModel")
    override fun toString(): String {
        // Capacity 36 fits the label exactly: 21 + 14 + 1 characters.
        val sb = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(").append("LiveRoomNotice").append(')')
        return sb.toString()
    }

    @Volatile
    private var constructorRef: Constructor<LiveRoomNotice>? = null
    override fun fromJson(reader: JsonReader): LiveRoomNotice {
        var result0: TextI18N? = null
        var result1: TextI18N? = null
        var result2: String? = null
        // -2, -3 and -5 clear bits 0, 1 and 2 for the three keys; all three properties have
        // defaults, so every bit here matters.
        var mask1 = -1
        reader.beginObject()
        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result0 = nullableTextI18NAdapter.fromJson(reader)
                    mask1 = mask1 and -2
                }
                1 -> {
                    result1 = nullableTextI18NAdapter.fromJson(reader)
                    mask1 = mask1 and -3
                }
                2 -> {
                    result2 = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -5
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means all three keys appeared; for example, {"urlModel":"x"} leaves mask1 at -5, so
        // the reflective constructor runs and both notice maps take their null defaults.
        if (mask1 == -8) {
            return LiveRoomNotice(result0, result1, result2)
        } else {
            var localConstructor: Constructor<LiveRoomNotice>? = constructorRef
            if (localConstructor == null) {
                // The parameter list is the three property types, then the primitive int mask,
                // then the marker slot that newInstance fills with null.
                localConstructor = LiveRoomNotice::class.java.getDeclaredConstructor(TextI18N::class.java, TextI18N::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(result0, result1, result2, mask1, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LiveRoomNotice?) {
        if (value_ == null) {
            // Null values are rejected here, so every key is always written through the nullable
            // delegates in the same order as options.
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomNoticeMap")
        this.nullableTextI18NAdapter.toJson(writer, value_.roomNoticeMap)
        writer.name("sysNoticeMap")
        this.nullableTextI18NAdapter.toJson(writer, value_.sysNoticeMap)
        writer.name("urlModel")
        this.nullableStringAdapter.toJson(writer, value_.urlModel)
        writer.endObject()
    }

}
